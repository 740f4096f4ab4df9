package app.ui.controls;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendevel.theforgottennightmareremaster.R;

import app.util.BitmapLoader;
import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import adventure.engine.GameEngine;

/**
 * The options cover above the story: the story font style, the story text size with a sample
 * text, and expert mode (no hints). At rest it sits above the top edge.
 */
public class MapControls extends LinearLayout {
    /** The smallest story text size the seek bar gives. */
    public static final int MIN_TEXT_SIZE = 12;

    public interface MapControlsListener {
    }

    public MapControlsListener listener;
    public GameDataStore settings = GameDataStore.getInstance();
    /**
     * Both fields point at the same GameDataStore instance.
     */
    public GameDataStore gameData = settings;
    public CompoundButton view;
    public TextView textView;
    public SeekBar seekBar;
    public CompoundButton mapToggle;
    public boolean fontChanged = false;
    public boolean coverShown = false;
    public float coverOffset;
    /**
     * The panel slides itself, because cover is this view.
     */
    public LinearLayout cover = this;

    public MapControls(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(GameDataStore.darkColor);
        setClickable(true);
        GameEngine engine = gameData.loadStrings(context);

        view = new CheckBox(context);
        view.setTextColor(GameDataStore.lightColor);
        view.setText(engine.getMessage(ExamineResponse.OptionsSerifFont));
        view.setChecked(BitmapLoader.getBooleanSetting(context, SettingKey.TextFontSerifStyle, true));
        view.setOnCheckedChangeListener(new FontToggleListener(this));
        addView(view);

        float textSize = BitmapLoader.getFloatSetting(context, SettingKey.TextFontSize, (float) getResources().getInteger(R.integer.StoryTextFontSizeDefault));
        seekBar = new SeekBar(context);
        // With MIN_TEXT_SIZE 12 and max 24, the bar covers sizes 12 to 36. A stored 16 gives
        // progress 4.
        seekBar.setMax(24);
        seekBar.setProgress(Math.round(textSize) - MIN_TEXT_SIZE);
        seekBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));
        addView(seekBar);

        textView = new TextView(context);
        textView.setTextColor(GameDataStore.lightColor);
        textView.setText(engine.getMessage(ExamineResponse.AppTitle));
        textView.setTextSize(textSize);
        textView.setTypeface(settings.getTextTypeface(context));
        addView(textView);

        mapToggle = new CheckBox(context);
        mapToggle.setTextColor(GameDataStore.lightColor);
        mapToggle.setText(engine.getMessage(ExamineResponse.OptionsExpertMode));
        // The expert-mode box starts from engine.settings.lit.
        mapToggle.setChecked(engine.settings.lit);
        mapToggle.setOnCheckedChangeListener(new MapToggleListener(this));
        addView(mapToggle);
    }

    /** Stores the seek bar's text size for the story and shows it on the sample text. */
    public static void applyZoom(MapControls panel, SeekBar seekBar) {
        // Progress 4 gives size 16. The size is stored at once, and the story picks it up in
        // animateCover.
        float size = MIN_TEXT_SIZE + seekBar.getProgress();
        BitmapLoader.setFloatSetting(panel.getContext(), SettingKey.TextFontSize, size);
        panel.textView.setTextSize(size);
        panel.fontChanged = true;
    }

    /**
     * Slides the cover back to rest above the top edge; before the first layout it jumps there.
     * A font style or size chosen meanwhile is applied to the story first.
     */
    public void animateCover() {
        coverShown = true;
        // The flag is cleared before the refresh so the story restyles once per change. listener
        // must be a TopControlsListener at this point.
        if (fontChanged && listener != null) {
            fontChanged = false;
            ((TopControlsListener) listener).controls.contentLayout.refreshTextStyle(getContext());
        }
        // Before the first layout the height is 0, so rest is pushed far above the top so that the
        // panel stays out of sight.
        final float rest = getHeight() == 0 ? -Integer.MAX_VALUE : -getHeight();
        // Stops any slide still running so that two animations never move the cover at once.
        cover.clearAnimation();
        if (getHeight() == 0) {
            coverOffset = rest;
            cover.setTranslationY(rest);
            return;
        }
        // Starting from the current offset lets a slide reverse mid-way without a jump.
        final float start = coverOffset;
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // For start 0 and rest -400, halfway gives -200.
                coverOffset = start + (rest - start) * interpolatedTime;
                cover.setTranslationY(coverOffset);
            }
        };
        animation.setDuration(getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        cover.startAnimation(animation);
    }
}
