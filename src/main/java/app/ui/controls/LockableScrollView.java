/*
 * A ScrollView whose touch handling can be switched off through touchEnabled, which blocks
 * interception and refuses new gestures at ACTION_DOWN.
 */
package app.ui.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

    public Boolean touchEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled &&
                super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        // Only the down event is gated; later events of a gesture already under way still reach
        // ScrollView and trigger performClick.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            result = touchEnabled && super.onTouchEvent(ev);
        } else {
            performClick();
            result = super.onTouchEvent(ev);
        }
        return result;
    }
}
