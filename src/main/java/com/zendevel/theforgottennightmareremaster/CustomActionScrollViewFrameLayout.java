/*
 * Frames a snapping scroll list of labels with a darker center band and a glass overlay on top.
 * Setup is spread across framework callbacks. init creates the SnapScrollView and an empty list.
 * The first onMeasure with a positive size adds the scroll view, its LabelledScrollLayout and both
 * overlays. The first onDraw after that fills the layout from items and applies autoScroll as
 * touch interception. Before population, setItems, pauseScroll and resumeScroll only store state
 * for onDraw to apply; afterwards they act on the scroll view at once.
 */
package com.zendevel.theforgottennightmareremaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.ui.controls.LabelData;
import app.ui.controls.LabelledScrollLayout;
import app.ui.controls.SnapScrollView;

import java.util.ArrayList;

public class CustomActionScrollViewFrameLayout extends FrameLayout {

    public ArrayList<LabelData> items;
    public SnapScrollView scrollView;
    public LabelledScrollLayout scrollContent;
    /**
     * Set once, by the first onDraw that finds the scroll content built; nothing resets it.
     */
    public boolean populated = false;
    /**
     * The wanted interception state; onDraw applies it on population, and pauseScroll and
     * resumeScroll apply it afterwards.
     */
    public boolean autoScroll = true;
    public FrameLayout.LayoutParams labelLayoutParams;
    /**
     * Last measured size in pixels; size.y is the height passed to syncItems.
     */
    public Point size = new Point(0,0);
    public GameDataStore game = GameDataStore.getInstance();
    public enum ScrollViewType {
        ActionScrollView(0),
        MainItemScrollView(1),
        UseItemScrollView(2);

        ScrollViewType(int index) {}
    }

    /**
     * The description goes on the scroll view rather than this frame, so accessibility services
     * read it from the scrolling list.
     */
    public void setDescription(ScrollViewType type) {
        switch (type) {
            case ActionScrollView:
                scrollView.setContentDescription(game.loadStrings(this.getContext()).getMessage(ExamineResponse.ActionScrollViewDescription));
                break;
            case MainItemScrollView:
                scrollView.setContentDescription(game.loadStrings(this.getContext()).getMessage(ExamineResponse.MainItemsScrollViewDescription));
                break;
            case UseItemScrollView:
                scrollView.setContentDescription(game.loadStrings(this.getContext()).getMessage(ExamineResponse.UseItemsScrollViewDescription));
                break;
        }
    }

    /**
     * Every constructor runs this. setWillNotDraw(false) is required because a FrameLayout skips
     * onDraw by default, and population happens in onDraw. The frame itself is neither clickable
     * nor focusable.
     */
    public final void init() {
        this.setWillNotDraw(false);
        scrollView = new SnapScrollView(this.getContext());
        items = new ArrayList<LabelData>();
        closestItem = null;
        this.setClickable(false);
        this.setFocusable(false);
    }
    /**
     * Last result of getClosestItem; null until one is found.
     */
    public LabelData closestItem;

    /**
     * Always replaces the list; a null input leaves it empty, which clears the picker. The scroll
     * content syncs at once only after sizing and the first draw, otherwise onDraw picks up the
     * stored items.
     */
    public void setItems(ArrayList<LabelData> new_items) {
        items = new ArrayList<LabelData>();
        if (new_items != null) {
            items.addAll(new_items);
        }
        if (sized) {
            if (populated) {
                scrollContent.syncItems(items, size.y);
                scrollView.setScrollViewItems(scrollContent.getScrollViewItems());
            }
        }
    }

    public void resumeScroll() {
        autoScroll = true;
        if (populated && scrollView != null) {
            scrollView.enableInterception();
        }
    }
    public void pauseScroll() {
        autoScroll = false;
        if (populated && scrollView != null) {
            scrollView.disableInterception();
        }
    }

    /**
     * Once populated, the scroll view is asked. Before that, the first stored item is used. With
     * no items, the previous cached value is returned, which is null if none was ever found.
     */
    public LabelData getClosestItem() {
        if (populated && scrollView != null) {
            closestItem = scrollView.getClosestScrollViewItem();
        }
        if (!populated && items != null && !items.isEmpty()) {
            closestItem = items.get(0);
        }
        return closestItem;
    }

    /**
     * Creates the scroll view if it is still null.
     */
    public SnapScrollView getScrollView() {
        if (scrollView == null) {
            scrollView = new SnapScrollView(this.getContext());
        }
        return scrollView;
    }

    @Override
    public void onDraw (Canvas canvas) {
        // scrollContent only exists after onMeasure has built the children, so nothing is
        // populated until the view has been measured with a positive size.
        if (!populated && scrollContent != null && scrollView != null) {
            populated = true;
            scrollContent.syncItems(items, size.y);
            scrollView.setScrollViewItems(scrollContent.getScrollViewItems());
            if (autoScroll) {
                scrollView.enableInterception();
            }
            else {
                scrollView.disableInterception();
            }
        }
        super.onDraw(canvas);
    }

    public boolean sized = false;

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);

        // The children are built once, and only when both dimensions are positive; a 0 by 0 pass
        // leaves sized false so a later measure tries again.
        if (!sized) {
            if (x > 0 && y > 0) {
                size.x = x;
                size.y = y;
                sized = true;
                int labelHeight = (int) this.getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);
                int shadowHeight = (int) this.getResources().getDimension(R.dimen.ScrollViewGlassShadowHeight);
                if (scrollView != null) {
                    scrollView.setSmoothScrollingEnabled(true);
                    scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                    scrollView.setVerticalScrollBarEnabled(false);
                    // Add order fixes the layers: the scroll view, then the center band, then the
                    // glass shader on top.
                    this.addView(scrollView);
                    scrollContent = new LabelledScrollLayout(this.getContext());
                    scrollView.addView(scrollContent);
                    scrollView.setFillViewport(true);
                    View center = new View(this.getContext());
                    // The band is two label heights plus a shadow tall, and its top margin centers
                    // those two labels. With size.y 600 and a label height of 48, the margin is
                    // 300 - 48 = 252, so the labels span 252 to 348 around 300.
                    labelLayoutParams = new FrameLayout.LayoutParams(size.x, labelHeight * 2 + shadowHeight);
                    labelLayoutParams.leftMargin = 0;
                    labelLayoutParams.topMargin = (int) size.y / 2 - labelHeight;
                    // Both overlays are decoration, so screen readers skip them.
                    center.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    center.setLayoutParams(labelLayoutParams);
                    center.setBackgroundResource(R.drawable.shade_with_darker_center);
                    this.addView(center);
                    View shader = new View(this.getContext());
                    shader.setBackgroundResource(R.drawable.glass_overlay_shader_with_shadow);
                    shader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    shader.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    this.addView(shader);
                }
            }
        }
        // After the first build, size changes only under an exact height spec, and then the band's
        // top margin is recomputed with the same formula. For example, a new height of 800 with
        // labels 48 tall gives 400 - 48 = 352.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            if (size.x != x || size.y != y) {
                size.x = x;
                size.y = y;
                int labelHeight = (int) this.getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);
                if (labelLayoutParams != null) {
                    labelLayoutParams.topMargin = (int) size.y / 2 - labelHeight;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CustomActionScrollViewFrameLayout(Context context) {
        super(context);
        this.init();
    }

    public CustomActionScrollViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CustomActionScrollViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
}
