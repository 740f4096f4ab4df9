/*
 * Animation that slides a WalkthroughView vertically from targetOffset back to zero, storing each
 * step in the view's translationOffset.
 */
package app.ui.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CoverSlideAnimation extends Animation {

  public final WalkthroughView owner;
  public final float targetOffset;

  public CoverSlideAnimation(WalkthroughView owner, float targetOffset) {
    this.owner = owner;
    this.targetOffset = targetOffset;
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    // Example: targetOffset 400 at interpolatedTime 0.25 gives 400 * 0.75 = 300; at 1.0 the offset
    // is 0.
    this.owner.translationOffset = this.targetOffset * (1.0F - interpolatedTime);
    this.owner.animatedView.setTranslationY(this.owner.translationOffset);
  }
}
