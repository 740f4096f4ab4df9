/*
 * Shows the credits screen as a fullscreen activity. It sets the title and credits text from
 * localized engine messages keyed by ExamineResponse and gives the back button a
 * CreditsCloseListener built with this activity. The engine comes from the GameDataStore singleton
 * taken at construction, through loadStrings.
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
import app.ui.controls.CreditsCloseListener;

public class CreditsActivity extends AppCompatActivity {

    public GameDataStore game;
    public CreditsActivity() {
        game = GameDataStore.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing FLAG_FULLSCREEN as both value and mask changes only that flag, which hides the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_credits);
        // Only devices whose istablet resource is false are pinned to portrait; tablets keep free
        // rotation.
        if (!this.getResources().getBoolean(R.bool.istablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView title = this.findViewById(R.id.credits_main_title);
        title.setText(game.loadStrings(this).getMessage(ExamineResponse.CreditsTitle));
        ImageButton backButton = this.findViewById(R.id.creditsbackbutton);
        // The image button has no text, so the localized back label becomes its content
        // description.
        backButton.setContentDescription(game.loadStrings(this).getMessage(ExamineResponse.NavigationBack));
        backButton.setOnClickListener(new CreditsCloseListener(this));
        String place_holder = game.loadStrings(this).getMessage(ExamineResponse.CreditsText);
        TextView credits = this.findViewById(R.id.credits_main_text);
        credits.setText(place_holder);
    }
}
