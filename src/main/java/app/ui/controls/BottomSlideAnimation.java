/*
 * Slides the map container vertically by the controls' slide-away offset. The use-mode flag is
 * read again on every frame and picks the direction of the slide.
 */
package app.ui.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

public class BottomSlideAnimation extends Animation {
    public final CompleteBottomControls controls;

    public BottomSlideAnimation(final CompleteBottomControls controls) {
        super();
        this.controls = controls;
    }

    @Override
    public void applyTransformation(final float path, final Transformation input) {
        boolean useMode = controls.useMode;
        FrameLayout mapContainer = controls.mapContainer;
        // In use mode the container moves out from 0 to the full offset; otherwise it moves back.
        // For example, offset 200 at path 0.25 gives 50 here or 150 below.
        if (useMode) {
            mapContainer.setTranslationY(controls.slideAwayOffset * path);
        } else {
            mapContainer.setTranslationY((1.0f - path) * controls.slideAwayOffset);
        }
    }
}
