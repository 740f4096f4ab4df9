/*
 * Moves an image view's translation in a straight line from a start point to an end point as the
 * animation runs.
 */
package app.ui.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class ImagePositionAnimation extends Animation
{
    public final ImageView image;
    public final int startX, endX, startY, endY;

    public ImagePositionAnimation(
        final JoystickView view,
        final ImageView image,
        final int startX,
        final int endX,
        final int startY,
        final int endY)
    {
        super();
        this.image = image;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void applyTransformation(final float path, final Transformation input)
    {
        // Each axis takes its start plus the scaled difference, cast to int. For example, startX
        // 10 and endX 110 at path 0.5 give 60. Translation is relative to the view's laid-out
        // position.
        this.image.setTranslationX(startX + (int)((endX - startX) * path));
        this.image.setTranslationY(startY + (int)((endY - startY) * path));
    }
}
