/*
 * Runs the game's main menu: it labels its buttons and texts from the strings
 * gameState.loadStrings returns, and on every resume it shows or hides items from stored boolean
 * settings and from the autoSaveLoaded and autoCmdLoaded flags on gameState, then fades the layout
 * in. Continue goes straight to startGame. New either wipes the autosave.pt1 and autocmd.pt1 files
 * at once or, when a save was loaded, first asks for confirmation in a custom dialog. startGame
 * fades the layout out and opens MainGameActivity when the fade ends; the transitioning flag
 * blocks a second launch until onResume clears it. The remaining buttons open their own screens or
 * external links.
 */
package com.zendevel.theforgottennightmareremaster;

import app.util.BitmapLoader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.ui.controls.FadeInAnimation;
import app.ui.controls.FadeOutAnimation;
import app.ui.controls.MainMenuConfirmListener;
import app.ui.controls.MainMenuResetDismissListener;
import app.ui.controls.SettingKey;

public class MainMenuActivity extends AppCompatActivity {

    /**
     * Store returned by GameDataStore.getInstance(); every read and write of the ready, loaded and
     * location fields below goes through it.
     */
    public GameDataStore gameState = GameDataStore.getInstance();
    /**
     * Cached lookup of R.id.MainMenuLayout, filled lazily by whichever of startGame or onResume
     * runs first.
     */
    public RelativeLayout mainMenuLayout;
    /**
     * Set by every startGame call and cleared only in onResume; while it is true, startGame
     * neither fades nor posts another launch, so repeated taps during the fade open
     * MainGameActivity once.
     */
    public boolean transitioning = false;
    /**
     * Set when the new-game confirmation is shown so a second tap cannot stack another dialog;
     * nothing in this class sets it back to false.
     */
    public boolean dialogShowing = false;

    public void ContinueButtonClicked(View view){
        // Continue clears ready before launching, while both new-game paths set it to true.
        gameState.ready = false;
        startGame();
    }
    public void NewButtonClicked(View view){
        // The same two names are built again in resetSavesAndStart.
        String autofilename = "autosave.".concat("pt1");
        String autocmdfilename = "autocmd.".concat("pt1");
        boolean autoExists = BitmapLoader.fileExists(this, autofilename);
        boolean cmdExists = BitmapLoader.fileExists(this, autocmdfilename);

        Context context = getApplicationContext();
        // Defaults to false, so a first install takes the branch below, which removes leftover
        // files without asking.
        boolean started = BitmapLoader.getBooleanSetting(context, SettingKey.MainGameEverStarted, false);

        // First-ever start: delete any leftover autosave files, reset gameState, record that the
        // game has started and that the end is not reached, then launch with no dialog.
        if(!started){
            gameState.ready = true;

            if(autoExists){
                BitmapLoader.deleteFile(context, autofilename);
            }
            if(cmdExists){
                BitmapLoader.deleteFile(context, autocmdfilename);
            }
            gameState.reset();
            BitmapLoader.setBooleanSetting(context, SettingKey.MainGameEverStarted, true);
            BitmapLoader.setBooleanSetting(context, SettingKey.EndOfGameReached, false);
            startGame();
        }else{
            // Confirmation is asked only when a save was actually loaded; with both flags false
            // there is nothing to lose, so resetSavesAndStart runs directly.
            if(gameState.autoSaveLoaded || gameState.autoCmdLoaded){
                if(!dialogShowing){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);

                    LayoutInflater inflater = MainMenuActivity.this.getLayoutInflater();
                    // Inflated with no parent and attachToRoot false because the builder supplies
                    // the dialog's own container.
                    View customTitleView = inflater.inflate(R.layout.custom_alert_presenter_layout, null, false);
                    builder.setView(customTitleView);
                    builder.setCancelable(true);
                    builder.setOnCancelListener(new app.ui.controls.MainMenuCancelResetListener(this));
                    String dialogTextFirst = gameState.loadStrings(this).getMessage(ExamineResponse.DialogNewGameText);
                    String dialogCancel = gameState.loadStrings(this).getMessage(ExamineResponse.DialogCancel);
                    String dialogOK = gameState.loadStrings(this).getMessage(ExamineResponse.DialogYes);



                    TextView textView = customTitleView.findViewById(R.id.CustomAlertTextView);
                    textView.setText(dialogTextFirst);

                    // The dialog is created before the buttons are wired because both listeners
                    // are handed this dialog instance.
                    final AlertDialog alertDialog = builder.create();

                    Button negativeButton = customTitleView.findViewById(R.id.CustomAlertNegativeButton);
                    negativeButton.setText(dialogCancel);
                    negativeButton.setOnClickListener(new MainMenuResetDismissListener(this, alertDialog));

                    Button positiveButton = customTitleView.findViewById(R.id.CustomAlertPositiveButton);
                    positiveButton.setText(dialogOK);
                    positiveButton.setOnClickListener(new MainMenuConfirmListener(this, alertDialog));

                    alertDialog.show();
                    dialogShowing = true;


                }

            }else{
                resetSavesAndStart();
            }
        }

    }

    /**
     * Fades the menu out over the QuoteDisappearingAnimationTime resource and posts the
     * MainGameActivity launch on the layout with the same delay, so the new screen opens as the
     * fade ends; with a resource value of 500, the fade lasts 500 ms and startActivity fires 500
     * ms after the call.
     */
    public final void startGame(){
        if(!transitioning){
            Intent intent = new Intent();
            intent.setClass(MainMenuActivity.this, MainGameActivity.class);

            long duration;

            duration = this.getResources().getInteger(R.integer.QuoteDisappearingAnimationTime);

            if(mainMenuLayout == null){
                mainMenuLayout = findViewById(R.id.MainMenuLayout);
            }

            // Stops any fade-in still running from onResume so the fade-out replaces it.
            mainMenuLayout.clearAnimation();
            Animation a = new FadeOutAnimation(this);
            a.setDuration(duration);
            a.setInterpolator(new AccelerateDecelerateInterpolator());
            mainMenuLayout.startAnimation(a);

            duration = this.getResources().getInteger(R.integer.QuoteDisappearingAnimationTime);
            final Intent finalIntent = intent;
            mainMenuLayout.postDelayed(new Runnable(){
                public void run() {
                    MainMenuActivity.this.startActivity(finalIntent);
                }
            }, duration);
        }

        // Set outside the guard, so the flag is true after any call, including calls the guard
        // ignored.
        transitioning = true;


    }

    /**
     * Marks both saves as loaded and the game ready, drops the command queue, sets currentLocation
     * to Integer.MAX_VALUE, deletes both autosave files and clears the end-of-game setting before
     * launching.
     */
    public final void resetSavesAndStart(){
        // With autoSaveLoaded true, the next onResume does not show the load-failure dialog.
        gameState.autoCmdLoaded = true;
        gameState.autoSaveLoaded = true;
        gameState.ready = true;
        gameState.commandQueue = null;
        gameState.currentLocation = Integer.MAX_VALUE;
        String autofilename = "autosave.".concat("pt1");
        String autocmdfilename = "autocmd.".concat("pt1");
        boolean fileA = BitmapLoader.fileExists(this, autofilename);
        boolean fileB = BitmapLoader.fileExists(this, autocmdfilename);
        if(fileA){
            BitmapLoader.deleteFile(getApplicationContext(), autofilename);
        }
        if(fileB){
            BitmapLoader.deleteFile(getApplicationContext(), autocmdfilename);
        }

        Context context = getApplicationContext();
        BitmapLoader.setBooleanSetting(context, SettingKey.EndOfGameReached, false);

        // This startGame is called on the object loadStrings returns, not on this activity, and
        // runs before the activity's own startGame below.
        gameState.loadStrings(this).startGame();

        startGame();
    }

    /**
     * Static route into resetSavesAndStart for code that holds only the activity reference.
     */
    public static void onNewGameConfirmed(MainMenuActivity mainMenuActivity){
        mainMenuActivity.resetSavesAndStart();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When istablet is false the screen is locked to portrait; when it is true the default
        // orientation is kept.
        if(!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Button contbutton = findViewById(R.id.menucontinuegamebutton);
        Button newbutton = findViewById(R.id.menunewgamebutton);
        Button qandabutton = findViewById(R.id.menuqandabutton);
        Button paybutton = findViewById(R.id.menupaywhatitsworth);
        Button aboutbutton = findViewById(R.id.menuabout);
        Button otherbutton = findViewById(R.id.menuothergames);
        Button creditsbutton = findViewById(R.id.menucredits);

        // Every label comes from the loaded strings, so the layout's own texts are replaced at
        // creation.
        contbutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuItemContinue));
        newbutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuItemNewGame));
        qandabutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuItemQandA));
        paybutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuPayWhatItsWorth));
        aboutbutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuAbout));
        otherbutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuOtherGames));
        creditsbutton.setText(gameState.loadStrings(this).getMessage(ExamineResponse.MenuCredits));

        TextView title = findViewById(R.id.menutitle);
        TextView version = findViewById(R.id.menusubtitle);
        TextView copyright = findViewById(R.id.menucopyright);

        title.setText(gameState.loadStrings(this).getMessage(ExamineResponse.AppTitle));
        copyright.setText(gameState.loadStrings(this).getMessage(ExamineResponse.AppCopyright));

        ImageButton facebookButton = findViewById(R.id.menufacebooklink);
        ImageButton instagramButton = findViewById(R.id.menuinstagramlink);

        facebookButton.setContentDescription(gameState.loadStrings(this).getMessage(ExamineResponse.MenuFacebookLinkText));
        instagramButton.setContentDescription(gameState.loadStrings(this).getMessage(ExamineResponse.MenuInstagramLinkText));

        // The subtitle becomes AppVersionPrefix with every %V replaced by versionName; if the
        // package lookup throws, the stack trace is printed and the subtitle keeps its layout
        // text.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersionFormat = gameState.loadStrings(this).getMessage(ExamineResponse.AppVersionPrefix);
            String versionName = pInfo.versionName;

            version.setText(appVersionFormat.replace("%V", versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



    }
    /**
     * Runs on every return to the menu, so button visibility follows the current settings and
     * flags each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Context context = this;
        boolean started = BitmapLoader.getBooleanSetting(context, SettingKey.MainGameEverStarted, false);



        Button contbutton = findViewById(R.id.menucontinuegamebutton);
        Button paybutton = findViewById(R.id.menupaywhatitsworth);

        // The pay button is shown only once the game has ever been started.
        if(paybutton != null){
            if(!started){
                paybutton.setVisibility(View.GONE);
            }else{
                paybutton.setVisibility(View.VISIBLE);
            }
        }


        // Continue is shown only when the game has started and at least one loaded flag is true;
        // for example, started true, autoSaveLoaded false and autoCmdLoaded true make it visible.
        if(contbutton != null){
            if(started){
                if(gameState.autoCmdLoaded || gameState.autoSaveLoaded){
                    contbutton.setVisibility(View.VISIBLE);
                }else{
                    contbutton.setVisibility(View.GONE);
                }
            }else{
                contbutton.setVisibility(View.GONE);
            }
        }


        // The single ShowQandA setting controls both the Q&A and credits buttons; INVISIBLE rather
        // than GONE keeps their layout space.
        boolean qandavisible = BitmapLoader.getBooleanSetting(getApplicationContext(), SettingKey.ShowQandA, false);
        Button qandabutton = findViewById(R.id.menuqandabutton);
        if(qandabutton != null){
            if(qandavisible){
                qandabutton.setVisibility(View.VISIBLE);
            }else{
                qandabutton.setVisibility(View.INVISIBLE);
            }
        }

        Button creditsbutton = findViewById(R.id.menucredits);
        if(creditsbutton != null){
            if(qandavisible){
                creditsbutton.setVisibility(View.VISIBLE);
            }else{
                creditsbutton.setVisibility(View.INVISIBLE);
            }
        }

        long duration = this.getResources().getInteger(R.integer.QuoteDisappearingAnimationTime);
        if(mainMenuLayout == null){
            mainMenuLayout = findViewById(R.id.MainMenuLayout);
        }


        mainMenuLayout.clearAnimation();
        Animation a = new FadeInAnimation(this);
        a.setDuration(duration);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        mainMenuLayout.startAnimation(a);


        // Cleared here so startGame works again after returning from another screen.
        transitioning = false;

        // A started game whose autosave did not load gets the error dialog; autoCmdLoaded only
        // picks the text: true leaves OnlyAutoSaveFileLoadFailedMessage, false switches to
        // BothSaveFilesFailedMessage.
        if(BitmapLoader.getBooleanSetting(this, SettingKey.MainGameEverStarted, false) && !gameState.autoSaveLoaded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);

            LayoutInflater inflater = MainMenuActivity.this.getLayoutInflater();
            View customTitleView = inflater.inflate(R.layout.custom_error_presenter_layout, null, false);
            builder.setView(customTitleView);

            String dialogJustAutosaveMessage = gameState.loadStrings(this).getMessage(ExamineResponse.OnlyAutoSaveFileLoadFailedMessage);
            String dialogBothMessage = dialogJustAutosaveMessage;
            if(!gameState.autoCmdLoaded) {
                dialogBothMessage = gameState.loadStrings(this).getMessage(ExamineResponse.BothSaveFilesFailedMessage);
            }
            String OK = gameState.loadStrings(this).getMessage(ExamineResponse.SingleWordOK);


            TextView textView = customTitleView.findViewById(R.id.CustomErrorTextView);
            textView.setText(dialogBothMessage);
            builder.setCancelable(true);
            builder.setOnCancelListener(new app.ui.controls.MainMenuCancelListener(this));
            builder.setOnDismissListener(null);
            final AlertDialog alertDialog = builder.create();

            Button positiveButton = customTitleView.findViewById(R.id.CustomErrorOKButton);
            positiveButton.setText(OK);
            positiveButton.setOnClickListener(new app.ui.controls.DismissClickListener(this, alertDialog));

            alertDialog.show();

        }else{
            // Otherwise both flags are forced true, including when the game was never started;
            // Continue's visibility was already set above, so this affects only later resumes and
            // NewButtonClicked.
            gameState.autoCmdLoaded = true;
            gameState.autoSaveLoaded = true;
        }
    }

    public void AboutButtonClicked(View view){
        Intent intent = new Intent();
        intent.setClass(MainMenuActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    public void CreditsButtonClicked(View view){
        Intent intent = new Intent();
        intent.setClass(MainMenuActivity.this, CreditsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the FacebookLinkURL string through ACTION_VIEW in whichever app handles it.
     */
    public void FacebookButtonClicked(View view){
        String url = gameState.loadStrings(this).getMessage(ExamineResponse.FacebookLinkURL);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void InstagramButtonClicked(View view){
        String url = gameState.loadStrings(this).getMessage(ExamineResponse.InstagramLinkURL);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * The store link comes from gameState; if no app can open it, a long toast shows
     * CouldNotReachMarketToRate.
     */
    public void OtherGamesButtonClicked(View view){
        Uri uri = Uri.parse(gameState.getStoreDeveloperLink(getApplicationContext()));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try{
            startActivity(i);
        }catch(ActivityNotFoundException e){
            Toast.makeText(this, gameState.loadStrings(this).getMessage(ExamineResponse.CouldNotReachMarketToRate), Toast.LENGTH_LONG).show();
        }
    }



    public void PayButtonClicked(View view){
        Intent intent = new Intent();
        intent.setClass(MainMenuActivity.this, PayWhatYouWantActivity.class);
        startActivity(intent);
    }

    public void QuestionsButtonClicked(View view){
        Intent intent = new Intent();
        intent.setClass(MainMenuActivity.this, QuestionsMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
