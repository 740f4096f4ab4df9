/*
 * Text view for one story entry that remembers its message kind and whether it is the last-visible
 * entry, and tracks its own size. onSizeChanged records the current size, commitSize copies it to
 * the previous size, and hasSizeChanged compares the two, so StoryView can tell which entries need
 * restacking.
 */
package app.ui.controls;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Layout;

import androidx.appcompat.widget.AppCompatTextView;

import adventure.engine.MessageKind;

public class StoryTextView extends AppCompatTextView {
  public MessageKind textKind;
  public boolean lastVisible;
  public Point previousSize = new Point(0, 0);
  public Point currentSize = new Point(0, 0);

  public StoryTextView(Context context) {
    super(context);
  }

  public void setTextKind(MessageKind kind) {
    this.textKind = kind;
  }

  public void setIndex(int index) {
  }

  public void setLastVisible(boolean lastVisible) {
    this.lastVisible = lastVisible;
  }

  public boolean getLastVisible() {
    return this.lastVisible;
  }

  public MessageKind getTextKind() {
    return this.textKind;
  }

  /**
   * Returns false only when both sizes are non-zero in each dimension and equal; a zero anywhere,
   * as before the first layout, counts as changed. Example: current 300x80 with previous 300x80
   * gives false, with previous 0x0 gives true.
   */
  public boolean hasSizeChanged() {
    boolean changed = true;
    Point currentTextSize = this.currentSize;
    int width = currentTextSize.x;
    if (width != 0) {
      int height = currentTextSize.y;
      if (height != 0) {
        Point previousTextSize = this.previousSize;
        int previousWidth = previousTextSize.x;
        if (previousWidth != 0) {
          int previousHeight = previousTextSize.y;
          if (previousHeight != 0) {
            if (previousWidth == width) {
              if (previousHeight == height) {
                changed = false;
              }
            }
          }
        }
      }
    }
    return changed;
  }

  public void commitSize() {
    this.previousSize.x = this.currentSize.x;
    this.previousSize.y = this.currentSize.y;
    // Inter-word justification needs API 26; Response and Story kinds get it, other kinds keep the
    // default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (this.textKind == MessageKind.Response) {
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
      } else if (this.textKind == MessageKind.Story) {
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
      }
    }
  }

  @Override
  public void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
    this.currentSize.x = width;
    this.currentSize.y = height;
    super.onSizeChanged(width, height, oldwidth, oldheight);
  }
}
