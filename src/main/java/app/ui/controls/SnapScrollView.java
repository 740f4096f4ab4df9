/*
 * A vertical scroll list that snaps to labelled positions, where each LabelData's count is the
 * scroll offset of its item. Scrolling picks the nearest item, gives haptic feedback and reports
 * that item as clicked. Once scrolling pauses and no finger is down, a delayed lock snaps to the
 * nearest item and reports it as selected. Taps move the tapped point to the centre, and touch
 * handling can be switched off.
 */
package app.ui.controls;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ScrollView;

import com.zendevel.theforgottennightmareremaster.R;

import java.util.ArrayList;

import adventure.engine.GameDataStore;

public class SnapScrollView extends ScrollView {

    // internal public interface
    public interface ItemListener {

        void onItemSelected(String item);

        void onItemClicked(String item);
    }

    /**
     * Items whose count is the scroll y to snap to.
     */
    public ArrayList<LabelData> items;
    public LabelData currentItem;

    public Boolean touchEnabled = true;
    public boolean scrolled = false;
    /**
     * Set when a new item list arrives and cleared on the next ACTION_DOWN, so scrolling caused by
     * the new list gives no haptic feedback.
     */
    public boolean itemsChanged = false;
    public GameDataStore settings = GameDataStore.getInstance();
    public float downX, downY;

    /**
     * Runs on the UI thread after the lock delay: it snaps to the nearest item and reports it as
     * selected.
     */
    public Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            currentItem = getClosestScrollViewItem();
            scrollToItem(currentItem);
            notifySelected();
        }
    };
    public Boolean touching = false;
    /**
     * Replaces any queued snap with a fresh one, so at most one snap is pending.
     */
    public Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(snapRunnable);
            post(snapRunnable);
        }
    };

    public ItemListener listener = null;

    public SnapScrollView(Context context) {
        super(context);

        setOverScrollMode(SnapScrollView.OVER_SCROLL_NEVER);
        setSmoothScrollingEnabled(true);
    }

    public void scrollToItem(LabelData item) {
        if (item != null) {
            smoothScrollTo(0, item.count);
        }
    }

    public final synchronized void notifySelected() {
        if (listener != null) {
            if (currentItem != null && currentItem.label != null) {
                listener.onItemSelected(currentItem.label);
            }
        }
    }

    public final synchronized void notifyClicked() {
        if (listener != null) {
            if (currentItem != null && currentItem.label != null) {
                listener.onItemClicked(currentItem.label);
                announceItem(currentItem.label);
            }
        }
    }

    public void restoreSelection() {
        //restore position
        if (currentItem != null) {
            // The old label is matched case-insensitively in the new list, and with duplicates the
            // last match wins because the loop does not stop. If nothing matches, the first item
            // is chosen; an empty list leaves nothing selected.
            String selectedName = currentItem.label;
            currentItem = null;
            if (items != null) {
                for (LabelData data : items) {
                    if (data.label.equalsIgnoreCase(selectedName)) {
                        currentItem = data;
                    }
                }
            }
        }

        if (currentItem == null) {
            if (items != null && items.size() > 0) {
                currentItem = items.get(0);
            }
        }

        if (currentItem != null) {
            scrollToItem(currentItem);
        }
    }

    public LabelData getClosestScrollViewItem() {
        if (items == null || items.size() == 0) {
            return null;
        }

        // Any real distance beats MAX_VALUE, so the preset last item is always replaced, and ties
        // go to the earlier item because the test is strict; with scrollY 250 and items at 0, 200
        // and 400, the distances are 250, 50 and 150, so 200 wins.
        int closest = Integer.MAX_VALUE;
        LabelData closestItem = items.get(items.size() - 1);

        for (LabelData item : items) {
            int position = item.count;

            // get current position in scrollview
            int scrollY = this.getScrollY();

            // make distance positive for comparison purposes
            int distance = position - scrollY;
            if (distance < 0) {
                distance = distance * -1;
            }

            // check to see if its closer than previous items
            if (distance < closest) {
                closest = distance;
                closestItem = item;
            }
        }

        return closestItem;
    }

    /**
     * Called every time you scroll.
     *
     * @param x    the x position
     * @param y    the y position
     * @param oldx oldx position
     * @param oldy oldy position
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        scrolled = true;

        scheduleLock();

        // Only a change of nearest item triggers feedback and the click notice, which also sends
        // an accessibility announcement.
        if (currentItem == null || currentItem != getClosestScrollViewItem()) {
            currentItem = getClosestScrollViewItem();

            if (settings.enabled) {
                if (!itemsChanged) {
                    setHapticFeedbackEnabled(true);
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
            notifyClicked();
        }

        if (scrolled) {
            scheduleLock();
        }
        scrolled = false;

        super.onScrollChanged(x, y, oldx, oldy);
    }

    /**
     * Every call drops the pending lock and restarts the delay, so the snap fires only once
     * scrolling has paused; while a finger is down, nothing is scheduled.
     */
    public void scheduleLock() {
        removeCallbacks(lockRunnable);
        if (touching == false) {
            this.postDelayed(lockRunnable,
                                    getResources().getInteger(R.integer.SCROLLVIEW_LOCK_ON_ITEM_DELAY)
                            );

        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public final void announceItem(String announcement) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);

        // The announcement is sent only when accessibility is enabled.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent e = AccessibilityEvent.obtain();
            e.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            e.setClassName(SnapScrollView.class.getName());
            e.setPackageName(getContext().getPackageName());
            e.getText().add(announcement);
            accessibilityManager.sendAccessibilityEvent(e);
        }
    }

    public void disableInterception() {
        touchEnabled = false;
    }

    public void enableInterception() {
        touchEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            scrolled = false;
            int xDiff = Math.abs((int) downX - (int) ev.getX());
            int yDiff = Math.abs((int) downY - (int) ev.getY());
            // A tap moving under 10 pixels in each direction scrolls the tapped point to the
            // middle: with height 600, a tap at y 450 scrolls down by 150.
            if (xDiff < 10 && yDiff < 10) {
                int centerPadding = this.getMeasuredHeight() / 2;
                this.smoothScrollBy(0, (int) ev.getY() - centerPadding);
            }
            // touching was cleared above, so this call does queue the lock.
            scheduleLock();

            performClick();
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN && touchEnabled) {
            downX = ev.getX();
            downY = ev.getY();
            itemsChanged = false;
            touching = true;

            if (scrolled) {
                smoothScrollBy(0, 0);
            }
        }

        // With touch disabled, a down event is refused and the gesture never starts; other events
        // always reach ScrollView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchEnabled && super.onTouchEvent(ev)) {
                result = true;
            }
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;

    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Always reports the click as handled.
        return true;
    }

    public void setScrollViewItems(ArrayList<LabelData> items) {
        // Set before restoreSelection so that the scroll it triggers gives no haptic feedback.
        itemsChanged = true;
        this.items = items;
        restoreSelection();
    }
}
