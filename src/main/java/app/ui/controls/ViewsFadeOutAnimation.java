/*
 * Animation that lowers the alpha of each non-null view in a list linearly, from a starting alpha
 * down to 0.
 */
package app.ui.controls;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Iterator;
import java.util.List;

public final class ViewsFadeOutAnimation extends Animation {
    public final float alpha;
    public final List views;

    public ViewsFadeOutAnimation(float alpha, List views) {
        this.alpha = alpha;
        this.views = views;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        Iterator it = this.views.iterator();

        while (it.hasNext()) {
            // Entries are cast to View, so the list must hold only Views; null entries are
            // skipped.
            View view = (View) it.next();
            if (view != null) {
                // Example: a starting alpha of 0.8 at quarter time gives 0.8 - 0.2 = 0.6.
                float alpha = this.alpha - this.alpha * interpolatedTime;
                view.setAlpha(alpha);
            }
        }

    }
}
