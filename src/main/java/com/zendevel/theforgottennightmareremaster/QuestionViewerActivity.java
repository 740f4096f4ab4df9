/*
 * Shows one question and its answer, read from the 'question' and 'answer' extras of the launching
 * intent, with a back button that finishes the screen.
 */
package com.zendevel.theforgottennightmareremaster;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;

public class QuestionViewerActivity extends AppCompatActivity {
    public GameDataStore gameState = GameDataStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_question_viewer);
        // Phones, where istablet is false, are locked to portrait.
        if(!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle extras = getIntent().getExtras();
        // These fallback texts are used only when the intent carries no extras at all; when extras
        // exist, a missing key gives null from getString.
        String question = "Error!";
        String answer = "Question failed to load. Hit the 'back' button to return to the questions page.";
        if(extras !=null)
        {
            question = extras.getString("question");
            answer = extras.getString("answer");
        }

        TextView questiontitle = findViewById(R.id.questions_viewer_title);
        TextView answertext = findViewById(R.id.qustions_viewer_main_text);

        questiontitle.setText(question);

        answertext.setText(answer);

        ImageButton backButton = findViewById(R.id.questionviewerbackbutton);
        backButton.setContentDescription(gameState.loadStrings(this).getMessage(ExamineResponse.NavigationBack));

        // finish returns to the launching screen; QuestionsMainActivity.openQuestion is the
        // launcher in this code.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuestionViewerActivity.this.finish();
            }
        });
    }
}
