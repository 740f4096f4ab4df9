/*
 * Map screen container that takes its size straight from the measure specs and builds its children
 * once, on the first measure with a non-zero width and height. In drawing order it stacks a
 * MapImageView, a full-size red-on-white no-map message and a stretched frame image on top.
 * getNoMapText exposes the message view to callers outside the class.
 */
package app.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zendevel.theforgottennightmareremaster.R;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.util.BitmapLoader;

public class MapContainerView extends RelativeLayout {
  public MapImageView mapView;
  public AppCompatTextView noMapText;
  public GameDataStore fontProvider = GameDataStore.getInstance();
  /**
   * Width and height from the latest measure specs, updated on every pass.
   */
  public Point measuredSize = new Point(0, 0);

  public MapContainerView(Context context) {
    super(context);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Spec sizes are used whatever the mode, so an UNSPECIFIED spec of size zero leaves the
    // container at zero and delays building the children.
    int w = View.MeasureSpec.getSize(widthMeasureSpec);
    int h = View.MeasureSpec.getSize(heightMeasureSpec);
    this.measuredSize.x = w;
    this.measuredSize.y = h;
    setMeasuredDimension(w, h);

    // mapView doubles as the built-once marker; a zero width or height returns early and the build
    // waits for a later pass.
    if (this.mapView == null && this.measuredSize.x != 0) {
      if (this.measuredSize.y == 0) {
        return;
      }

      setClipChildren(true);
      this.mapView = new MapImageView(getContext());
      ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      this.mapView.setLayoutParams(lp);
      String desc = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.MapViewDescription);
      this.mapView.setContentDescription(desc);
      this.mapView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
      MapContainerListener listener = new MapContainerListener(this);
      this.mapView.setCallback(listener);
      addView(this.mapView);

      String msg = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.NoMapAvailableResponse);
      this.noMapText = BitmapLoader.createTextView(getContext(), msg, false);
      RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      this.noMapText.setLayoutParams(lp2);
      this.noMapText.setTextColor(Color.RED);
      this.noMapText.setGravity(Gravity.CENTER);
      this.noMapText.setBackgroundColor(Color.WHITE);
      this.noMapText.setSingleLine(false);
      this.noMapText.setPadding(BitmapLoader.dpToPx(20), BitmapLoader.dpToPx(20), BitmapLoader.dpToPx(20), BitmapLoader.dpToPx(20));
      addView(this.noMapText);

      // Added last so it is drawn over both the map and the message, with FIT_XY stretching it to
      // the whole container.
      ImageView frameView = new ImageView(getContext());
      ImageView.ScaleType scalexy = ImageView.ScaleType.FIT_XY;
      frameView.setScaleType(scalexy);
      frameView.setImageResource(R.drawable.frame_clear_centre);
      ViewGroup.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      frameView.setLayoutParams(lp3);
      frameView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
      addView(frameView);
      // The children added above are measured and placed only by another RelativeLayout pass.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // RelativeLayout.onMeasure sets the measured size from its own calculation, so the spec
      // sizes are applied again.
      setMeasuredDimension(w, h);
    }
  }

  /**
   * Returns null until the first sized measure has built the children.
   */
  public static AppCompatTextView getNoMapText(MapContainerView view) {
    return view.noMapText;
  }
}
