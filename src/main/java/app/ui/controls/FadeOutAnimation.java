/*
 * Animation that fades the activity's main menu layout out, from alpha 1 at the start to 0 at the
 * end.
 */
package app.ui.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class FadeOutAnimation extends Animation {
    public final MainMenuActivity activity;

    public FadeOutAnimation(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Alpha is set on the layout directly and the Transformation is left untouched. For
        // example, interpolatedTime 0.25 gives alpha 0.75.
        activity.mainMenuLayout.setAlpha((1.0F * (1 - interpolatedTime)));
    }
}
