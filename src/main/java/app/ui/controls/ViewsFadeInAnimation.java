/*
 * Animation that raises the alpha of each non-null view in a list linearly, from a starting alpha
 * up to 1.
 */
package app.ui.controls;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Iterator;
import java.util.List;

public final class ViewsFadeInAnimation extends Animation {
    public final float alpha;
    public final List views;

    public ViewsFadeInAnimation(float alpha, List views) {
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
                // Example: a starting alpha of 0.4 at half time gives 1 - 0.5*0.6 = 0.7.
                float alpha = 1.0F - ((1.0F - interpolatedTime) * (1.0F - this.alpha));
                view.setAlpha(alpha);
            }
        }

    }
}
