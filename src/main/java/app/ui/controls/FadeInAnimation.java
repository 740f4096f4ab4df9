/*
 * Animation that fades the activity's main menu layout in, from alpha 0 at the start to 1 at the
 * end.
 */
package app.ui.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class FadeInAnimation extends Animation {
    public final MainMenuActivity activity;

    public FadeInAnimation(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Alpha is set on the layout directly and the Transformation is left untouched. For
        // example, interpolatedTime 0.25 gives alpha 0.25.
        activity.mainMenuLayout.setAlpha((1.0F * interpolatedTime));
    }
}
