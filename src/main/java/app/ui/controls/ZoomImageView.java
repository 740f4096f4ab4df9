/*
 * Pinch gestures scale the image between minZoom and maxZoom, and one-finger moves shift the
 * position. Every such change, a new drawable and a new view size all rebuild the image matrix
 * from zoom and position alone. The matrix scales the image and then translates it so the image
 * point at position lands on the view's centre. Touches are handled here only while zoom is
 * enabled and a drawable is set; otherwise they go to the superclass.
 */
package app.ui.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image at a zoom the user can pinch and a position the user can
 * drag. The position is the point of the image, as a fraction of its size, that sits in the
 * middle of the view.
 */
public class ZoomImageView extends AppCompatImageView {
    public Point markerPoint;
    public boolean zoomEnabled;
    public float minZoom = 1f;
    public float maxZoom = 1f;
    public float zoom = 1f;
    /**
     * Defaults to the image centre; setPosition stores whatever it is given, including values
     * outside 0..1.
     */
    public PointF position = new PointF(0.5f, 0.5f);
    /**
     * The last finger location in view pixels, used to turn each move into a drag distance.
     */
    public PointF lastTouch = new PointF();
    public ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor multiplies the current zoom and setZoom clamps the result; zoom
                // 2 with factor 1.1 gives 2.2, capped at maxZoom.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** The image is always placed by this view's own matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    public void setMinZoom(float min) {
        minZoom = min;
    }

    public void setZoom(float newZoom) {
        // Both limits default to 1, so the zoom stays at 1 until setMinZoom or setMaxZoom widen
        // the range.
        zoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        applyMatrix();
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        applyMatrix();
    }

    /**
     * Returns a copy, so a caller changing it does not move the image.
     */
    public PointF getScrollPosition() {
        return new PointF(position.x, position.y);
    }

    public void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float width = drawable.getIntrinsicWidth() * zoom;
        float height = drawable.getIntrinsicHeight() * zoom;
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        // Example: a 200 px wide image at zoom 2 is 400 px wide; in a 300 px view with position.x
        // 0.5 the shift is 150 - 200 = -50, which puts the image's middle at the view's centre.
        matrix.postTranslate(getWidth() / 2f - position.x * width, getHeight() / 2f - position.y * height);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** Two fingers zoom, one finger drags the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (!zoomEnabled || drawable == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Drags only while no pinch is in progress, so the fingers of a pinch do not also pan the
        // image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            float dx = event.getX() - lastTouch.x;
            float dy = event.getY() - lastTouch.y;
            // Dividing by the scaled image size turns pixels into a fraction. Dragging 40 px right
            // on a 400 px wide scaled image lowers position.x by 0.1, so the image follows the
            // finger.
            setPosition(position.x - dx / (drawable.getIntrinsicWidth() * zoom),
                    position.y - dy / (drawable.getIntrinsicHeight() * zoom));
        }
        // Updated on every event, down included, so the first move is measured from where the
        // finger landed.
        lastTouch.set(event.getX(), event.getY());
        return true;
    }
}
