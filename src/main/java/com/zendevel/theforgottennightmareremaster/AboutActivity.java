/*
 * Shows the about screen as a fullscreen activity. It fills the title, introduction and legal text
 * with localized messages looked up by ExamineResponse key from the engine that the GameDataStore
 * singleton returns, and hands the back button to an AboutCloseListener built with this activity.
 * Each lookup calls loadStrings again with the activity as context.
 */
package com.zendevel.theforgottennightmareremaster;

import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.ui.controls.AboutCloseListener;

public class AboutActivity extends AppCompatActivity {
    public GameDataStore game;
    public AboutActivity() {
        // The singleton is taken in the constructor, and getInstance takes no context, so it is
        // ready before onCreate runs.
        game = GameDataStore.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is passed as both value and mask so only that flag changes; this hides the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        // Phones are locked to portrait, while devices whose
        // resources mark them as tablets keep free rotation.
        if (!this.getResources().getBoolean(R.bool.istablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView title = this.findViewById(R.id.about_main_title);
        title.setText(game.loadStrings(this).getMessage(ExamineResponse.MenuTitleAbout));
        TextView about = this.findViewById(R.id.about_main_introduction);
        about.setText(game.loadStrings(this).getMessage(ExamineResponse.MainGameDescription));
        ImageButton backButton = this.findViewById(R.id.aboutbackbutton);
        // The back button is an image with no text, so the localized back label goes in as its
        // content description for screen readers.
        backButton.setContentDescription(game.loadStrings(this).getMessage(ExamineResponse.NavigationBack));
        backButton.setOnClickListener(new AboutCloseListener(this));
        String place_holder = game.loadStrings(this).getMessage(ExamineResponse.AndroidLicenseText);
        TextView legal = this.findViewById(R.id.about_legal);
        legal.setText(place_holder);
    }
}
