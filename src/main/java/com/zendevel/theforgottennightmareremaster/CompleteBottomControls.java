/*
 * Builds and positions the bottom half of the game screen: a command line with an execute button,
 * a bordered panel holding a MapContainerView, a sliding cover with verb and object pickers, a
 * use-item picker, and a map toggle with a joystick. init creates the views for tablet or phone,
 * and layoutControls places them in pixels once onMeasure has supplied the width and
 * setScreenHeight the height. The chosen verb, object and indirect object live in fields, and
 * updateCommandText joins them into the command line; setVerb switches use mode, showing the use
 * picker and starting a BottomSlideAnimation on the map container. Checking the map toggle makes
 * toggleMap slide the cover down by slideAwayOffset and blank the command line, and pickers that
 * refreshState flags while the map is shown are rebuilt when it hides. Joystick directions either
 * preview their command text through showLabel or send it to the game through onMapAction.
 */
package com.zendevel.theforgottennightmareremaster;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import adventure.engine.Verb;

import app.ui.controls.BottomControlsListener;
import app.ui.controls.BottomMapToggleListener;
import app.ui.controls.BottomSlideAnimation;
import app.ui.controls.ExecuteClickListener;
import app.ui.controls.IndirectObjectPickerListener;
import app.ui.controls.JoystickView;
import app.ui.controls.LabelData;
import app.ui.controls.MapContainerView;
import app.ui.controls.ObjectPickerListener;
import app.ui.controls.ScrollItemView;
import app.ui.controls.VerbPickerListener;

import app.util.BitmapLoader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class CompleteBottomControls extends FrameLayout {
    /**
     * Read once in init from R.bool.istablet. It picks both the view tree init builds and the
     * layoutControls branch, and the two must agree: on tablets mapToggle and mapView are direct
     * children of this control, while on phones they sit inside mapContainer, so their margins
     * mean different things.
     */
    public boolean isTablet = false;
    /**
     * Starts true, and init clears it only for a landscape configuration, so any other orientation
     * value counts as portrait; only the tablet branch of layoutControls reads it.
     */
    public boolean isPortrait = true;
    /**
     * The three parts of the command shown in commandTextView. object and indirectObject hold
     * labels taken from the main and use pickers, and indirectObject is shown only while the verb
     * is the Use name.
     */
    public String verb;
    public String object;
    public String indirectObject;
    /**
     * x is written by onMeasure and y by setScreenHeight. Whichever of the two is set while the
     * other is already above zero marks the layout ready and runs layoutControls.
     */
    public Point screenSize = new Point(0, 0);
    /**
     * Mirrors mapToggle's checked state as of the last toggleMap call. Between a check change and
     * that call the two can differ, and toggleMap uses that difference to detect a change.
     */
    public boolean mapVisible = false;
    public MapContainerView gameView;
    /**
     * Only setVerb changes it, by comparing the verb case-insensitively with the Use direction
     * name. refreshState reads it, while updateCommandText makes its own comparison instead.
     */
    public boolean useMode = false;
    /**
     * Both flags are set by refreshState. When toggleMap later hides the map, it rebuilds the main
     * picker if inventoryPending is set and the use picker if itemsPending is set, clearing each
     * flag first.
     */
    public boolean inventoryPending = false;
    public boolean itemsPending = false;
    /**
     * Every use calls loadStrings with the current context before reaching strings or game state.
     */
    public GameDataStore textProvider = GameDataStore.getInstance();
    public Listener listener;
    /**
     * False until both screen dimensions are known and layoutControls has run; refreshState does
     * nothing while it is false.
     */
    public boolean layoutReady;
    /**
     * Loaded with the raw SlideAwayPositionBottomMargin dimension at the start of each
     * layoutControls branch, then replaced with the cover's travel distance. toggleMap's animation
     * reads it on every frame.
     */
    public int slideAwayOffset;
    public View panelView;
    public Button executeButton;
    public AppCompatTextView commandTextView;
    public CustomActionScrollViewFrameLayout actionScrollView;
    public CustomActionScrollViewFrameLayout mainItemScrollView;
    public FrameLayout coverLayout;
    public FrameLayout mapContainer;
    public JoystickView mapView;
    public View rightPanel;
    public CustomActionScrollViewFrameLayout useItemScrollView;
    public ToggleButton mapToggle;
    /**
     * The last translationY written to coverLayout, in pixels. It is 0 while the cover sits over
     * the panel and slideAwayOffset when the cover is fully slid away; toggleMap starts each new
     * slide from it.
     */
    public float coverTranslation;

    /**
     * Stores the verb and, when it is the Use name, first hides the map. On tablets it unchecks
     * mapToggle before calling toggleMap, while on phones toggleMap only syncs mapVisible to
     * whatever the toggle already shows. Use mode changes only on a transition, so choosing Use
     * twice starts no second animation.
     */
    public void setVerb(String verb) {
        this.verb = verb;
        if (this.verb.equalsIgnoreCase(textProvider.loadStrings(getContext()).getDirectionName(Verb.Use))) {
            if (getResources().getBoolean(R.bool.istablet)) {
                this.mapToggle.setChecked(false);
            }
            this.toggleMap();
        }
        // Use is checked again after the map step, and the result drives the mode transition
        // below.
        boolean use = this.verb.equalsIgnoreCase(this.textProvider.loadStrings(this.getContext()).getDirectionName(Verb.Use));
        if (use != this.useMode) {
            this.useMode = use;
            // itemsPending is cleared because the use picker is rebuilt right here, so a later map
            // hide does not rebuild it a second time.
            if (useMode) {
                itemsPending = false;
                this.chooseIndirectObject();
            }
            // clearAnimation stops a slide still in progress before the new BottomSlideAnimation
            // starts.
            this.mapContainer.clearAnimation();
            BottomSlideAnimation animation = new BottomSlideAnimation(this);
            animation.setDuration(getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            this.mapContainer.startAnimation(animation);
            // Dropping any queued hide first means that leaving use mode and re-entering it within
            // the delay cannot hide the list that was just made visible.
            this.useItemScrollView.removeCallbacks(this.hideUseScroll);
            if (useMode) {
                this.useItemScrollView.setVisibility(View.VISIBLE);
            } else {
                // The hide waits for the same duration as the animation, so the use list stays
                // visible while the map container slides.
                this.useItemScrollView.postDelayed(this.hideUseScroll, getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
            }
        }
    }

    /**
     * Hides the use-item picker. setVerb posts it with a delay and removes it again whenever use
     * mode changes.
     */
    public Runnable hideUseScroll = new Runnable() {
        @Override
        public void run() {
            CompleteBottomControls.this.useItemScrollView.setVisibility(GONE);
        }
    };

    /**
     * Sets pixel sizes and margins for every child from screenSize and dimension resources, so it
     * needs both screen dimensions and the views created by init. Each call reloads
     * slideAwayOffset from its resource before deriving the travel distance, so repeated layouts
     * do not compound it.
     */
    public final void layoutControls() {
        int controlCommandHeight, executeWidth, controlMapMargin, commandMargin;
        int executeRightMargin, executeTopMargin, commandTopMargin;
        int panelViewLeftMargin, panelViewTopMargin, coverElementMargin, mapToggleWidth, mapToggleHeight;
        // There are three layouts. Tablet portrait and tablet landscape share the left-panel
        // arithmetic and differ in the command row width and the joystick column. The phone branch
        // uses a narrower panel and nests the joystick inside mapContainer.
        if (isTablet) {
            if (this.isPortrait) {
                executeWidth = (int) getResources().getDimension(R.dimen.ExecuteButtonWidth);
                controlCommandHeight = (int) getResources().getDimension(R.dimen.CommandAndExecuteButtonHeight);
                commandMargin = (int) getResources().getDimension(R.dimen.ControlsMargin);
                controlMapMargin = (int) getResources().getDimension(R.dimen.JoystickOuterMargin);
                // Holds the raw bottom margin only until the travel distance is derived from it
                // below. For a cover 900 pixels high and a margin of 50, the offset becomes 850,
                // and sliding by 850 leaves 50 pixels of the cover above the panel's bottom edge.
                slideAwayOffset = (int) getResources().getDimension(R.dimen.SlideAwayPositionBottomMargin);
                coverElementMargin = (int) getResources().getDimension(R.dimen.OverlayMargin);
                int gameViewMargin = (int) getResources().getDimension(R.dimen.MapViewMargin);
                mapToggleWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
                mapToggleHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);
                FrameLayout.LayoutParams executeButtonParams = new FrameLayout.LayoutParams(executeWidth, controlCommandHeight);
                // Used as the command text width: the row is the screen width minus the button
                // minus three margins. With a width of 1200, a button of 200 and margins of 10, it
                // is 970, so the text spans 10 to 980 and the button 990 to 1190.
                executeRightMargin = (this.screenSize.x - executeWidth) - (commandMargin * 3);
                executeTopMargin = commandMargin;
                executeButtonParams.topMargin = executeTopMargin;
                executeButtonParams.leftMargin = executeRightMargin + commandMargin * 2;
                executeButton.setLayoutParams(executeButtonParams);
                FrameLayout.LayoutParams commandTextViewParams = new FrameLayout.LayoutParams(executeRightMargin, controlCommandHeight);
                commandTextViewParams.leftMargin = commandMargin;
                commandTextViewParams.topMargin = commandMargin;
                commandTextView.setLayoutParams(commandTextViewParams);
                // panelViewLeftMargin and panelViewTopMargin serve as the panel's width and
                // height: three quarters of the width left after three margins, and everything
                // below the command row. With 1200 by 1000, margins of 10 and a row of 60, they
                // come to 878 (877.5 rounded) and 920, placing the panel at top 80 and reaching
                // the bottom edge.
                panelViewLeftMargin = Math.round(0.75f * (this.screenSize.x - commandMargin * 3));
                panelViewTopMargin = this.screenSize.y - commandMargin * 2 - controlCommandHeight;
                FrameLayout.LayoutParams panelViewParams = new FrameLayout.LayoutParams(panelViewLeftMargin, panelViewTopMargin);
                panelViewParams.leftMargin = commandMargin;
                commandTopMargin = controlCommandHeight + commandMargin * 2;
                panelViewParams.topMargin = commandTopMargin;
                panelView.setLayoutParams(panelViewParams);
                FrameLayout.LayoutParams gameViewParams = new FrameLayout.LayoutParams(panelViewLeftMargin - gameViewMargin * 2, panelViewTopMargin - gameViewMargin * 2);
                gameViewParams.leftMargin = panelViewParams.leftMargin + gameViewMargin;
                gameViewParams.topMargin = commandTopMargin + gameViewMargin;
                gameView.setLayoutParams(gameViewParams);
                // The cover is inset by the overlay margin on the left, right and top only, so its
                // bottom lines up with the panel's bottom. slideAwayOffset is computed from this
                // height.
                FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(panelViewLeftMargin - coverElementMargin * 2, panelViewTopMargin - coverElementMargin);
                coverLayoutParams.leftMargin = panelViewParams.leftMargin + coverElementMargin;
                coverLayoutParams.topMargin = panelViewParams.topMargin + coverElementMargin;
                coverLayout.setLayoutParams(coverLayoutParams);
                // distance the cover slides down: its height minus the bottom margin
                this.slideAwayOffset = (panelViewTopMargin - coverElementMargin) - this.slideAwayOffset;
                // Splits the cover width, less three margins, into thirds; the action and main
                // item pickers each take one third minus a margin, side by side. A cover 858 wide
                // with margins of 10 gives round(828 / 3) = 276, and pickers 266 wide at left 10
                // and 286.
                int actionWidth = Math.round((float) (coverLayoutParams.width - commandMargin * 3) / 3.0f);
                FrameLayout.LayoutParams actionScrollViewParams = new FrameLayout.LayoutParams(actionWidth - commandMargin, coverLayoutParams.height - commandMargin * 2);
                actionScrollViewParams.leftMargin = commandMargin;
                actionScrollViewParams.topMargin = commandMargin;
                actionScrollView.setLayoutParams(actionScrollViewParams);
                FrameLayout.LayoutParams mainItemScrollViewParams = new FrameLayout.LayoutParams(actionScrollViewParams.width, actionScrollViewParams.height);
                mainItemScrollViewParams.leftMargin = actionScrollViewParams.leftMargin + actionScrollViewParams.width + commandMargin;
                mainItemScrollViewParams.topMargin = commandMargin;
                mainItemScrollView.setLayoutParams(mainItemScrollViewParams);
                // The right panel takes the remaining quarter of the width. On tablets it, the use
                // picker and the map container are children of coverLayout, so these margins are
                // in cover coordinates and the whole column slides with the cover.
                int rightPanelWidth = Math.round((float) (this.screenSize.x - commandMargin * 3) - panelViewLeftMargin);
                FrameLayout.LayoutParams rightPanelParams = new FrameLayout.LayoutParams(rightPanelWidth, panelViewTopMargin);
                rightPanelParams.leftMargin = mainItemScrollViewParams.leftMargin + mainItemScrollViewParams.width + commandMargin;
                rightPanelParams.topMargin = commandMargin;
                rightPanel.setLayoutParams(rightPanelParams);
                FrameLayout.LayoutParams useItemScrollViewParams = new FrameLayout.LayoutParams(rightPanelWidth - commandMargin * 2, panelViewTopMargin - commandMargin * 2);
                useItemScrollViewParams.leftMargin = rightPanelParams.leftMargin + commandMargin;
                useItemScrollViewParams.topMargin = rightPanelParams.topMargin + commandMargin;
                useItemScrollView.setLayoutParams(useItemScrollViewParams);
                FrameLayout.LayoutParams mapContainerParams = new FrameLayout.LayoutParams(rightPanelParams.width - coverElementMargin * 2, rightPanelParams.height - coverElementMargin);
                mapContainerParams.leftMargin = rightPanelParams.leftMargin + coverElementMargin;
                mapContainerParams.topMargin = rightPanelParams.topMargin + coverElementMargin;
                mapContainer.setLayoutParams(mapContainerParams);
                // The joystick column is the right quarter of the screen. controlSize is its left
                // edge, and the square joystick is that quarter less twice the joystick margin.
                // With a width of 1200 and a joystick margin of 20, the edge is 900 and the side
                // is 260.
                int controlSize = Math.round((float) this.screenSize.x * 0.75f);
                int controlMapSize = Math.round((float) (this.screenSize.x / 4.0f - controlMapMargin * 2));
                int controlVerticalMargin = commandMargin + controlCommandHeight;
                // This is the height left under the command row after the toggle and joystick,
                // split into three equal gaps: above the toggle, between toggle and joystick, and
                // below the joystick.
                int controlExecuteSize = Math.round((this.screenSize.y - controlVerticalMargin - mapToggleHeight - controlMapSize) / 3.0f);
                FrameLayout.LayoutParams mapToggleParams = new FrameLayout.LayoutParams(mapToggleWidth, mapToggleHeight);
                // Centres the toggle over the joystick by taking the joystick's centre minus half
                // the toggle width. Continuing the example, the joystick spans 920 to 1180 with
                // its centre at 1050, so a 100-wide toggle gets left 1000.
                mapToggleParams.leftMargin = Math.round((float) controlMapSize / 2.0f) + controlSize - Math.round(mapToggleWidth / 2) + controlMapMargin;
                mapToggleParams.topMargin = controlVerticalMargin + controlExecuteSize;
                mapToggle.setLayoutParams(mapToggleParams);
                FrameLayout.LayoutParams mapViewParams = new FrameLayout.LayoutParams(controlMapSize, controlMapSize);
                mapViewParams.leftMargin = controlSize + controlMapMargin;
                // The joystick sits after one gap, the toggle and a second gap, leaving the third
                // gap at the bottom.
                mapViewParams.topMargin = controlVerticalMargin + (controlExecuteSize * 2) + mapToggleParams.height;
                mapView.setLayoutParams(mapViewParams);
            } else {
                executeWidth = (int) getResources().getDimension(R.dimen.ExecuteButtonWidth);
                controlCommandHeight = (int) getResources().getDimension(R.dimen.CommandAndExecuteButtonHeight);
                commandMargin = (int) getResources().getDimension(R.dimen.ControlsMargin);
                controlMapMargin = (int) getResources().getDimension(R.dimen.JoystickOuterMargin);
                slideAwayOffset = (int) getResources().getDimension(R.dimen.SlideAwayPositionBottomMargin);
                coverElementMargin = (int) getResources().getDimension(R.dimen.OverlayMargin);
                int gameViewMargin = (int) getResources().getDimension(R.dimen.MapViewMargin);
                mapToggleWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
                mapToggleHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);
                FrameLayout.LayoutParams executeButtonParams = new FrameLayout.LayoutParams(executeWidth, controlCommandHeight);
                // In landscape the command row spans only the left three quarters of the width.
                // With a width of 1600, a 200 button and margins of 10, the text width is 1200 -
                // 200 - 30 = 970.
                executeRightMargin = (Math.round(this.screenSize.x * 0.75f) - executeWidth) - (commandMargin * 3);
                executeTopMargin = commandMargin;
                executeButtonParams.topMargin = executeTopMargin;
                executeButtonParams.leftMargin = executeRightMargin + commandMargin * 2;
                executeButton.setLayoutParams(executeButtonParams);
                FrameLayout.LayoutParams commandTextViewParams = new FrameLayout.LayoutParams(executeRightMargin, controlCommandHeight);
                commandTextViewParams.leftMargin = commandMargin;
                commandTextViewParams.topMargin = commandMargin;
                commandTextView.setLayoutParams(commandTextViewParams);
                panelViewLeftMargin = Math.round(0.75f * (this.screenSize.x - commandMargin * 3));
                panelViewTopMargin = this.screenSize.y - commandMargin * 2 - controlCommandHeight;
                FrameLayout.LayoutParams panelViewParams = new FrameLayout.LayoutParams(panelViewLeftMargin, panelViewTopMargin);
                panelViewParams.leftMargin = commandMargin;
                commandTopMargin = controlCommandHeight + commandMargin * 2;
                panelViewParams.topMargin = commandTopMargin;
                panelView.setLayoutParams(panelViewParams);
                FrameLayout.LayoutParams gameViewParams = new FrameLayout.LayoutParams(panelViewLeftMargin - gameViewMargin * 2, panelViewTopMargin - gameViewMargin * 2);
                gameViewParams.leftMargin = panelViewParams.leftMargin + gameViewMargin;
                gameViewParams.topMargin = commandTopMargin + gameViewMargin;
                gameView.setLayoutParams(gameViewParams);
                FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(panelViewLeftMargin - coverElementMargin * 2, panelViewTopMargin - coverElementMargin);
                coverLayoutParams.leftMargin = panelViewParams.leftMargin + coverElementMargin;
                coverLayoutParams.topMargin = panelViewParams.topMargin + coverElementMargin;
                coverLayout.setLayoutParams(coverLayoutParams);
                // distance the cover slides down: its height minus the bottom margin
                this.slideAwayOffset = (panelViewTopMargin - coverElementMargin) - this.slideAwayOffset;
                int actionWidth = Math.round((float) (coverLayoutParams.width - commandMargin * 3) / 3.0f);
                FrameLayout.LayoutParams actionScrollViewParams = new FrameLayout.LayoutParams(actionWidth - commandMargin, coverLayoutParams.height - commandMargin * 2);
                actionScrollViewParams.leftMargin = commandMargin;
                actionScrollViewParams.topMargin = commandMargin;
                actionScrollView.setLayoutParams(actionScrollViewParams);
                FrameLayout.LayoutParams mainItemScrollViewParams = new FrameLayout.LayoutParams(actionScrollViewParams.width, actionScrollViewParams.height);
                mainItemScrollViewParams.leftMargin = actionScrollViewParams.leftMargin + actionScrollViewParams.width + commandMargin;
                mainItemScrollViewParams.topMargin = commandMargin;
                mainItemScrollView.setLayoutParams(mainItemScrollViewParams);
                int rightPanelWidth = Math.round((float) (this.screenSize.x - commandMargin * 3) - panelViewLeftMargin);
                FrameLayout.LayoutParams rightPanelParams = new FrameLayout.LayoutParams(rightPanelWidth, panelViewTopMargin);
                rightPanelParams.leftMargin = mainItemScrollViewParams.leftMargin + mainItemScrollViewParams.width + commandMargin;
                rightPanelParams.topMargin = commandMargin;
                rightPanel.setLayoutParams(rightPanelParams);
                FrameLayout.LayoutParams useItemScrollViewParams = new FrameLayout.LayoutParams(rightPanelWidth - commandMargin * 2, panelViewTopMargin - commandMargin * 2);
                useItemScrollViewParams.leftMargin = rightPanelParams.leftMargin + commandMargin;
                useItemScrollViewParams.topMargin = rightPanelParams.topMargin + commandMargin;
                useItemScrollView.setLayoutParams(useItemScrollViewParams);
                FrameLayout.LayoutParams mapContainerParams = new FrameLayout.LayoutParams(rightPanelParams.width - coverElementMargin * 2, rightPanelParams.height - coverElementMargin);
                mapContainerParams.leftMargin = rightPanelParams.leftMargin + coverElementMargin;
                mapContainerParams.topMargin = rightPanelParams.topMargin + coverElementMargin;
                mapContainer.setLayoutParams(mapContainerParams);
                // Here the joystick is measured against the full screen height, together with
                // three margins and the toggle, rather than against the space below the command
                // row.
                int controlMapSize = Math.round(this.screenSize.x / 4.0f - controlMapMargin * 2);
                int verticalSpace = this.screenSize.y - mapToggleHeight - controlMapSize - commandMargin * 3;
                // A negative remainder means the quarter-width joystick is taller than the height
                // allows, so its side shrinks by the overflow and the gaps become zero. With a
                // height of 600, a toggle of 80, a side of 540 and margins of 10, the remainder is
                // -50, giving a 490 side.
                if (verticalSpace < 0) {
                    // shrink the joystick so that it still fits the available height
                    controlMapSize += verticalSpace;
                    verticalSpace = 0;
                }
                // The remainder is again split into thirds. Only two of them are placed
                // explicitly: above the toggle, and between the toggle and the joystick.
                int mapToggleVerticalSpace = Math.round(verticalSpace / 3.0f);
                FrameLayout.LayoutParams mapToggleParams = new FrameLayout.LayoutParams(mapToggleWidth, mapToggleHeight);
                // toggle and joystick are centred in the rightmost quarter of the screen
                float quarterCenter = Math.round(this.screenSize.x * 0.25f) / 2.0f;
                // With a width of 1600, the quarter is 400 and its centre lies 200 from the right
                // edge, so a 100-wide toggle gets left 1600 - (50 + 200) = 1350 and its centre
                // sits at 1400.
                mapToggleParams.leftMargin = this.screenSize.x - (Math.round(mapToggleWidth / 2) + Math.round(quarterCenter));
                mapToggleParams.topMargin = commandMargin + mapToggleVerticalSpace;
                mapToggle.setLayoutParams(mapToggleParams);
                FrameLayout.LayoutParams mapViewParams = new FrameLayout.LayoutParams(controlMapSize, controlMapSize);
                mapViewParams.leftMargin = this.screenSize.x - (Math.round(controlMapSize / 2.0f) + Math.round(quarterCenter));
                // The joystick starts one gap and one margin below the toggle's bottom edge.
                mapViewParams.topMargin = mapToggleVerticalSpace * 2 + mapToggleParams.height + commandMargin * 2;
                mapView.setLayoutParams(mapViewParams);
            }
        } else {
            // On phones the two margin variables hold each other's resources. controlMapMargin
            // carries ControlsMargin and spaces the layout, while commandMargin carries
            // JoystickOuterMargin and insets the joystick inside mapContainer.
            commandMargin = (int) getResources().getDimension(R.dimen.JoystickOuterMargin);
            executeWidth = (int) getResources().getDimension(R.dimen.ExecuteButtonWidth);
            controlCommandHeight = (int) getResources().getDimension(R.dimen.CommandAndExecuteButtonHeight);
            controlMapMargin = (int) getResources().getDimension(R.dimen.ControlsMargin);
            slideAwayOffset = (int) getResources().getDimension(R.dimen.SlideAwayPositionBottomMargin);
            coverElementMargin = (int) getResources().getDimension(R.dimen.OverlayMargin);
            int panelElementMargin = (int) getResources().getDimension(R.dimen.MapViewMargin);
            mapToggleWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
            mapToggleHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);
            FrameLayout.LayoutParams executeParams = new FrameLayout.LayoutParams(executeWidth, controlCommandHeight);
            // The command row uses the full width. With a width of 720, a 200 button and margins
            // of 8, the text is 720 - 200 - 24 = 496 wide and the button starts at 512, ending 8
            // pixels from the edge.
            executeRightMargin = (this.screenSize.x - executeWidth) - (controlMapMargin * 3);
            executeTopMargin = controlMapMargin;
            executeParams.topMargin = executeTopMargin;
            executeParams.leftMargin = executeRightMargin + controlMapMargin * 2;
            executeButton.setLayoutParams(executeParams);
            // The margins are written into the params object just installed by setLayoutParams,
            // which has already requested a layout, so the next pass uses them.
            commandTextView.setLayoutParams(new FrameLayout.LayoutParams(executeRightMargin, controlCommandHeight));
            ((FrameLayout.LayoutParams) commandTextView.getLayoutParams()).leftMargin = controlMapMargin;
            ((FrameLayout.LayoutParams) commandTextView.getLayoutParams()).topMargin = controlMapMargin;
            // The phone panel gets 0.66 of the width left after three margins; the right panel
            // takes the rest.
            panelViewLeftMargin = Math.round(0.66f * (this.screenSize.x - controlMapMargin * 3));
            panelViewTopMargin = this.screenSize.y - controlMapMargin * 2 - controlCommandHeight;
            panelView.setLayoutParams(new FrameLayout.LayoutParams(panelViewLeftMargin, panelViewTopMargin));
            ((FrameLayout.LayoutParams) panelView.getLayoutParams()).leftMargin = controlMapMargin;
            ((FrameLayout.LayoutParams) panelView.getLayoutParams()).topMargin = controlCommandHeight + controlMapMargin * 2;
            gameView.setLayoutParams(new FrameLayout.LayoutParams(panelViewLeftMargin - panelElementMargin * 2, panelViewTopMargin - panelElementMargin * 2));
            ((FrameLayout.LayoutParams) gameView.getLayoutParams()).leftMargin = ((FrameLayout.LayoutParams) panelView.getLayoutParams()).leftMargin + panelElementMargin;
            ((FrameLayout.LayoutParams) gameView.getLayoutParams()).topMargin = ((FrameLayout.LayoutParams) panelView.getLayoutParams()).topMargin + panelElementMargin;
            int rightWidth = Math.round((float) (this.screenSize.x - controlMapMargin * 3 - panelViewLeftMargin));
            // On phones the right panel, use picker and map container are direct children of this
            // control. Their margins are therefore in its coordinates, and they stay put while the
            // cover slides.
            rightPanel.setLayoutParams(new FrameLayout.LayoutParams(rightWidth, panelViewTopMargin));
            ((FrameLayout.LayoutParams) rightPanel.getLayoutParams()).leftMargin = controlMapMargin * 2 + panelViewLeftMargin;
            ((FrameLayout.LayoutParams) rightPanel.getLayoutParams()).topMargin = controlCommandHeight + controlMapMargin * 2;
            int rightPanelMapControlsMargin = Math.round((float) (((FrameLayout.LayoutParams) rightPanel.getLayoutParams()).width - panelElementMargin * 2));
            // The use picker fills the right panel, inset by the panel margin on every side.
            useItemScrollView.setLayoutParams(new FrameLayout.LayoutParams(rightPanelMapControlsMargin, panelViewTopMargin - panelElementMargin * 2));
            ((FrameLayout.LayoutParams) useItemScrollView.getLayoutParams()).leftMargin = ((FrameLayout.LayoutParams) rightPanel.getLayoutParams()).leftMargin + panelElementMargin;
            ((FrameLayout.LayoutParams) useItemScrollView.getLayoutParams()).topMargin = ((FrameLayout.LayoutParams) rightPanel.getLayoutParams()).topMargin + panelElementMargin;
            coverLayout.setLayoutParams(new FrameLayout.LayoutParams(panelViewLeftMargin - coverElementMargin * 2, panelViewTopMargin - coverElementMargin));
            ((FrameLayout.LayoutParams) coverLayout.getLayoutParams()).leftMargin = ((FrameLayout.LayoutParams) panelView.getLayoutParams()).leftMargin + coverElementMargin;
            ((FrameLayout.LayoutParams) coverLayout.getLayoutParams()).topMargin = ((FrameLayout.LayoutParams) panelView.getLayoutParams()).topMargin + coverElementMargin;
            FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams) coverLayout.getLayoutParams();
            // distance the cover slides down: its height minus the bottom margin
            this.slideAwayOffset = (panelViewTopMargin - coverElementMargin) - this.slideAwayOffset;
            // The phone cover holds only two pickers, so its width less one margin is halved. A
            // cover 400 wide with margins of 8 gives 196, and each picker is 188 wide.
            int commandScrollWidth = Math.round((float) (coverLayoutParams.width - controlMapMargin) / 2.0f);
            actionScrollView.setLayoutParams(new FrameLayout.LayoutParams(commandScrollWidth - controlMapMargin, coverLayoutParams.height - controlMapMargin * 2));
            ((FrameLayout.LayoutParams) actionScrollView.getLayoutParams()).leftMargin = controlMapMargin;
            ((FrameLayout.LayoutParams) actionScrollView.getLayoutParams()).topMargin = controlMapMargin;
            FrameLayout.LayoutParams actionParams = (FrameLayout.LayoutParams) actionScrollView.getLayoutParams();
            mainItemScrollView.setLayoutParams(new FrameLayout.LayoutParams(actionParams.width, actionParams.height));
            ((FrameLayout.LayoutParams) mainItemScrollView.getLayoutParams()).leftMargin = actionParams.leftMargin + actionParams.width + controlMapMargin;
            ((FrameLayout.LayoutParams) mainItemScrollView.getLayoutParams()).topMargin = controlMapMargin;
            FrameLayout.LayoutParams rightPanelParams = (FrameLayout.LayoutParams) rightPanel.getLayoutParams();
            // The map container covers the right panel, inset on the sides and top, in the same
            // way the cover sits over the left panel.
            mapContainer.setLayoutParams(new FrameLayout.LayoutParams(rightPanelParams.width - coverElementMargin * 2, rightPanelParams.height - coverElementMargin));
            ((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).leftMargin = rightPanelParams.leftMargin + coverElementMargin;
            ((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).topMargin = rightPanelParams.topMargin + coverElementMargin;
            // Toggle and joystick are children of mapContainer on phones, so these are container
            // coordinates. The joystick is a square as wide as the container less two joystick
            // margins.
            int controlMapSize = Math.round((float) ((((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).width - commandMargin * 2)));
            // Here controlSize is one of three equal gaps in the container height left after the
            // toggle and joystick. The toggle starts after one gap, and the joystick after two
            // gaps plus the toggle.
            int controlSize = Math.round((float) ((((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).height - mapToggleHeight - controlMapSize) / 3.0f));
            mapToggle.setLayoutParams(new FrameLayout.LayoutParams(mapToggleWidth, mapToggleHeight));
            ((FrameLayout.LayoutParams) mapToggle.getLayoutParams()).leftMargin = Math.round((float) ((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).width / 2.0f) - Math.round(mapToggleWidth / 2);
            ((FrameLayout.LayoutParams) mapToggle.getLayoutParams()).topMargin = controlSize;
            mapView.setLayoutParams(new FrameLayout.LayoutParams(((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).width - commandMargin * 2, ((FrameLayout.LayoutParams) mapContainer.getLayoutParams()).width - commandMargin * 2));
            ((FrameLayout.LayoutParams) mapView.getLayoutParams()).leftMargin = commandMargin;
            ((FrameLayout.LayoutParams) mapView.getLayoutParams()).topMargin = controlSize * 2 + ((FrameLayout.LayoutParams) mapToggle.getLayoutParams()).height;
        }
    }

    /**
     * Rebuilds picker contents and map state after the game state changes, and returns at once
     * until layoutReady. While the map is shown, the map view is refreshed and both pickers are
     * only flagged, because toggleMap rebuilds them when the map hides.
     */
    public final void refreshState() {
        if (layoutReady) {
            mapView.applyBlockedKeys();
            // The flags are reset first, so only the branch below decides what stays pending.
            inventoryPending = false;
            itemsPending = false;
            if (mapVisible) {
                itemsPending = true;
                inventoryPending = true;
                gameView.mapView.refresh();
            } else {
                // Outside use mode the use picker is hidden, so its rebuild is deferred through
                // itemsPending until setVerb enters use mode or the map next hides. In use mode it
                // is rebuilt now.
                if (!useMode) {
                    itemsPending = true;
                } else {
                    chooseIndirectObject();
                }
                chooseObject();
            }
            // The map image is exposed to accessibility services only while the map is shown;
            // toggleMap sets the same value on each change.
            ImageView mapImage = this.gameView.mapView;
            if (mapImage != null) {
                mapImage.setImportantForAccessibility(!this.mapVisible
                        ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            updateCommandText();
        }
    }

    /**
     * Asks the listener's activity to hide the bottom cover through its top controls, and unchecks
     * that activity's bottomCoverToggle. Nothing happens without a listener.
     */
    public synchronized void notifyDone() {
        if (this.listener != null) {
            MainGameActivity activity = this.listener.getActivity();
            CompleteTopControls controls = activity.topControls;
            if (controls != null) {
                controls.hideBottomCover();
            }
            activity.bottomCoverToggle.setChecked(false);
        }
    }

    /**
     * Fills the main picker with inventory names, then visible item names, then door buttons, each
     * tagged with its kind. It sets object to the picker's closest item or, failing that, the
     * first entry. It does not refresh the command text; callers such as refreshState do that.
     */
    public final void chooseObject() {
        ArrayList<LabelData> items = new ArrayList<>();
        for (String s : textProvider.loadStrings(getContext()).state.getInventoryNames()) {
            items.add(new LabelData(ScrollItemView.ItemKind.Inventory, s));
        }
        for (String s : textProvider.loadStrings(getContext()).state.getVisibleNames()) {
            items.add(new LabelData(ScrollItemView.ItemKind.VisibleItem, s));
        }
        for (String s : textProvider.loadStrings(getContext()).state.getDoorButtons()) {
            items.add(new LabelData(ScrollItemView.ItemKind.VisibleDoor, s));
        }
        mainItemScrollView.setItems(items);
        // If the picker reports no closest item and all three lists are empty, items.get(0) throws
        // IndexOutOfBoundsException.
        LabelData closest = mainItemScrollView.getClosestItem() != null
                ? mainItemScrollView.getClosestItem() : items.get(0);
        object = closest.label;
    }

    /**
     * Uses the same list and fallback as chooseObject, but for the use picker and indirectObject,
     * and it refreshes the command text at the end.
     */
    public final void chooseIndirectObject() {
        ArrayList<LabelData> items = new ArrayList<>();
        for (String s : textProvider.loadStrings(getContext()).state.getInventoryNames()) {
            items.add(new LabelData(ScrollItemView.ItemKind.Inventory, s));
        }
        for (String s : textProvider.loadStrings(getContext()).state.getVisibleNames()) {
            items.add(new LabelData(ScrollItemView.ItemKind.VisibleItem, s));
        }
        for (String s : textProvider.loadStrings(getContext()).state.getDoorButtons()) {
            items.add(new LabelData(ScrollItemView.ItemKind.VisibleDoor, s));
        }
        useItemScrollView.setItems(items);
        LabelData closest = useItemScrollView.getClosestItem() != null
                ? useItemScrollView.getClosestItem() : items.get(0);
        indirectObject = closest.label;
        this.updateCommandText();
    }

    /**
     * Every constructor ends in init, which builds all child views, so the view fields are usable
     * as soon as construction returns.
     */
    public CompleteBottomControls(Context context) {
        super(context);
        init();
    }

    public CompleteBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompleteBottomControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the view tree for the device type, fills the verb picker, and picks the initial verb,
     * object and indirect object. Positions are not set here; they wait for layoutControls once
     * both screen dimensions arrive.
     */
    public void init() {
        layoutReady = false;
        textProvider.loadStrings(getContext());
        isTablet = getResources().getBoolean(R.bool.istablet);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        }
        mapVisible = false;
        // The tablet tree nests both pickers, the right panel, the use picker and the map
        // container inside coverLayout. It adds the toggle and joystick to this control last, so
        // they are drawn above the cover and stay in place when it slides.
        if (isTablet) {
            int minCommandTextSize = getResources().getInteger(R.integer.CommanLineFontMinimumSize);
            int maxCommandTextSize = getResources().getInteger(R.integer.CommanLineFontMaximumSize);
            BitmapDrawable panelBackground = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                    R.drawable.workspace_bacxkground));
            panelBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            setBackground(panelBackground);
            executeButton = BitmapLoader.createButton(getContext(), R.drawable.button, R.drawable.button_pushed);
            executeButton.setOnClickListener(new ExecuteClickListener(this));
            executeButton.setContentDescription(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.ExecuteButtonDescription));
            commandTextView = new AppCompatTextView(getContext());
            commandTextView.setTypeface(textProvider.getSerifTypeface());
            commandTextView.setBackgroundResource(R.drawable.command);
            commandTextView.setTextColor(Color.WHITE);
            commandTextView.setMaxLines(1);
            BitmapLoader.setAutoSizeText(commandTextView, minCommandTextSize, maxCommandTextSize, 2, TypedValue.COMPLEX_UNIT_SP);
            BitmapDrawable coverBackground = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.workspace_bacxkground));
            coverBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            BitmapDrawable mapContainerBackground = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.workspace_bacxkground));
            mapContainerBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            panelView = new ImageView(getContext());
            panelView.setBackgroundResource(R.drawable.border);
            gameView = new MapContainerView(getContext());
            coverLayout = new FrameLayout(getContext());
            coverLayout.setBackground(coverBackground);
            actionScrollView = new CustomActionScrollViewFrameLayout(getContext());
            actionScrollView.setDescription(CustomActionScrollViewFrameLayout.ScrollViewType.ActionScrollView);
            mainItemScrollView = new CustomActionScrollViewFrameLayout(getContext());
            mainItemScrollView.setDescription(CustomActionScrollViewFrameLayout.ScrollViewType.MainItemScrollView);
            mainItemScrollView.getScrollView().setListener(new ObjectPickerListener(this));
            rightPanel = new ImageView(getContext());
            rightPanel.setBackgroundResource(R.drawable.border);
            useItemScrollView = new CustomActionScrollViewFrameLayout(getContext());
            useItemScrollView.setDescription(CustomActionScrollViewFrameLayout.ScrollViewType.UseItemScrollView);
            // Hidden until setVerb enters use mode.
            useItemScrollView.setVisibility(View.GONE);
            useItemScrollView.getScrollView().setListener(new IndirectObjectPickerListener(this));
            mapContainer = new FrameLayout(getContext());
            mapContainer.setBackground(mapContainerBackground);
            mapToggle = BitmapLoader.createToggleButton(getContext(), R.drawable.largermapoff, R.drawable.largermapon);
            mapView = new JoystickView(getContext());
            mapToggle.setContentDescription(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.MapButtonDescription));
            mapToggle.setOnCheckedChangeListener(new BottomMapToggleListener(this));
            mapView.colorsEnabled = true;
            mapView.setListener(new BottomControlsListener(this));
            addView(executeButton);
            addView(commandTextView);
            addView(panelView);
            addView(gameView);
            coverLayout.addView(actionScrollView);
            coverLayout.addView(mainItemScrollView);
            coverLayout.addView(rightPanel);
            coverLayout.addView(useItemScrollView);
            coverLayout.addView(mapContainer);
            addView(coverLayout);
            addView(mapToggle);
            addView(mapView);
        } else {
            int minCommandTextSize = getResources().getInteger(R.integer.CommanLineFontMinimumSize);
            int maxCommandTextSize = getResources().getInteger(R.integer.CommanLineFontMaximumSize);
            BitmapDrawable panelBackground = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                    R.drawable.workspace_bacxkground));
            panelBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            setBackground(panelBackground);
            executeButton = BitmapLoader.createButton(getContext(), R.drawable.button, R.drawable.button_pushed);
            executeButton.setOnClickListener(new ExecuteClickListener(this));
            executeButton.setContentDescription(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.ExecuteButtonDescription));
            commandTextView = new AppCompatTextView(getContext());
            commandTextView.setTypeface(textProvider.getSerifTypeface());
            commandTextView.setBackgroundResource(R.drawable.command);
            commandTextView.setTextColor(Color.WHITE);
            commandTextView.setMaxLines(1);
            BitmapLoader.setAutoSizeText(commandTextView, minCommandTextSize, maxCommandTextSize, 2, TypedValue.COMPLEX_UNIT_SP);
            BitmapDrawable coverBackground = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.workspace_bacxkground));
            coverBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            BitmapDrawable mapContainerBackground = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.workspace_bacxkground));
            mapContainerBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            panelView = new View(getContext());
            panelView.setBackgroundResource(R.drawable.border);
            gameView = new MapContainerView(getContext());
            rightPanel = new ImageView(getContext());
            rightPanel.setBackgroundResource(R.drawable.border);
            useItemScrollView = new CustomActionScrollViewFrameLayout(getContext());
            useItemScrollView.setDescription(CustomActionScrollViewFrameLayout.ScrollViewType.UseItemScrollView);
            useItemScrollView.setVisibility(View.GONE);
            useItemScrollView.getScrollView().setListener(new IndirectObjectPickerListener(this));
            // On phones the cover holds just the action and main item pickers. The right panel,
            // use picker and map container are added directly to this control after the cover, so
            // they are drawn above it.
            coverLayout = new FrameLayout(getContext());
            coverLayout.setBackground(coverBackground);
            actionScrollView = new CustomActionScrollViewFrameLayout(getContext());
            actionScrollView.setDescription(CustomActionScrollViewFrameLayout.ScrollViewType.ActionScrollView);
            coverLayout.addView(actionScrollView);
            mainItemScrollView = new CustomActionScrollViewFrameLayout(getContext());
            mainItemScrollView.setDescription(CustomActionScrollViewFrameLayout.ScrollViewType.MainItemScrollView);
            coverLayout.addView(mainItemScrollView);
            mainItemScrollView.getScrollView().setListener(new ObjectPickerListener(this));
            mapContainer = new FrameLayout(getContext());
            mapContainer.setBackground(mapContainerBackground);
            mapToggle = BitmapLoader.createToggleButton(getContext(), R.drawable.largermapoff, R.drawable.largermapon);
            // Toggle and joystick live inside the map container here, which is why the phone
            // branch of layoutControls positions them in container coordinates.
            mapContainer.addView(mapToggle);
            mapView = new JoystickView(getContext());
            mapContainer.addView(mapView);
            mapToggle.setContentDescription(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.MapButtonDescription));
            mapToggle.setOnCheckedChangeListener(new BottomMapToggleListener(this));
            mapView.colorsEnabled = true;
            mapView.setListener(new BottomControlsListener(this));
            addView(executeButton);
            addView(commandTextView);
            addView(panelView);
            addView(gameView);
            addView(rightPanel);
            addView(coverLayout);
            addView(useItemScrollView);
            addView(mapContainer);
        }
        // Shared by both trees: the verb picker lists the command names in their given order.
        ArrayList<LabelData> commands = new ArrayList<>();
        List<String> verbs = textProvider.loadStrings(getContext()).state.getCommandNames();
        for (String s : verbs) {
            commands.add(new LabelData(ScrollItemView.ItemKind.Action, s));
        }
        actionScrollView.getScrollView().setListener(new VerbPickerListener(this));
        actionScrollView.setItems(commands);
        // The first command name becomes the initial verb, and an empty command list makes get(0)
        // throw. The verb is assigned directly rather than through setVerb, so use mode and the
        // map are left untouched.
        verb = verbs.get(0);
        // Object and indirect object are chosen after the verb, so updateCommandText, called at
        // the end of chooseIndirectObject, has all three parts.
        chooseObject();
        chooseIndirectObject();
        enableControls();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores the height and lays out when a width is already known. The width comes from
     * onMeasure, so the two may arrive in either order.
     */
    public void setScreenHeight(int height) {
        this.screenSize.y = height;
        if (this.screenSize.x > 0) {
            layoutReady = true;
            layoutControls();
        }
    }

    /**
     * Pauses all three pickers and disables execute, the toggle and the joystick. It then unchecks
     * the toggle and calls toggleMap, so a visible map is hidden and the cover slides back to 0.
     */
    public void disableControls() {
        if (this.actionScrollView != null) {
            actionScrollView.pauseScroll();
        }
        if (this.mainItemScrollView != null) {
            mainItemScrollView.pauseScroll();
        }
        if (this.useItemScrollView != null) {
            useItemScrollView.pauseScroll();
        }
        if (this.executeButton != null) {
            executeButton.setEnabled(false);
        }
        if (this.mapToggle != null) {
            mapToggle.setEnabled(false);
        }
        if (this.mapView != null) {
            mapView.disable();
        }
        if (this.mapToggle != null) {
            this.mapToggle.setChecked(false);
        }
        toggleMap();
    }

    /**
     * Reverses disableControls except for the map: the toggle stays unchecked, so the map remains
     * hidden until the toggle is checked again.
     */
    public void enableControls() {
        if (this.actionScrollView != null) {
            actionScrollView.resumeScroll();
        }
        if (this.mainItemScrollView != null) {
            mainItemScrollView.resumeScroll();
        }
        if (this.useItemScrollView != null) {
            useItemScrollView.resumeScroll();
        }
        if (this.executeButton != null) {
            executeButton.setEnabled(true);
        }
        if (this.mapToggle != null) {
            mapToggle.setEnabled(true);
        }
        if (this.mapView != null) {
            mapView.enable();
        }
    }

    /**
     * Each joystick direction sends a fixed command text to the game. Diagonals are reused for
     * look, hint, up and down. Any other direction sends nothing but still re-enables execute.
     */
    public final void onMapAction(JoystickView.JoystickDirection direction) {
        switch (direction) {
            case North:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.VisibleExitNorth));
                break;
            case South:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.VisibleExitSouth));
                break;
            case East:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.VisibleExitEast));
                break;
            case West:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.VisibleExitWest));
                break;
            case Center:
            case NorthEast:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.SingleWordLook));
                break;
            case SouthEast:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.SingleWordHint));
                break;
            case NorthWest:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.VisibleExitUp));
                break;
            case SouthWest:
                textProvider.loadStrings(getContext()).handleCommand(textProvider.loadStrings(getContext()).getMessage(ExamineResponse.VisibleExitDown));
                break;
        }
        // showLabel disables execute while a direction is held, so execute is enabled again after
        // any action, including directions that send nothing.
        enableExecute();
    }

    /**
     * Previews on the command line the text that onMapAction would send for the same direction,
     * with execute disabled in the meantime. Directions not listed leave execute disabled and the
     * text unchanged.
     */
    public static void showLabel(CompleteBottomControls bottomControls, JoystickView.JoystickDirection direction) {
        bottomControls.disableExecute();
        switch (direction) {
            case North:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.VisibleExitNorth));
                break;
            case South:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.VisibleExitSouth));
                break;
            case East:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.VisibleExitEast));
                break;
            case West:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.VisibleExitWest));
                break;
            case Center:
            case NorthEast:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.SingleWordLook));
                break;
            case SouthEast:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.SingleWordHint));
                break;
            case NorthWest:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.VisibleExitUp));
                break;
            case SouthWest:
                bottomControls.commandTextView.setText(bottomControls.textProvider.loadStrings(bottomControls.getContext()).getMessage(ExamineResponse.VisibleExitDown));
                break;
            // Released ends the preview: execute comes back, and updateCommandText replaces the
            // preview with the current command.
            case Released:
                bottomControls.enableExecute();
                bottomControls.updateCommandText();
                break;
            default:
                break;
        }
    }

    /**
     * Syncs mapVisible with the toggle's checked state. Only when the two differ does it update
     * execute, accessibility, pending pickers and the cover slide; the command text is refreshed
     * either way. It returns early while the toggle or cover does not yet exist.
     */
    public final void toggleMap() {
        if (this.mapToggle == null) {
            return;
        }
        if (this.coverLayout == null) {
            return;
        }
        if (mapVisible != this.mapToggle.isChecked()) {
            mapVisible = this.mapToggle.isChecked();
            if (mapVisible) {
                disableExecute();
            } else {
                enableExecute();
            }
            ImageView mapImage = this.gameView.mapView;
            if (mapImage != null) {
                mapImage.setImportantForAccessibility(mapVisible
                        ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            if (mapVisible) {
                gameView.mapView.refresh();
            } else {
                // Pickers flagged while the map was shown are rebuilt now that the cover is coming
                // back.
                if (inventoryPending) {
                    inventoryPending = false;
                    chooseObject();
                }
                if (itemsPending) {
                    itemsPending = false;
                    chooseIndirectObject();
                }
            }
            // Starting from the current translation lets a slide that is interrupted midway
            // reverse from where it stopped instead of jumping.
            final float startY = coverTranslation;
            coverLayout.clearAnimation();
            Animation animation = new Animation() {
                @Override
                public void applyTransformation(float time, Transformation transition) {
                    // Checked: the cover moves from startY to slideAwayOffset. At time 0.5, with
                    // startY 0 and an offset of 850, this gives 850 - 0.5 × 850 = 425. The toggle
                    // is read on every frame rather than captured at the start.
                    if (CompleteBottomControls.this.mapToggle.isChecked()) {
                        CompleteBottomControls.this.coverTranslation = slideAwayOffset - (1 - time) * (slideAwayOffset - startY);
                    } else {
                        // Unchecked: the cover moves from startY back to 0. At time 0.25, starting
                        // from 850, this gives 637.5.
                        CompleteBottomControls.this.coverTranslation = (1 - time) * startY;
                    }
                    // Movement is applied only through setTranslationY, and the Transformation is
                    // left untouched, so the final position persists after the animation ends.
                    CompleteBottomControls.this.coverLayout.setTranslationY(coverTranslation);
                }
            };
            animation.setDuration(getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            coverLayout.startAnimation(animation);
        }
        // This runs even when nothing changed, and it blanks the line while the map is shown.
        this.updateCommandText();
    }

    /**
     * restoreState and resumeState both perform a full refreshState, which does nothing before the
     * first layout.
     */
    public void restoreState() {
        refreshState();
    }

    public void resumeState() {
        refreshState();
    }

    /**
     * Updates the command line at once, unlike chooseObject, which only sets the field.
     */
    public void setObject(String object) {
        this.object = object;
        this.updateCommandText();
    }

    public void setIndirectObject(String indirectObject) {
        this.indirectObject = indirectObject;
        this.updateCommandText();
    }

    /**
     * Guarded on commandTextView, unlike updateCommandText, which assumes the view exists.
     */
    public void setCommandText(String text) {
        if (commandTextView != null) {
            commandTextView.setText(text);
        }
    }

    /**
     * Builds the verb, a space and the object; for the Use verb it appends the SingleWordOn
     * message and the indirect object. While the map is shown, the line is emptied instead. The
     * verb check is case-insensitive, matching setVerb.
     */
    public void updateCommandText() {
        String out = "";
        String cmd = verb + " " + object;
        if (verb != null) {
            if (verb.equalsIgnoreCase(this.textProvider.loadStrings(this.getContext()).getDirectionName(Verb.Use))) {
                cmd = cmd + " " + this.textProvider.loadStrings(this.getContext()).getMessage(ExamineResponse.SingleWordOn) + " " + this.indirectObject;
            }
        }
        if (!this.mapVisible) {
            out = out + cmd;
        }
        this.commandTextView.setText(out);
    }

    /**
     * Unlike setVerb, this only stores the verb and refreshes the text; use mode, the use picker
     * and the map are not touched.
     */
    public void updateVerb(String verb) {
        this.verb = verb;
        updateCommandText();
    }

    /**
     * There is no null check here: executeButton must already exist, and init creates it for both
     * device types.
     */
    public final void disableExecute() {
        executeButton.setEnabled(false);
    }

    public final void enableExecute() {
        executeButton.setEnabled(true);
    }

    @Override
    public void transformMatrixToGlobal(Matrix matrix) {
        super.transformMatrixToGlobal(matrix);
    }

    /**
     * Only an exact width that differs from the stored one triggers a layout, so repeated measure
     * passes with the same width skip layoutControls. layoutControls runs before super.onMeasure,
     * so the children are measured with their new layout params.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean widthChanged = width != this.screenSize.x && MeasureSpec.getMode(widthMeasureSpec) ==
                MeasureSpec.EXACTLY;
        if (widthChanged) {
            this.screenSize.x = width;
            if (this.screenSize.y > 0) {
                layoutReady = true;
                layoutControls();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A static entry point for delivering a joystick direction to a given instance; it only
     * forwards to onMapAction.
     */
    public static void dispatchMapEvent(CompleteBottomControls instance, JoystickView.JoystickDirection direction) {
        instance.onMapAction(direction);
    }

    /**
     * setListener stores it, and notifyDone uses its activity to reach the top controls and the
     * bottom cover toggle.
     */
    public static interface Listener {
        MainGameActivity getActivity();
    }
}
