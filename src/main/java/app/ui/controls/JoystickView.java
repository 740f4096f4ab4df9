/*
 * Draws an eight-way on-screen joystick over a 3x3 grid of button images and reports touches to a
 * JoystickListener. onMeasure fixes the square size, lays out the grid, centres the knob and calls
 * applyBlockedKeys to colour cells whose exits are missing from the game state. Touches are
 * classified in onTouchEvent and passed to setDirection, which moves the knob, lights one cell and
 * reports onDirectionChanged. Lifting the finger reports onDirectionSelected and then re-centres
 * the knob through updateAccessibility. Holding the lower-right cell for a delay reports
 * onReleased instead. The grid buttons take clicks only while the system accessibility service is
 * on.
 */
package app.ui.controls;

import adventure.engine.Direction;
import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendevel.theforgottennightmareremaster.R;

import java.util.Map;

import app.util.BitmapLoader;

/**
 * The children stack in the order they are added: the eight grid buttons first, then the base
 * image over them, then the knob on top. Only the knob is moved at run time, and that is done by
 * translation.
 */
public class JoystickView extends RelativeLayout {
    public ImageView baseView;
    public ImageView knob;
    public ImageButton northButton;
    public ImageButton southButton;
    public ImageButton eastButton;
    public ImageButton westButton;
    public ImageButton upButton;
    public ImageButton downButton;
    public ImageButton lookAroundButton;
    public ImageButton hintButton;
    /**
     * Current knob translation in pixels from the view's top-left corner. setDirection writes it,
     * and the centring branch reads it as the start point of the return animation.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Last direction classified from touch. setDirection compares against it, so moving within the
     * same cell does nothing. Released appears only briefly after a forced centring, before
     * updateAccessibility overwrites it with Center.
     */
    public JoystickDirection direction;
    public Sensitivity sensitivity;
    public JoystickListener listener;
    /**
     * System accessibility state as last seen by updateAccessibility. The buttons are reconfigured
     * only when the live state differs from this value.
     */
    public boolean accessibilityEnabled;
    /**
     * A boxed Boolean that onTouchEvent unboxes, so it must not be null. The constructor sets it
     * to true, and only enable and disable change it afterwards.
     */
    public Boolean enabled;
    /**
     * True means the current location has no exit that way. applyBlockedKeys sets these flags and
     * setLedState reads them to choose the red colour.
     */
    public boolean northBlocked;
    public boolean southBlocked;
    public boolean eastBlocked;
    public boolean westBlocked;
    public boolean lookAroundBlocked;
    public boolean upBlocked;
    public boolean downBlocked;
    /**
     * When true, switching a blocked cell off keeps it red rather than white. The constructor
     * leaves it false.
     */
    public boolean colorsEnabled;
    /**
     * Plays the role of the blocked flag for the lower-right hint cell inside setLedState.
     */
    public boolean hintEnabled;
    /**
     * The state last painted on each cell. setLedState checks these before letting an Off request
     * keep a blocked cell red.
     */
    public LedState northLed;
    public LedState southLed;
    public LedState eastLed;
    public LedState westLed;
    public LedState lookAroundLed;
    public LedState upLed;
    public LedState downLed;
    public LedState hintLed;
    /**
     * Controls how far the knob stops short of the edge. With scale 10 the inset is half the side
     * times 10/500: for a 300 px view, 150*10/500 = 3 px.
     */
    public int scale;
    public int onColor;
    public int offColor;
    public int blockedColor;
    /**
     * Ratio of the measured side to the joystick_base drawable width, used to size the knob.
     * onMeasure recomputes it each time it rescales.
     */
    public float scaleFactor;
    /**
     * Side length of the square view, with x equal to y. It stays 0,0 until onMeasure receives an
     * exact size, so knob offsets and touch thresholds all depend on that first exact measure.
     */
    public Point centerSize;
    public Point knobSize;
    /**
     * holdPending is true while the hint-cell hold callback is posted and not yet run.
     * holdTriggered records that the hold fired, so the following lift does not also report a
     * selection.
     */
    public boolean holdPending;
    public boolean holdTriggered;
    /**
     * Shared game singleton. Its enabled flag gates haptics, and its string table provides both
     * the button descriptions and the current exits.
     */
    public GameDataStore settings = GameDataStore.getInstance();


    /**
     * Builds every child at the base drawable's natural size. The final sizes and positions are
     * applied later, in onMeasure.
     */
    public JoystickView(Context context) {
        super(context);
        enabled = true;
        centerSize = new Point(0, 0);
        knobSize = new Point(0, 0);
        accessibilityEnabled = false;
        holdPending = false;
        holdTriggered = false;
        listener = null;
        Point size;
        // Natural size of the base image. The layout sheet below is scaled to this size so the
        // nine cells divide it evenly.
        size = BitmapLoader.getDrawableSize(getResources(), R.drawable.joystick_base);
        northButton = new ImageButton(getContext());
        // Read aloud by screen readers once updateAccessibility makes the buttons focusable.
        northButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickGoNorthDescription));
        // A fully transparent background, so only the cell image is drawn.
        northButton.setBackgroundColor(0x00);
        northButton.setPadding(0, 0, 0, 0);
        northButton.setScaleType(ImageView.ScaleType.FIT_XY);
        northButton.setAdjustViewBounds(true);
        northButton.setOnClickListener(new NorthClickListener(this));
        northButton.setFocusable(false);
        // setOnClickListener makes a view clickable, so this call must come after it to keep the
        // button out of normal touch handling. The joystick view itself then receives the touch
        // stream.
        northButton.setClickable(false);
        southButton = new ImageButton(getContext());
        southButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickGoSouthDescription));
        southButton.setBackgroundColor(0x00);
        southButton.setPadding(0, 0, 0, 0);
        southButton.setScaleType(ImageView.ScaleType.FIT_XY);
        southButton.setAdjustViewBounds(true);
        southButton.setOnClickListener(new SouthClickListener(this));
        southButton.setFocusable(false);
        southButton.setClickable(false);
        eastButton = new ImageButton(getContext());
        eastButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickGoEastDescription));
        eastButton.setBackgroundColor(0x00);
        eastButton.setPadding(0, 0, 0, 0);
        eastButton.setScaleType(ImageView.ScaleType.FIT_XY);
        eastButton.setAdjustViewBounds(true);
        eastButton.setOnClickListener(new EastClickListener(this));
        eastButton.setFocusable(false);
        eastButton.setClickable(false);
        westButton = new ImageButton(getContext());
        westButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickGoWestDescription));
        westButton.setBackgroundColor(0x00);
        westButton.setPadding(0, 0, 0, 0);
        westButton.setScaleType(ImageView.ScaleType.FIT_XY);
        westButton.setAdjustViewBounds(true);
        westButton.setOnClickListener(new WestClickListener(this));
        westButton.setFocusable(false);
        westButton.setClickable(false);
        lookAroundButton = new ImageButton(getContext());
        lookAroundButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickLookAroundDescription));
        lookAroundButton.setBackgroundColor(0x00);
        lookAroundButton.setPadding(0, 0, 0, 0);
        lookAroundButton.setScaleType(ImageView.ScaleType.FIT_XY);
        lookAroundButton.setAdjustViewBounds(true);
        lookAroundButton.setOnClickListener(new LookAroundClickListener(this));
        lookAroundButton.setFocusable(false);
        lookAroundButton.setClickable(false);
        upButton = new ImageButton(getContext());
        upButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickGoUpDescription));
        upButton.setBackgroundColor(0x00);
        upButton.setPadding(0, 0, 0, 0);
        upButton.setScaleType(ImageView.ScaleType.FIT_XY);
        upButton.setAdjustViewBounds(true);
        upButton.setOnClickListener(new UpClickListener(this));
        upButton.setFocusable(false);
        upButton.setClickable(false);
        hintButton = new ImageButton(getContext());
        hintButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickNeedAHintDescription));
        hintButton.setBackgroundColor(0x00);
        hintButton.setPadding(0, 0, 0, 0);
        hintButton.setScaleType(ImageView.ScaleType.FIT_XY);
        hintButton.setAdjustViewBounds(true);
        hintButton.setOnClickListener(new SouthEastClickListener(this));
        hintButton.setFocusable(false);
        hintButton.setClickable(false);
        downButton = new ImageButton(getContext());
        downButton.setContentDescription(settings.loadStrings(getContext()).getMessage(ExamineResponse.JoystickGoDownDescription));
        downButton.setBackgroundColor(0x00);
        downButton.setPadding(0, 0, 0, 0);
        downButton.setScaleType(ImageView.ScaleType.FIT_XY);
        downButton.setAdjustViewBounds(true);
        downButton.setOnClickListener(new SouthWestClickListener(this));
        downButton.setFocusable(false);
        downButton.setClickable(false);
        int buttonWidth;
        // Integer thirds of the sheet. For example, 600 px gives 200 px cells, and any remainder
        // when the size is not divisible by 3 is dropped.
        buttonWidth = size.x / 3;
        int buttonHeight;
        buttonHeight = size.y / 3;
        Bitmap joystickSheet = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.joystick_layout, size.x, size.y);
        // Cells are cut row by row. The top row is up, north and look-around. The middle row is
        // west and east, with the centre cell left unused. The bottom row is down, south and hint.
        Bitmap upImage = Bitmap.createBitmap(joystickSheet, 0, 0, buttonWidth, buttonHeight);
        Bitmap northImage = Bitmap.createBitmap(joystickSheet, buttonWidth, 0, buttonWidth, buttonHeight);
        Bitmap lookAroundImage = Bitmap.createBitmap(joystickSheet, buttonWidth * 2, 0, buttonWidth, buttonHeight);
        Bitmap westImage = Bitmap.createBitmap(joystickSheet, 0, buttonHeight, buttonWidth, buttonHeight);
        Bitmap eastImage = Bitmap.createBitmap(joystickSheet, buttonWidth * 2, buttonHeight, buttonWidth, buttonHeight);
        Bitmap downImage = Bitmap.createBitmap(joystickSheet, 0, buttonHeight * 2, buttonWidth, buttonHeight);
        Bitmap southImage = Bitmap.createBitmap(joystickSheet, buttonWidth, buttonHeight * 2, buttonWidth, buttonHeight);
        Bitmap hintImage = Bitmap.createBitmap(joystickSheet, buttonWidth * 2, buttonHeight * 2, buttonWidth, buttonHeight);
        upButton.setImageBitmap(upImage);
        addView(upButton);
        northButton.setImageBitmap(northImage);
        addView(northButton);
        lookAroundButton.setImageBitmap(lookAroundImage);
        addView(lookAroundButton);
        westButton.setImageBitmap(westImage);
        addView(westButton);
        eastButton.setImageBitmap(eastImage);
        addView(eastButton);
        downButton.setImageBitmap(downImage);
        addView(downButton);
        southButton.setImageBitmap(southImage);
        addView(southButton);
        hintButton.setImageBitmap(hintImage);
        addView(hintButton);
        // Added after the buttons, so it draws above them.
        baseView = new ImageView(getContext());
        addView(baseView);
        baseView.setImageBitmap(BitmapLoader.loadScaledBitmap(getResources(), R.drawable.joystick_base, size.x, size.y));
        // Added last so it draws above the base and the buttons.
        knob = new ImageView(getContext());
        knob.setImageBitmap(BitmapLoader.loadScaledBitmap(getResources(), R.drawable.joystick_knob, size.x, size.y));
        knob.setPadding(0, 0, 0, 0);
        knob.setScaleType(ImageView.ScaleType.FIT_XY);
        knob.setAdjustViewBounds(true);
        addView(knob);
        // The full sheet is released once all eight cells have been cut from it.
        joystickSheet.recycle();
        // A 5 percent threshold; onTouchEvent shows how it widens the neutral band.
        sensitivity = Sensitivity.MediumHigh;
        scale = 10;             // Sets the distance the knob can move.
        direction = JoystickDirection.Center;
        northBlocked = false;
        southBlocked = false;
        eastBlocked = false;
        westBlocked = false;
        lookAroundBlocked = false;
        upBlocked = false;
        hintEnabled = false;
        downBlocked = false;
        colorsEnabled = false;  // Toggle flag.
        scaleFactor = 1.0f;
        // These three colours are applied to the cells as colour filters by setLedState.
        offColor = Color.WHITE;
        onColor = Color.GREEN;
        blockedColor = Color.RED;
    }

    /**
     * Moves the knob to one of eight compass cells or back home, given the strings N, NE, E, SE,
     * S, SW, W, NW or C. Any other string does nothing unless force is set. The string must not be
     * null, because equals is called on it. The checks are separate ifs, not else-ifs, so with
     * force set a named direction is applied first and then undone by the centring block at the
     * end.
     */
    public void setDirection(String directionString, boolean force, boolean handleAnimation) {
        // Half sizes of the view and the knob, plus the edge inset. With a 300 px view and a 60 px
        // knob: x = 150, xx = 30, xScale = 3.
        int y = centerSize.y / 2;
        int yy = knobSize.y / 2;
        int x = centerSize.x / 2;
        int xx = knobSize.x / 2;
        int xScale = x * scale / 500;
        int yScale = y * scale / 500;
        // Each compass branch follows the same steps. It clears any running animation so the
        // return slide cannot overwrite the new translation, moves the knob, switches every cell
        // off, lights its own cell, notifies the listener and may vibrate.
        if (directionString.equals("N")) {
            if (direction != JoystickDirection.North) {
                knob.clearAnimation();
                direction = JoystickDirection.North;
                // Horizontally centred and 3 px from the top in the 300/60 example, giving (120,
                // 3).
                offsetX = x - xx;
                offsetY = yScale;
                moveView(knob, offsetX, offsetY);
                // Every cell is reset before one is lit, so at most one cell shows the on colour
                // at a time.
                resetLeds(false);
                setLedState(JoystickDirection.North, LedState.LEDColourOn);
                // The listener is told only after the knob and cells are updated, so it sees a
                // consistent view.
                notifyDirectionChanged();
                // The view flag is enabled first because performHapticFeedback respects it.
                // FLAG_IGNORE_GLOBAL_SETTING then vibrates even when system haptics are off.
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        // NorthEast lights the look-around cell, since setLedState maps NorthEast to
        // lookAroundButton.
        if (directionString.equals("NE")) {
            if (direction != JoystickDirection.NorthEast) {
                knob.clearAnimation();
                direction = JoystickDirection.NorthEast;
                // Right edge minus the inset minus the knob: 300 - 3 - 60 = 237 in the example.
                offsetX = centerSize.x - xScale - knobSize.x;
                offsetY = yScale;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.NorthEast, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        if (directionString.equals("E")) {
            if (direction != JoystickDirection.East) {
                knob.clearAnimation();
                direction = JoystickDirection.East;
                offsetX = centerSize.x - xScale - knobSize.x;
                offsetY = y - yy;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.East, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        // SouthEast lights the hint cell. onTouchEvent also starts its hold timer whenever
        // direction becomes SouthEast.
        if (directionString.equals("SE")) {
            if (direction != JoystickDirection.SouthEast) {
                knob.clearAnimation();
                direction = JoystickDirection.SouthEast;
                offsetX = centerSize.x - xScale - knobSize.x;
                // Bottom-right corner: (237, 237) in the 300/60 example.
                offsetY = centerSize.y - yScale - knobSize.y;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.SouthEast, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        if (directionString.equals("S")) {
            if (direction != JoystickDirection.South) {
                knob.clearAnimation();
                direction = JoystickDirection.South;
                offsetX = x - xx;
                offsetY = centerSize.y - yScale - knobSize.y;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.South, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        // SouthWest lights the down cell.
        if (directionString.equals("SW")) {
            if (direction != JoystickDirection.SouthWest) {
                knob.clearAnimation();
                direction = JoystickDirection.SouthWest;
                // Left inset only, so x is 3 in the example, with the knob at the bottom.
                offsetX = xScale;
                offsetY = centerSize.y - yScale - knobSize.y;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.SouthWest, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        // West uses the left inset and centres vertically: (3, 120) in the example.
        if (directionString.equals("W")) {
            if (direction != JoystickDirection.West) {
                knob.clearAnimation();
                direction = JoystickDirection.West;
                offsetX = xScale;
                offsetY = y - yy;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.West, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        // NorthWest lights the up cell, with the knob at (3, 3) in the example.
        if (directionString.equals("NW")) {
            if (direction != JoystickDirection.NorthWest) {
                knob.clearAnimation();
                direction = JoystickDirection.NorthWest;
                offsetX = xScale;
                offsetY = yScale;
                moveView(knob, offsetX, offsetY);
                resetLeds(false);
                setLedState(JoystickDirection.NorthWest, LedState.LEDColourOn);
                notifyDirectionChanged();
                if (settings.enabled) {
                    knob.setHapticFeedbackEnabled(true);
                    knob.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
        // force sends the knob home whatever the string says, but only when the direction is not
        // already Center, so centering twice neither animates nor notifies again. A forced return
        // is the release and is reported as Released; updateAccessibility then sets Center.
        if (directionString.equals("C") || force) {
            if (direction != JoystickDirection.Center) {
                knob.clearAnimation();
                direction = force ? JoystickDirection.Released : JoystickDirection.Center;
                // The old offsets are kept as the start point for the return slide.
                int oldOffsetX = offsetX;
                int oldOffsetY = offsetY;
                offsetX = x - xx;
                offsetY = y - yy;
                // With animation, the knob slides back using an overshoot curve that passes home
                // and settles back, over a duration read from resources. Without it, the knob
                // jumps home at once.
                if (handleAnimation) {
                    knob.clearAnimation();
                    Animation knobAnimation = new ImagePositionAnimation(this, knob, oldOffsetX, offsetX, oldOffsetY, offsetY);
                    knobAnimation.setDuration(getResources().getInteger(R.integer.SlideAwayAnimationDuration));
                    knobAnimation.setInterpolator(new OvershootInterpolator());
                    knob.startAnimation(knobAnimation);
                } else {
                    moveView(knob, offsetX, offsetY);
                }
                // All cells go off and no cell is lit for the home position.
                resetLeds(false);
                notifyDirectionChanged();
            }
        }
    }

    /**
     * Recomputes the blocked flags from the exits of the current location. Every movement cell
     * starts blocked and red, and each direction present as a key in the exit map is then switched
     * to off. For example, exits {North, Down} leave north and down white and the other four red.
     * The look-around and hint cells' flags are not touched.
     */
    public void applyBlockedKeys() {
        // Only the presence of a key matters; the map's values are not read.
        Map<Direction, Integer> directionMap = settings.loadStrings(getContext()).state.getExits();
        northBlocked = true;
        southBlocked = true;
        eastBlocked = true;
        westBlocked = true;
        upBlocked = true;
        downBlocked = true;
        // The LED fields are set to blocked up front, and the setLedState calls below paint the
        // buttons to match.
        downLed = upLed = northLed = southLed = lookAroundLed = hintLed = LedState.LEDColourBlocked;
        setLedState(JoystickDirection.North, LedState.LEDColourBlocked);
        setLedState(JoystickDirection.South, LedState.LEDColourBlocked);
        setLedState(JoystickDirection.East, LedState.LEDColourBlocked);
        setLedState(JoystickDirection.West, LedState.LEDColourBlocked);
        setLedState(JoystickDirection.NorthWest, LedState.LEDColourBlocked);
        setLedState(JoystickDirection.SouthWest, LedState.LEDColourBlocked);
        if (directionMap.containsKey(Direction.North)) {
            northBlocked = false;
            setLedState(JoystickDirection.North, LedState.LEDColourOff);
        }
        if (directionMap.containsKey(Direction.South)) {
            southBlocked = false;
            setLedState(JoystickDirection.South, LedState.LEDColourOff);
        }
        if (directionMap.containsKey(Direction.East)) {
            eastBlocked = false;
            setLedState(JoystickDirection.East, LedState.LEDColourOff);
        }
        if (directionMap.containsKey(Direction.West)) {
            westBlocked = false;
            setLedState(JoystickDirection.West, LedState.LEDColourOff);
        }
        // Up and Down are drawn on the NorthWest and SouthWest cells, so their LEDs are addressed
        // through those directions.
        if (directionMap.containsKey(Direction.Up)) {
            upBlocked = false;
            setLedState(JoystickDirection.NorthWest, LedState.LEDColourOff);
        }
        if (directionMap.containsKey(Direction.Down)) {
            downBlocked = false;
            setLedState(JoystickDirection.SouthWest, LedState.LEDColourOff);
        }
    }

    /**
     * Keeps the view square, with side min(width, height). It rebuilds the grid only when both
     * specs are EXACTLY and the side has changed, and each rebuild also re-reads the exits through
     * applyBlockedKeys.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newSize;
        // For example, an exact 1080 x 900 spec gives 900.
        newSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        boolean needsScaling = true;
        // An unchanged size skips the rebuild, so repeated measure passes do not reset the knob or
        // the cell colours.
        if (newSize == centerSize.x && newSize == centerSize.y) {
            needsScaling = false;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            needsScaling = false;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            needsScaling = false;
        }
        if (needsScaling == true) {
            centerSize.x = newSize;
            centerSize.y = newSize;
            Point baseSize;
            baseSize = BitmapLoader.getDrawableSize(getResources(), R.drawable.joystick_base);
            Point knobBitmapSize;
            knobBitmapSize = BitmapLoader.getDrawableSize(getResources(), R.drawable.joystick_knob);
            // For example, a 900 px side over a 600 px base drawable gives 1.5, so a 120 px knob
            // drawable becomes 180 px. The knob is kept square, based on its width.
            scaleFactor = (float) centerSize.x / (float) baseSize.x;
            float knobScaledWidth = ((float) knobBitmapSize.x) * scaleFactor;
            knobSize = new Point((int) knobScaledWidth, (int) knobScaledWidth);
            // The same 3x3 grid as the sprite sheet, positioned with margins. The centre cell
            // stays empty, and that is where the knob rests.
            int buttonWidth = centerSize.x / 3;
            int buttonHeight = centerSize.y / 3;
            LayoutParams upButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            upButtonLayoutParams.leftMargin = 0;
            upButtonLayoutParams.topMargin = 0;
            upButton.setLayoutParams(upButtonLayoutParams);
            LayoutParams northButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            northButtonLayoutParams.leftMargin = buttonWidth;
            northButtonLayoutParams.topMargin = 0;
            northButton.setLayoutParams(northButtonLayoutParams);
            LayoutParams lookAroundButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            lookAroundButtonLayoutParams.leftMargin = buttonWidth * 2;
            lookAroundButtonLayoutParams.topMargin = 0;
            lookAroundButton.setLayoutParams(lookAroundButtonLayoutParams);
            LayoutParams westButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            westButtonLayoutParams.leftMargin = 0;
            westButtonLayoutParams.topMargin = buttonHeight;
            westButton.setLayoutParams(westButtonLayoutParams);
            LayoutParams eastButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            eastButtonLayoutParams.leftMargin = buttonWidth * 2;
            eastButtonLayoutParams.topMargin = buttonHeight;
            eastButton.setLayoutParams(eastButtonLayoutParams);
            LayoutParams downButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            downButtonLayoutParams.leftMargin = 0;
            downButtonLayoutParams.topMargin = buttonHeight * 2;
            downButton.setLayoutParams(downButtonLayoutParams);
            LayoutParams southButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            southButtonLayoutParams.leftMargin = buttonWidth;
            southButtonLayoutParams.topMargin = buttonHeight * 2;
            southButton.setLayoutParams(southButtonLayoutParams);
            LayoutParams hintButtonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            hintButtonLayoutParams.leftMargin = buttonWidth * 2;
            hintButtonLayoutParams.topMargin = buttonHeight * 2;
            hintButton.setLayoutParams(hintButtonLayoutParams);
            // The base spans the full width behind the grid.
            baseView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Now set the knob to the center.
            int knobY = centerSize.y / 2;
            // Half sizes place the knob in the middle: for 900 and 180 that is (450 - 90, 450 -
            // 90) = (360, 360).
            int knobYY = knobSize.y / 2;
            int knobX = centerSize.x / 2;
            int knobXX = knobSize.x / 2;
            LayoutParams knobLayoutParams = new LayoutParams(knobSize.x, knobSize.y);
            knob.setLayoutParams(knobLayoutParams);
            moveView(knob, knobX - knobXX, knobY - knobYY);
            // Done after the layout is rebuilt, so the colours reflect the current location's
            // exits.
            applyBlockedKeys();
        }
        // The children are measured and placed by the RelativeLayout pass after their new
        // LayoutParams are set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured as newSize even when the specs are not EXACTLY, in which case centerSize keeps
        // its previous value.
        setMeasuredDimension(newSize, newSize);      // Force it to be square
    }

    /**
     * While enabled it consumes every event. DOWN and MOVE steer the knob, UP selects, and CANCEL
     * only re-centres. While disabled it returns false, so the touch passes to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!enabled) {
            return false;
        }
        switch (motionEvent.getAction()) {
            // A fresh touch clears the hold state left by the previous gesture. There is no break
            // here, so the press point is classified just like a move.
            case MotionEvent.ACTION_DOWN:
                holdPending = false;
                holdTriggered = false;
                removeCallbacks(holdRunnable);
            case MotionEvent.ACTION_MOVE:
                int eventX = (int) motionEvent.getX();
                int eventY = (int) motionEvent.getY();
                Point point = new Point(eventX, eventY);
                // We have a point, so allow a modest amount of buffer around center.
                int centerBuffer = centerSize.x / 5;
                // Use sensitivity with a fixed dead-zone to describe direction.
                int horizontalThreshold = (centerSize.x / 2) * sensitivity.getPercent() / 100;
                // For a 300 px view: the dead-zone buffer is 60, the horizontal threshold is
                // 150*5/100 = 7 (integer division) and the vertical threshold is 7.5.
                float verticalThresholdFloat = (float) sensitivity.getPercent() / 100.0f * ((float) centerSize.y / 2.0f);
                float X = point.x - ((float) centerSize.x / 2.0f);
                float Y = point.y - ((float) centerSize.y / 2.0f);
                // A touch counts as west only when x < 83 and as east only when x > 217 in that
                // example, with the same bands for north and south. West and east cannot both
                // hold, nor can north and south.
                boolean greatlyWest = X + (float) centerBuffer < -((float) horizontalThreshold);
                boolean greatlyEast = X - ((float) centerBuffer) > (float) horizontalThreshold;
                boolean greatlyNorth = Y + (float) centerBuffer < -verticalThresholdFloat;
                boolean greatlySouth = Y - ((float) centerBuffer) > verticalThresholdFloat;
                // Because each axis has at most one flag set, exactly one of the nine combinations
                // below matches. For example, a touch at (250, 50) is east and north, so it gives
                // NE.
                if (greatlyNorth && !greatlyWest && !greatlyEast && !greatlySouth) {
                    setDirection("N", false, false);
                }
                if (greatlyNorth && greatlyWest && !greatlyEast && !greatlySouth) {
                    setDirection("NW", false, false);
                }
                if (greatlyNorth && !greatlyWest && greatlyEast && !greatlySouth) {
                    setDirection("NE", false, false);
                }
                if (!greatlyNorth && !greatlyWest && !greatlyEast && greatlySouth) {
                    setDirection("S", false, false);
                }
                if (!greatlyNorth && greatlyWest && !greatlyEast && greatlySouth) {
                    setDirection("SW", false, false);
                }
                if (!greatlyNorth && !greatlyWest && greatlyEast && greatlySouth) {
                    setDirection("SE", false, false);
                }
                if (!greatlyNorth && greatlyWest && !greatlyEast && !greatlySouth) {
                    setDirection("W", false, false);
                }
                if (!greatlyNorth && !greatlyWest && greatlyEast && !greatlySouth) {
                    setDirection("E", false, false);
                }
                // Inside the central band on both axes the knob returns home immediately, without
                // animation.
                if (!greatlyNorth && !greatlySouth) {
                    if (!greatlyEast && !greatlyWest) {
                        setDirection("C", false, false);
                    }
                }
                // Resting on the hint cell posts the hold callback once; holdPending stops
                // repeated MOVE events from posting it again.
                if (direction == JoystickDirection.SouthEast) {
                    if (holdPending == false) {
                        int triggerDelay;
                        // The hold delay comes from an integer resource, in milliseconds, as
                        // postDelayed expects.
                        triggerDelay = getResources().getInteger(R.integer.JOYSTICKVIEW_WALKTHROUGH_TRIGGERED_DELAY);
                        postDelayed(holdRunnable, triggerDelay);
                        holdPending = true;
                    }
                } else {
                    // Leaving the hint cell before the delay runs out cancels the hold.
                    holdPending = false;
                    removeCallbacks(holdRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Tell the app we selected a direction.
                if (!holdTriggered) {
                    // Reports the cell under the finger at lift time, before updateAccessibility
                    // re-centres the knob. It is skipped when the hold already fired.
                    notifyDirectionSelected();
                }
                holdPending = false;
                // Slides the knob home. When notifyDirectionSelected has already re-centred it,
                // direction is Center and this call only re-checks accessibility.
                updateAccessibility();
                // Reports the gesture as a click for accessibility services.
                super.performClick();
                removeCallbacks(holdRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch selects nothing: the knob is re-centred and a pending hold is
                // dropped.
                holdPending = false;
                // Re-centres the knob without any selection being reported.
                updateAccessibility();
                removeCallbacks(holdRunnable);
                break;
        }
        // Every event is consumed while enabled, so the whole gesture keeps coming to this view.
        return true;
    }

    /**
     * Shared entry point for the timed hold and the accessibility long-click, both of which report
     * a release.
     */
    public static void triggerRelease(JoystickView view) {
        view.fireRelease();
    }

    /**
     * Only touch handling stops; the listener, the cell colours and the accessibility clicks are
     * unchanged.
     */
    public void disable() {
        enabled = false;
    }

    /**
     * Percent of half the view size added to the fixed dead-zone buffer. MediumHigh is 5.
     */
    public enum Sensitivity {
        MediumHigh(5);
        public final int percent;

        Sensitivity(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }
    }

    /**
     * The eight compass cells plus Center for home. Released is set only by a forced centring and
     * is reported once to onDirectionChanged.
     */
    public enum JoystickDirection {
        North, South, East, West, NorthEast, SouthEast, NorthWest, SouthWest, Center, Released
    }

    /**
     * The colour state of a cell: off is white, on is green and blocked is red by default.
     */
    public enum LedState {
        LEDColourOff, LEDColourOn, LEDColourBlocked
    }

    /**
     * Uses translation rather than layout, so moving the knob triggers no relayout. The offsets
     * are relative to the knob's laid-out position at the top-left of this view.
     */
    public void moveView(ImageView view, int newXPos, int newYPos) {
        view.setTranslationX(newXPos);
        view.setTranslationY(newYPos);
    }

    /**
     * Paints one cell and records its state. North, South, East and West map to their own buttons,
     * while NorthEast, SouthEast, NorthWest and SouthWest map to look-around, hint, up and down.
     */
    public void setLedState(JoystickDirection joystickDirection, LedState state) {
        switch (joystickDirection) {
            case North:
                // A cell with no button is skipped without recording a state.
                if (northButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        // An Off request keeps a blocked cell red only when colorsEnabled is set
                        // and the cell is not already recorded as Off. With the default
                        // colorsEnabled false, a blocked north turns white again on every reset.
                        if (northBlocked && colorsEnabled && (northLed != LedState.LEDColourOff)) {
                            northLed = LedState.LEDColourBlocked;
                            northButton.setColorFilter(blockedColor);
                            break;
                        }
                        northLed = LedState.LEDColourOff;
                        northButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        // An On request for a blocked direction paints red instead of green.
                        // Pushing toward a wall therefore shows red while the finger is held.
                        if (northBlocked == true) {
                            northLed = LedState.LEDColourBlocked;
                            northButton.setColorFilter(blockedColor);
                            break;
                        }
                        northLed = LedState.LEDColourOn;
                        northButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        northLed = LedState.LEDColourBlocked;
                        northButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            case South:
                if (southButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        if (southBlocked && colorsEnabled && (southLed != LedState.LEDColourOff)) {
                            southLed = LedState.LEDColourBlocked;
                            southButton.setColorFilter(blockedColor);
                            break;
                        }
                        southLed = LedState.LEDColourOff;
                        southButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        if (southBlocked == true) {
                            southLed = LedState.LEDColourBlocked;
                            southButton.setColorFilter(blockedColor);
                            break;
                        }
                        southLed = LedState.LEDColourOn;
                        southButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        southLed = LedState.LEDColourBlocked;
                        southButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            case East:
                if (eastButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        if (eastBlocked && colorsEnabled && (eastLed != LedState.LEDColourOff)) {
                            eastLed = LedState.LEDColourBlocked;
                            eastButton.setColorFilter(blockedColor);
                            break;
                        }
                        eastLed = LedState.LEDColourOff;
                        eastButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        if (eastBlocked == true) {
                            eastLed = LedState.LEDColourBlocked;
                            eastButton.setColorFilter(blockedColor);
                            break;
                        }
                        eastLed = LedState.LEDColourOn;
                        eastButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        eastLed = LedState.LEDColourBlocked;
                        eastButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            case West:
                if (westButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        if (westBlocked && colorsEnabled && (westLed != LedState.LEDColourOff)) {
                            westLed = LedState.LEDColourBlocked;
                            westButton.setColorFilter(blockedColor);
                            break;
                        }
                        westLed = LedState.LEDColourOff;
                        westButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        if (westBlocked == true) {
                            westLed = LedState.LEDColourBlocked;
                            westButton.setColorFilter(blockedColor);
                            break;
                        }
                        westLed = LedState.LEDColourOn;
                        westButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        westLed = LedState.LEDColourBlocked;
                        westButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            // The look-around cell uses lookAroundBlocked, which applyBlockedKeys does not change.
            case NorthEast:
                if (lookAroundButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        if (lookAroundBlocked && colorsEnabled && (lookAroundLed != LedState.LEDColourOff)) {
                            lookAroundLed = LedState.LEDColourBlocked;
                            lookAroundButton.setColorFilter(blockedColor);
                            break;
                        }
                        lookAroundLed = LedState.LEDColourOff;
                        lookAroundButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        if (lookAroundBlocked == true) {
                            lookAroundLed = LedState.LEDColourBlocked;
                            lookAroundButton.setColorFilter(blockedColor);
                            break;
                        }
                        lookAroundLed = LedState.LEDColourOn;
                        lookAroundButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        lookAroundLed = LedState.LEDColourBlocked;
                        lookAroundButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            // The hint cell uses hintEnabled where the other cells use their blocked flag.
            case SouthEast:
                if (downButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        // When hints are enabled and colours are on, switching the hint cell off
                        // leaves it red.
                        if (hintEnabled && colorsEnabled && (hintLed != LedState.LEDColourOff)) {
                            hintLed = LedState.LEDColourBlocked;
                            hintButton.setColorFilter(blockedColor);
                            break;
                        }
                        hintLed = LedState.LEDColourOff;
                        hintButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        // When hints are enabled, pressing the hint cell paints it red rather than
                        // green.
                        if (hintEnabled == true) {
                            hintLed = LedState.LEDColourBlocked;
                            hintButton.setColorFilter(blockedColor);
                            break;
                        }
                        hintLed = LedState.LEDColourOn;
                        hintButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        hintLed = LedState.LEDColourBlocked;
                        hintButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            // The up cell follows upBlocked, which applyBlockedKeys sets from the Up exit.
            case NorthWest:
                if (upButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        if (upBlocked && colorsEnabled && (upLed != LedState.LEDColourOff)) {
                            upLed = LedState.LEDColourBlocked;
                            upButton.setColorFilter(blockedColor);
                            break;
                        }
                        upLed = LedState.LEDColourOff;
                        upButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        if (upBlocked == true) {
                            upLed = LedState.LEDColourBlocked;
                            upButton.setColorFilter(blockedColor);
                            break;
                        }
                        upLed = LedState.LEDColourOn;
                        upButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        upLed = LedState.LEDColourBlocked;
                        upButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            // The down cell follows downBlocked, which applyBlockedKeys sets from the Down exit.
            case SouthWest:
                if (downButton == null) {
                    break;
                }
                switch (state) {
                    case LEDColourOff:
                        if (downBlocked && colorsEnabled && (downLed != LedState.LEDColourOff)) {
                            downLed = LedState.LEDColourBlocked;
                            downButton.setColorFilter(blockedColor);
                            break;
                        }
                        downLed = LedState.LEDColourOff;
                        downButton.setColorFilter(offColor);
                        break;
                    case LEDColourOn:
                        if (downBlocked == true) {
                            downLed = LedState.LEDColourBlocked;
                            downButton.setColorFilter(blockedColor);
                            break;
                        }
                        downLed = LedState.LEDColourOn;
                        downButton.setColorFilter(onColor);
                        break;
                    case LEDColourBlocked:
                        downLed = LedState.LEDColourBlocked;
                        downButton.setColorFilter(blockedColor);
                        break;
                }
                break;
            // Center and Released have no cell, so nothing is painted for them.
            default:
        }
    }

    /**
     * Passing null silences every notification. notifyDirectionSelected and fireRelease then also
     * skip their re-centring.
     */
    public void setListener(final JoystickListener listener) {
        this.listener = listener;
    }

    /**
     * Switches every cell off through setLedState, so the blocked rules still apply. With true,
     * all recorded states are cleared to Off first, which makes even blocked cells turn white.
     */
    public void resetLeds(boolean shouldRestoreLedStates) {
        if (shouldRestoreLedStates) {
            upLed = northLed = lookAroundLed = westLed = eastLed = hintLed = southLed = downLed = LedState.LEDColourOff;
        }
        setLedState(JoystickDirection.NorthEast, LedState.LEDColourOff);
        setLedState(JoystickDirection.North, LedState.LEDColourOff);
        setLedState(JoystickDirection.NorthWest, LedState.LEDColourOff);
        setLedState(JoystickDirection.East, LedState.LEDColourOff);
        setLedState(JoystickDirection.West, LedState.LEDColourOff);
        setLedState(JoystickDirection.SouthEast, LedState.LEDColourOff);
        setLedState(JoystickDirection.South, LedState.LEDColourOff);
        setLedState(JoystickDirection.SouthWest, LedState.LEDColourOff);
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Re-centres the knob with animation on every call, then syncs the buttons with the system
     * accessibility state. The button setup is redone only when that state has changed since the
     * last call.
     */
    public void updateAccessibility() {
        setDirection("C", true, true);
        // The forced centring leaves Released, which listeners have just been told about. It is
        // overwritten with Center here without a second notification.
        direction = JoystickDirection.Center;
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing manager counts as accessibility being off.
        boolean isAccessibilityEnabled = accessibilityManager != null && accessibilityManager.isEnabled();
        if (isAccessibilityEnabled != accessibilityEnabled) {
            accessibilityEnabled = isAccessibilityEnabled;
            // With accessibility on, every cell becomes a focusable, clickable button with a
            // spoken description. With it off, the cells return to being pictures under the touch
            // handler.
            northButton.setClickable(accessibilityEnabled);
            northButton.setFocusable(accessibilityEnabled);
            southButton.setClickable(accessibilityEnabled);
            southButton.setFocusable(accessibilityEnabled);
            eastButton.setClickable(accessibilityEnabled);
            eastButton.setFocusable(accessibilityEnabled);
            westButton.setClickable(accessibilityEnabled);
            westButton.setFocusable(accessibilityEnabled);
            lookAroundButton.setClickable(accessibilityEnabled);
            lookAroundButton.setFocusable(accessibilityEnabled);
            upButton.setClickable(accessibilityEnabled);
            upButton.setFocusable(accessibilityEnabled);
            hintButton.setClickable(accessibilityEnabled);
            hintButton.setFocusable(accessibilityEnabled);
            downButton.setClickable(accessibilityEnabled);
            downButton.setFocusable(accessibilityEnabled);
            // With accessibility on, a long-click on the hint cell stands in for the timed hold
            // and reports a release.
            if (accessibilityEnabled) {
                hintButton.setLongClickable(true);
                hintButton.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        JoystickView.triggerRelease(JoystickView.this);
                        return true;
                    }
                });
            } else {
                hintButton.setLongClickable(false);
                hintButton.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Sends the current direction, including Released for a forced return.
     */
    public final synchronized void notifyDirectionChanged() {
        if (this.listener != null) {
            this.listener.onDirectionChanged(direction);
        }
    }

    /**
     * Reports the direction at lift time and then re-centres the knob. Both steps are skipped
     * after a hold, and holdTriggered is cleared only when a listener is set.
     */
    public final synchronized void notifyDirectionSelected() {
        if (this.listener != null) {
            if (!holdTriggered) {
                this.listener.onDirectionSelected(direction);
                updateAccessibility();
            }
            holdTriggered = false;
        }
    }

    /**
     * Reports a release and re-centres the knob. With no listener set, neither happens.
     */
    public final synchronized void fireRelease() {
        if (this.listener != null) {
            this.listener.onReleased();
            updateAccessibility();
        }
    }

    /**
     * Always reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Runs on the UI thread after the hold delay. It acts only if the hold is still pending: it
     * marks it triggered so the next lift selects nothing, then reports a release.
     */
    public Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            if (holdPending) {
                holdPending = false;
                holdTriggered = true;
                triggerRelease(JoystickView.this);
            }
        }
    };

    /**
     * Callbacks run on the thread that delivers the touch or the posted hold.
     */
    public interface JoystickListener {
        /**
         * Called when the hint cell is held for the delay or long-clicked under accessibility.
         */
        void onReleased();

        /**
         * Called each time the knob enters a new cell or returns home.
         */
        void onDirectionChanged(JoystickDirection direction);

        /**
         * Called on lift with the cell the finger was in, which is Center for a lift in the dead
         * zone.
         */
        void onDirectionSelected(JoystickDirection direction);
    }
}
