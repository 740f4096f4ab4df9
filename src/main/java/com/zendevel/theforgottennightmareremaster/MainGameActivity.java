package com.zendevel.theforgottennightmareremaster;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;

import app.util.BitmapLoader;
import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import adventure.engine.GameEngine;
import app.ui.controls.QuoteDialogFragment;
import app.ui.controls.SettingKey;

/**
 * Game screen: the story (CompleteTopControls) above the command controls
 * (CompleteBottomControls), with toggles for the walkthrough and the options covers. It passes
 * the engine's output to the story, keeps the pickers and joystick in step with the world, and
 * writes the autosave as the game goes on.
 */
public class MainGameActivity extends AppCompatActivity implements GameEngine.GameListener,
        CompleteBottomControls.Listener, QuoteDialogFragment.QuoteListener {

    /** What the story asks of the screen once a full description has been read. */
    public interface TopControlsHandler extends CompleteTopControls.TopControlsListener {
        void displayDescriptionHint();
    }

    public static final String AUTOSAVE_FILE = "autosave.pt1";
    public GameDataStore game = GameDataStore.getInstance();
    public GameEngine engine;
    public CompleteTopControls topControls;
    public CompleteBottomControls bottomControls;
    /** Checked while the walkthrough cover rests below the story. */
    public ToggleButton bottomCoverToggle;
    /** Checked while the options cover is over the story. */
    public ToggleButton optionsToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window has no status bar while the game is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Phones are held in portrait; tablets may turn.
        if (!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The engine has to exist before its listener is set and the room is described below.
        engine = game.loadStrings(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.WalkthroughButtonWidth),
                (int) getResources().getDimension(R.dimen.WalkthroughButtonHeight));
        bottomCoverToggle = BitmapLoader.createToggleButton(this, R.drawable.stepson, R.drawable.stepsoff);
        // The toggle is checked before its listener is attached, so this fires nothing.
        // topControls does not exist yet.
        bottomCoverToggle.setChecked(true);
        // The lambdas read topControls only when a toggle changes, which is after it is assigned
        // below.
        bottomCoverToggle.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                topControls.showBottomCover();
            } else {
                topControls.bottomCover.updateSelection();
                topControls.hideBottomCover();
            }
        });
        bar.addView(bottomCoverToggle, toggleParams);
        optionsToggle = BitmapLoader.createToggleButton(this, R.drawable.optionsoff, R.drawable.optionson);
        optionsToggle.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                topControls.hideTopCover();
            } else {
                topControls.showTopCover();
            }
        });
        bar.addView(optionsToggle, toggleParams);
        root.addView(bar);

        topControls = new CompleteTopControls(this);
        topControls.setListener(descriptionHandler);
        // With a height of 0 and a weight of 1, the story takes whatever height the bar and the
        // bottom controls leave.
        root.addView(topControls, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomControls = new CompleteBottomControls(this);
        bottomControls.setListener(this);
        // The command controls get 45% of the display height. For example, 1920 px gives 864 px.
        int bottomHeight = Math.round(getResources().getDisplayMetrics().heightPixels * 0.45f);
        root.addView(bottomControls, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight));
        setContentView(root);
        // This is the same height the controls were laid out with.
        bottomControls.setScreenHeight(bottomHeight);

        // The listener is set before describeLocation so that the new description reaches this
        // screen.
        engine.listener = this;
        engine.commandsEnabled = true;
        // A resumed game shows the story it had; otherwise the room is described anew, since the
        // description made before this screen existed had no one to show it.
        if (!game.ready && game.commandQueue != null) {
            topControls.bindItems(game.commandQueue, 0);
        } else {
            engine.describeLocation(true);
        }
        // A fresh game shows its quote once. Clearing ready keeps a recreated screen from showing
        // it again, and the controls stay off until onQuoteClosed.
        if (game.ready) {
            game.ready = false;
            QuoteDialogFragment quote = new QuoteDialogFragment();
            quote.quoteText = engine.getMessage(ExamineResponse.QuoteText);
            quote.authorName = engine.getMessage(ExamineResponse.QuoteAuthor);
            quote.fadeDuration = getResources().getInteger(R.integer.QuoteDisappearingAnimationTime);
            bottomControls.disableControls();
            quote.show(getSupportFragmentManager(), "quote");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The story is kept in the shared GameDataStore, so a recreated screen rebinds it in
        // onCreate instead of describing the room again.
        game.commandQueue = topControls.readItems();
        writeAutoSave();
    }

    /**
     * This runs on pause and after every state change, so a failed write is replaced by the next
     * one.
     */
    public void writeAutoSave() {
        try {
            BitmapLoader.writeFile(this, AUTOSAVE_FILE, engine.writeSave());
        } catch (IOException ex) {
            // The next change writes it again.
        }
    }

    @Override
    public void onRefresh() {
        bottomControls.refreshState();
    }

    @Override
    public void onStateChanged() {
        writeAutoSave();
    }

    @Override
    public void onItemsChanged() {
        bottomControls.refreshState();
    }

    @Override
    public void onRoomChanged() {
        bottomControls.refreshState();
    }

    /** Entering the data's final room ends the game, which opens Q&A and Credits in the menu. */
    @Override
    public void onExitsChanged() {
        BitmapLoader.setBooleanSetting(this, SettingKey.EndOfGameReached, true);
        BitmapLoader.setBooleanSetting(this, SettingKey.ShowQandA, true);
    }

    /**
     * While the story waits for a tap to go on, the command controls are off. They are turned off
     * once the command's event is done, since a joystick release turns Go on after its command.
     */
    @Override
    public void onFlush() {
        topControls.refresh();
        if (topControls.isControlsVisible()) {
            topControls.post(bottomControls::disableControls);
        }
    }

    /** Once the full description has been read, the command controls come back. */
    public TopControlsHandler descriptionHandler = () -> bottomControls.enableControls();

    @Override
    public MainGameActivity getActivity() {
        return this;
    }

    @Override
    public void onQuoteClosed(DialogFragment fragment) {
        bottomControls.enableControls();
    }
}
