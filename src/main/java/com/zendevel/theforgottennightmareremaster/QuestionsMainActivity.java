/*
 * Builds the Q&A list: two parallel lists hold eight headings and eight answers, and eight buttons
 * carry tags 0 to 7 that index into both. Tapping a button passes its tag to openQuestion, which
 * sends the matching heading and answer as the 'question' and 'answer' extras to
 * QuestionViewerActivity. A separate button sends a question by email through a chooser, and the
 * back button uses BackClickListener.
 */
package com.zendevel.theforgottennightmareremaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.ui.controls.BackClickListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionsMainActivity extends AppCompatActivity {
    /**
     * Index i of questionTitles pairs with index i of answerTexts; onCreate replaces both, so they
     * hold content only after it has run.
     */
    public List<String> questionTitles = new ArrayList<String>();
    public List<String> answerTexts = new ArrayList<String>();
    public GameDataStore gameState = GameDataStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_questions_main);
        if(!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        {
            TextView questiontitle = findViewById(R.id.questions_main_title);
            String title = gameState.loadStrings(this).getMessage(ExamineResponse.QandAHeading);
            questiontitle.setText(title);

            TextView introText = findViewById(R.id.qustions_main_introduction);
            String introTextString = gameState.loadStrings(this).getMessage(ExamineResponse.QandAIntroText);
            introText.setText(introTextString);
        }

        // Order matters: entry 0 is the author's story and entries 1 to 7 are questions 1 to 7,
        // matching the button tags set below.
        List<String> questions = new ArrayList<String>();
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.AuthorsStoryHeading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question1Heading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question2Heading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question3Heading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question4Heading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question5Heading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question6Heading));
        questions.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question7Heading));
        // answerTexts must be filled in the same order so each index keeps a heading with its
        // answer.
        questionTitles = questions;

        List<String> answers = new ArrayList<String>();
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.AuthorsStoryAnswer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question1Answer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question2Answer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question3Answer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question4Answer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question5Answer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question6Answer));
        answers.add(gameState.loadStrings(this).getMessage(ExamineResponse.Question7Answer));
        answerTexts = answers;

        {
            // Button ids are offset by one from the tags: question1button carries tag 0, the
            // author's story, through question8button with tag 7.
            Button button = findViewById(R.id.question1button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.AuthorsStoryButtonText));
            // questionButtonListener is a field initializer, so it is assigned at construction,
            // before onCreate runs, and is not null here.
            button.setOnClickListener(questionButtonListener);
            button.setTag(0);
        }
        {
            Button button = findViewById(R.id.question2button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question1ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(1);
        }
        {
            Button button = findViewById(R.id.question3button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question2ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(2);
        }
        {
            Button button = findViewById(R.id.question4button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question3ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(3);
        }
        {
            Button button = findViewById(R.id.question5button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question4ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(4);
        }
        {
            Button button = findViewById(R.id.question6button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question5ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(5);
        }
        {
            Button button = findViewById(R.id.question7button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question6ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(6);
        }
        {
            Button button = findViewById(R.id.question8button);
            button.setText(gameState.loadStrings(this).getMessage(ExamineResponse.Question7ButtonText));
            button.setOnClickListener(questionButtonListener);
            button.setTag(7);
        }
        {
            // The same label is reused as the email subject in sendQuestionEmail.
            String emailButtonText = gameState.loadStrings(this).getMessage(ExamineResponse.EmailOtherQuestionButtonText);
            Button button = findViewById(R.id.questionemailbutton);
            button.setText(emailButtonText);
            button.setOnClickListener(emailButtonListener);
        }

        ImageButton backButton = findViewById(R.id.questionmainbackbutton);
        backButton.setContentDescription(gameState.loadStrings(this).getMessage(ExamineResponse.NavigationBack));

        backButton.setOnClickListener(new BackClickListener(this));

    }

    /**
     * Routes the tap through the static onEmailButtonClicked with the outer activity.
     */
    public View.OnClickListener emailButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            onEmailButtonClicked(QuestionsMainActivity.this);
        }
    };

    public View.OnClickListener questionButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Tags are boxed Integers set in onCreate; a view with no tag is ignored, and a tag of
            // any other type would fail the int cast.
            Object tag = view.getTag();
            if(tag != null){
                int num = (int)tag;
                openQuestion(num);
            }

        }
    };

    public static void onEmailButtonClicked(QuestionsMainActivity questionsMainActivity){
        questionsMainActivity.sendQuestionEmail();
    }

    /**
     * which must be 0 to 7, the range of both lists; any other value makes List.get throw
     * IndexOutOfBoundsException.
     */
    public void openQuestion(int which){
        Intent intent = new Intent();
        intent.setClass(QuestionsMainActivity.this, QuestionViewerActivity.class);
        intent.putExtra("question", questionTitles.get(which));
        intent.putExtra("answer", answerTexts.get(which));
        startActivity(intent);
    }

    /**
     * Builds a plain-text ACTION_SEND with the QuestionsEmailAddress recipient in a one-element
     * array, the form EXTRA_EMAIL takes, and the email button's label as subject, then shows a
     * chooser titled 'Send mail...'.
     */
    public final void sendQuestionEmail(){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{gameState.loadStrings(this).getMessage(ExamineResponse.QuestionsEmailAddress)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, gameState.loadStrings(this).getMessage(ExamineResponse.EmailOtherQuestionButtonText));

        // If no app can take the intent, a short toast shows EmailNoClientError instead.
        try {
            this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, gameState.loadStrings(this).getMessage(ExamineResponse.EmailNoClientError), Toast.LENGTH_SHORT).show();
        }

    }
}
