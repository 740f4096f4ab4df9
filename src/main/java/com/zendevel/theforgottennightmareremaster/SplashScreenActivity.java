/*
 * Shows the splash image with a localized description, loads the game strings into gameState, and
 * after a fixed delay opens MainMenuActivity and finishes itself.
 */
package com.zendevel.theforgottennightmareremaster;

import app.util.BitmapLoader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.ui.controls.SettingKey;

public class SplashScreenActivity extends AppCompatActivity {
    public GameDataStore gameState = GameDataStore.getInstance();
    /** Runs the hand-off to the main menu; what it still holds is dropped when the splash closes. */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        BitmapLoader.getBooleanSetting(context, SettingKey.EndOfGameReached, false);

        // Phones, where istablet is false, are locked to portrait before the layout is set.
        if(!this.getResources().getBoolean(R.bool.istablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);

        // Strings are loaded with the application context before the image description is read
        // through a second loadStrings call.
        gameState.loadStrings(getApplicationContext());
        ImageView image = findViewById(R.id.splashimageview);
        image.setContentDescription(gameState.loadStrings(this).getMessage(ExamineResponse.SplashScreenImageDescription));

        // duration in milliseconds
        long duration = 2000;

        // Posted on the handler field rather than a view so onDestroy can cancel it; 2000 ms after
        // onCreate the menu opens.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                // Calling finish after startActivity removes the splash from the back stack, so
                // back from the menu does not return here.
                Intent i = new Intent(SplashScreenActivity.this, MainMenuActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, duration);

    }

    @Override
    public void onDestroy() {
        // A splash that is closed or recreated before its delay ends hands on to nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
