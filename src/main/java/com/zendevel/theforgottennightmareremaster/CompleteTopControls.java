/*
 * Shows the story text in a FrameLayout that layers a walkthrough cover and a map cover over a
 * lockable scroll view holding a StoryView. bindItems replaces the text with saved phrases, and
 * refresh shows the engine's pending output without clearing. Both, like saveScrollPosition, store
 * a target offset and register a one-shot pre-draw listener that smooth-scrolls there once the new
 * content is laid out. readItems rebuilds an EventQueue from the displayed text views.
 * controlsVisible tracks whether the current location info has a nonzero priority and is handed to
 * StoryView each time text is shown.
 */
package com.zendevel.theforgottennightmareremaster;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import adventure.engine.EventQueue;
import adventure.engine.GameDataStore;
import adventure.engine.GameEngine;
import adventure.engine.Phrase;
import adventure.engine.TextEntry;
import app.ui.controls.CoverSlideAnimation;
import app.ui.controls.LockableScrollView;
import app.ui.controls.MapControls;
import app.ui.controls.MapCoverSlideAnimation;
import app.ui.controls.StoryTextView;
import app.ui.controls.StoryView;
import app.ui.controls.StoryViewDismissListener;
import app.ui.controls.WalkthroughView;

import java.util.ArrayList;
import java.util.List;

public class CompleteTopControls extends FrameLayout {

    /**
     * A marker with no methods; notifyListener casts the stored listener to
     * MainGameActivity.TopControlsHandler to reach displayDescriptionHint.
     */
    public interface TopControlsListener {

    }
    public GameDataStore game;

    public Point screenSize;
    public LockableScrollView scrollView;
    public StoryView contentLayout;
    public MapControls topCover;
    public WalkthroughView bottomCover;
    /**
     * bindItems, refresh and saveScrollPosition reset this to false. bindItems and refresh set it
     * true only for location info with a nonzero priority, and setControlsVisible can set it
     * directly.
     */
    public boolean controlsVisible;
    public TopControlsListener listener;

    public CompleteTopControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        game = GameDataStore.getInstance();
        screenSize = new Point(0,0);
        controlsVisible = false;
        // One-shot: after the first pre-draw it removes itself and returns false, which cancels
        // that drawing pass, so the smooth scroll starts before the content is drawn. An offset of
        // 0 means no scroll.
        scrollListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (scrollOffset != 0 && scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.smoothScrollTo(0, scrollOffset);
                }
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        };
        scrollOffset = 0;
        this.initViews();
    }

    /**
     * Does nothing when no listener is set; refresh calls it for location info with priority 0.
     */
    public final synchronized void notifyListener() {
        if (listener != null) {
            ((MainGameActivity.TopControlsHandler) listener).displayDescriptionHint();
        }
    }

    /**
     * The y position in pixels for the next pre-draw scroll: a caller's saved value in bindItems,
     * or StoryView's lastLineBottom in refresh and saveScrollPosition.
     */
    public int scrollOffset;
    public ViewTreeObserver.OnPreDrawListener scrollListener;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The size kept here is the view's own width and height. screenSize.y is passed to every
        // showText call, so text shown before the first layout gets a height of 0.
        screenSize.x = r - l;
        screenSize.y = b - t;
        super.onLayout(changed, l, t, r, b);
    }

    public static void setControlsVisible(CompleteTopControls controls, boolean visible) {
        controls.controlsVisible = visible;
    }

    public void setListener(TopControlsListener lis) {
        listener = lis;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    /**
     * Clears the story view, then shows the queue's phrases with the new-round argument false.
     * scrollY is where to scroll afterwards, such as a value saved earlier from getScrollOffset.
     * The scroll listener is added only while the view tree observer is alive.
     */
    public void bindItems(EventQueue events, int scrollY) {
        controlsVisible = false;
        contentLayout.removeAllViews();
        TextEntry info = game.loadStrings(this.getContext()).getLocationInfo();
        if (info != null && info.priority != 0) {
            controlsVisible = true;
        }
        contentLayout.showText(events.pendingEvents, false, screenSize.y, controlsVisible);
        scrollOffset = scrollY;
        if (getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnPreDrawListener(scrollListener);
        }
    }
    /**
     * Copies only StoryTextView children, in display order, with their text and text kind; other
     * children are skipped. The returned queue is marked running.
     */
    public EventQueue readItems() {
        EventQueue queue = new EventQueue();
        queue.running = true;
        int len = contentLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof StoryTextView) {
                StoryTextView tv = (StoryTextView)view;
                queue.addEvent((((StoryTextView) view).getText().toString()), tv.getTextKind());
                tv.getTextKind();
            }
        }
        return queue;
    }


    public int getScrollOffset() {
        return scrollOffset;
    }
    
    /**
     * Aims the next pre-draw scroll at the bottom of the last displayed line.
     */
    public void saveScrollPosition() {
        scrollOffset = contentLayout.lastLineBottom;
        if (getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnPreDrawListener(scrollListener);
        }
        controlsVisible = false;
    }

    /**
     * Does not clear the story view, unlike bindItems, and passes the engine's running flag to
     * showText as the new-round argument.
     */
    public void refresh() {
        controlsVisible = false;
        List<Phrase> phrases = game.loadStrings(this.getContext()).textOutput.pendingEvents;
        boolean new_round = game.loadStrings(this.getContext()).textOutput.running;
        // On a new round the engine's brief-descriptions flag is read and reset to false, so the
        // location check runs at most once each time the flag is set. With priority 0 the listener
        // gets a description hint, any other priority sets controlsVisible, and null info does
        // neither.
        if (new_round) {
            GameEngine engine = game.loadStrings(this.getContext());
            boolean brief = engine.briefDescriptions;
            engine.briefDescriptions = false;
            if (brief) {
                TextEntry info = game.loadStrings(this.getContext()).getLocationInfo();
                if (info != null) {
                    if (info.priority == 0) {
                        notifyListener();
                    }
                    else {
                        controlsVisible = true;
                    }
                }
            }
        }
        contentLayout.showText(phrases, new_round, screenSize.y, controlsVisible);
        AccessibilityManager manager = 
                (AccessibilityManager)this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE); 
        // Phrase texts are joined with no separator into one announcement; phrases "You wake." and
        // "It is dark." become "You wake.It is dark.".
        if  (manager != null && manager.isEnabled()) {
            String announceString = "";
            for (Phrase ph: phrases) {
                announceString = announceString.concat(ph.text);
            }
            AccessibilityEvent event = AccessibilityEvent.obtain(); 
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(CompleteTopControls.class.getName()); 
            event.setPackageName(this.getContext().getPackageName());
            event.getText().add(announceString);
            manager.sendAccessibilityEvent(event);
        }
        // After showing the new text, the pending scroll targets the bottom of the last line.
        scrollOffset = contentLayout.lastLineBottom;
        if (getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnPreDrawListener(scrollListener);
        }
    }

    /**
     * Shows one phrase without clearing, not as a new round and with controls hidden; it leaves
     * scrollOffset alone and schedules no scroll.
     */
    public void showItem(Phrase item) {
        List<Phrase> coll = new ArrayList<Phrase>();
        coll.add(item);
        contentLayout.showText(coll, false, screenSize.y, false);
    }

    public void showTopCover() {
        if (topCover != null) {
            topCover.animateCover();
        }
    }
    /**
     * Clears coverShown, then slides the cover back from its current coverOffset. clearAnimation
     * stops any running slide first so two animations do not compete for the cover.
     */
    public void hideTopCover() {
        if (topCover != null) {
            topCover.coverShown = false;
            float offset = topCover.coverOffset;
            topCover.cover.clearAnimation();
            Animation animation = new MapCoverSlideAnimation(topCover, offset);
            animation.setDuration(topCover.getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            topCover.cover.startAnimation(animation);
        }
    }

    public void showBottomCover() {
        if (bottomCover != null) {
            bottomCover.animateCover();
        }
    }
    /**
     * Resets the highlight, then slides the animated view back from its current translationOffset,
     * with the same duration resource and easing as the top cover.
     */
    public void hideBottomCover() {
        if (bottomCover != null) {
            bottomCover.highlight.reset();
            float offset = bottomCover.translationOffset;
            bottomCover.animatedView.clearAnimation();
            Animation animation = new CoverSlideAnimation(bottomCover, offset);
            animation.setDuration(bottomCover.getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomCover.animatedView.startAnimation(animation);
        }
    }

    /**
     * Child order sets drawing order: the scroll view at the bottom, then the walkthrough cover,
     * then the map cover on top. game must already be set, because the background color is read
     * from it. Both covers start animating at once.
     */
    public void initViews() {
        this.setBackgroundColor(game.darkColor);

        scrollView = new LockableScrollView(this.getContext());
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout = new StoryView(this.getContext());
        bottomCover = new WalkthroughView(this.getContext());
        bottomCover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topCover = new MapControls(this.getContext());
        topCover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The fully qualified name is required here because the nested TopControlsListener
        // interface hides the app.ui.controls class with the same simple name.
        topCover.listener = new app.ui.controls.TopControlsListener(this);
        this.addView(scrollView);
        contentLayout.listener = new StoryViewDismissListener(this);
        scrollView.addView(contentLayout);
        this.addView(bottomCover);
        this.addView(topCover);
        topCover.animateCover();
        bottomCover.animateCover();
    }

    /**
     * Same setup as the three-argument constructor.
     */
    public CompleteTopControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        game = GameDataStore.getInstance();
        screenSize = new Point(0,0);
        controlsVisible = false;
        scrollListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (scrollOffset != 0 && scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.smoothScrollTo(0, scrollOffset);
                }
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        };
        scrollOffset = 0;
        this.initViews();
    }

    /**
     * Same setup as the three-argument constructor.
     */
    public CompleteTopControls(Context context) {
        super(context);
        game = GameDataStore.getInstance();
        screenSize = new Point(0,0);
        controlsVisible = false;
        scrollListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (scrollOffset != 0 && scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.smoothScrollTo(0, scrollOffset);
                }
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        };
        scrollOffset = 0;
        this.initViews();
    }
}
