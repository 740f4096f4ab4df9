/*
 * Moves the options cover of a MapControls from targetOffset to rest at 0 and writes each frame's
 * offset into the owner's coverOffset, which animateCover then uses as its starting point.
 */
package app.ui.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the options cover from targetOffset to 0 as the animation runs.
 */
public class MapCoverSlideAnimation extends Animation {
  public final MapControls owner;
  public final float targetOffset;

  public MapCoverSlideAnimation(MapControls owner, float targetOffset) {
    this.owner = owner;
    this.targetOffset = targetOffset;
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    // Linear in interpolated time: a target of -400 at time 0.25 gives -300.
    this.owner.coverOffset = this.targetOffset * (1.0F - interpolatedTime);
    this.owner.cover.setTranslationY(this.owner.coverOffset);
  }
}
