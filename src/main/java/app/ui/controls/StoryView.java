/*
 * Scrolling log of story text: each non-empty phrase becomes a StoryTextView child coloured by its
 * kind, stacked by measureAndLayout rather than onLayout. showText and advance flag the current
 * last child, append texts, drop the oldest beyond a limit and restack. A temporary text is split
 * at the location info's priority, the rest held in pendingTexts until a tap calls advance.
 */
package app.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zendevel.theforgottennightmareremaster.CompleteTopControls;
import com.zendevel.theforgottennightmareremaster.R;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import adventure.engine.MessageKind;
import adventure.engine.Phrase;
import adventure.engine.TextEntry;

import java.util.ArrayList;
import java.util.List;

import app.util.BitmapLoader;

public class StoryView extends ViewGroup {
  public List<Phrase> pendingTexts;
  public StoryViewListener listener;
  /**
   * Last rectangle given to onLayout; its width is the exact width every child is measured at.
   */
  public Rect bounds = new Rect(0, 0, 0, 0);
  public int textCount = 0;
  /**
   * Zero or less makes onMeasure fall back to a very large height.
   */
  public int contentHeight = 0;
  /**
   * Space wanted below the last-visible text's bottom when bottomAligned is set.
   */
  public int minContentHeight;
  public int scrollOffset;
  public int lastLineBottom;
  public boolean bottomAligned = false;
  /**
   * Set while a split temporary text waits for advance to append its held-back part.
   */
  public boolean hasPending = false;
  public boolean drawn = false;
  public GameDataStore fontProvider = GameDataStore.getInstance();

  public StoryView(Context context) {
    super(context);
    // ViewGroup skips onDraw by default; the first layout pass runs from onDraw because bounds is
    // empty before the first onLayout.
    setWillNotDraw(false);

    setBackgroundColor(GameDataStore.darkColor);

    setOnClickListener(new ActionClickListener(this));
  }

  public void refreshTextStyle(Context context) {
    int textSize = context.getResources().getInteger(R.integer.StoryTextFontSizeDefault);
    // The resource gives the default size; a saved TextFontSize float overrides it and is rounded
    // to a whole number.
    textSize = Math.round(BitmapLoader.getFloatSetting(context, SettingKey.TextFontSize, textSize));
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View v = getChildAt(i);
      if (v instanceof StoryTextView) {
        StoryTextView t = (StoryTextView)v;
        t.setTextSize(textSize);
        t.setTypeface(this.fontProvider.getTextTypeface(context));
      }
    }
    measureAndLayout();
  }

  public void showText(List<Phrase> visibleTexts, boolean disappearAfter, int requestedMinHeight, boolean isTemporary) {
    int minHeight = requestedMinHeight;
    // Stored before the empty check, so an empty or null list still changes the padding rules.
    this.minContentHeight = minHeight;
    this.bottomAligned = disappearAfter;
    TextEntry offsets = this.fontProvider.loadStrings(getContext()).getLocationInfo();
    if (visibleTexts == null || visibleTexts.isEmpty()) {
      return;
    }

    // Without location info, or for a non-temporary call, the texts are shown whole with the
    // caller's disappearAfter.
    if (offsets != null) {
      if (isTemporary) {
        // Show the first text only up to the break and hold the rest back until the reader taps.
        int offset = offsets.priority;
        List<Phrase> appendedTexts = new ArrayList<>();
        Phrase previousText = visibleTexts.get(0);
        // Example: priority 10 on a 25-character text shows characters 0 to 9 and holds back 10 to
        // 24. If priority equals the length, the whole text is shown and the held text is empty.
        if (offset <= previousText.text.length()) {
          String prefix = previousText.text.substring(0, offset);
          String remainder = "";
          appendedTexts.add(new Phrase(prefix, MessageKind.Story));
          if (offset < previousText.text.length()) {
            remainder = previousText.text.substring(offset);
          }
          // With an empty remainder this held phrase is later skipped by appendTexts, which drops
          // empty texts.
          Phrase transientText = new Phrase(remainder, MessageKind.Story);
          this.pendingTexts = new ArrayList<>();
          this.pendingTexts.add(transientText);
          for (int i = 1; i < visibleTexts.size(); i++) {
            Phrase text = visibleTexts.get(i);
            this.pendingTexts.add(text);
          }
          String prompt = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.TapHereToContinueText);
          // The prompt is the last appended child, which advance later overwrites with an
          // ellipsis.
          appendedTexts.add(new Phrase(prompt, MessageKind.Story));
          visibleTexts = appendedTexts;
          this.hasPending = true;
        } else {
          // A break beyond the text's length shows the whole list unsplit and, if a listener is
          // set, hides the top controls without notifying them.
          cancelPending();
        }
        disappearAfter = true;
      }
    }

    // Flagging the last child before appending puts every new text after the last-visible mark.
    updateLastFlags();

    this.bottomAligned = disappearAfter;

    appendTexts(visibleTexts);

    this.minContentHeight = minHeight;
    removeOldViews();
    measureAndLayout();
  }

  /**
   * Drops children from the front until MaximumVisibleTextViewCount remain. Example: limit 20 with
   * 23 children gives extraCount 3, so index 0 is removed three times before the loop breaks.
   */
  public final void removeOldViews() {
    Resources resources = getResources();
    int maxCount = resources.getInteger(R.integer.MaximumVisibleTextViewCount);
    int extraCount = (getChildCount() - maxCount);
    if (extraCount < 1) {
      return;
    }
    int children = getChildCount();
    for (int i = 0; i < children; i++) {
      extraCount--;
      if (extraCount < 0) {
        break;
      }
      removeViewAt(0);
    }
  }

  /**
   * Clears lastVisible on every text child and sets it only on the final child, and only if that
   * child is a StoryTextView.
   */
  public final void updateLastFlags() {
    int childCount = getChildCount();
    for (int j = 0; j < childCount; j++) {
      View v = getChildAt(j);
      if (v instanceof StoryTextView) {
        StoryTextView sv = (StoryTextView)v;
        sv.setLastVisible(false);
        if (j == childCount - 1) {
          sv.setLastVisible(true);
        }
      }
    }
  }

  /**
   * Adds one child per phrase whose text is non-null and non-empty, using the saved font size and
   * the store's typeface.
   */
  public final void appendTexts(List<Phrase> texts) {
    Resources resources = getResources();
    Context context = getContext();
    for (Phrase entry : texts) {
      String text = entry.text;
      if (text != null) {
        if (text.length() != 0) {
          textCount++;
          int textIndex = textCount;
          int textSize = resources.getInteger(R.integer.StoryTextFontSizeDefault);
          GameDataStore store = GameDataStore.getInstance();
          StoryTextView view = new StoryTextView(context);
          view.setTypeface(store.getTextTypeface(context));
          textSize = Math.round(BitmapLoader.getFloatSetting(context, SettingKey.TextFontSize, textSize));
          view.setTextSize(textSize);
          view.setText(entry.text);
          view.setBackgroundColor(Color.TRANSPARENT);
          MessageKind kind = entry.grammar;
          int color = GameDataStore.lightColor;
          // Colour by kind ordinal: 0 green, 2 blue, 3 pink, 4 red, 5 brown, 6 yellow; 1 and any
          // other ordinal keep the light colour.
          int ji = kind.ordinal();
          if (ji != 0) {
            if (ji != 2) {
              if (ji != 3) {
                if (ji != 4) {
                  if (ji != 5) {
                    if (ji == 6) {
                      color = GameDataStore.yellowColor;
                    }

                  } else {
                    color = GameDataStore.brownColor;
                  }

                } else {
                  color = GameDataStore.redColor;
                }

              } else {
                color = GameDataStore.pinkColor;
              }

            } else {
              color = GameDataStore.blueColor;
            }

          } else {
            color = GameDataStore.greenColor;
          }

          view.setTextColor(color);
          view.setSingleLine(false);
          view.setEnabled(false);
          view.setTextKind(entry.grammar);

          view.setIndex(textIndex);
          view.setLastVisible(false);

          int pd = (int)resources.getDimension(R.dimen.MenuOptionUIVerticalMargin);
          view.setPadding(0, 0, 0, pd);

          view.setFocusable(false);
          view.setEnabled(true);

          // Tapping any text reveals pending texts through advance; with nothing pending it does
          // nothing.
          view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pv) {
              advance(StoryView.this);
            }
          }
          );

          addView(view);
        }
      }
    }
  }

  /**
   * The first pass measures every child at the bounds width with unbounded height and sums the
   * text heights, returning early unless a text's size or the total changed. The second stacks
   * texts from the top margin, records lastLineBottom and recomputes contentHeight and
   * scrollOffset.
   */
  public final void measureAndLayout() {
    Resources resources = getResources();

    int newContentHeight = 0;
    boolean forceLayout = false;
    int childCount = getChildCount();
    for (int j = 0; j < childCount; j++) {
      View v = getChildAt(j);

      Rect r3 = this.bounds;
      int ws = View.MeasureSpec.makeMeasureSpec(r3.right - r3.left, View.MeasureSpec.EXACTLY);

      int hs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      v.measure(ws, hs);
      if (v instanceof StoryTextView) {
        StoryTextView sv = (StoryTextView)v;
        // Sizes come from onSizeChanged, so a text not yet laid out counts as changed; commitSize
        // then snapshots the size so the next pass can compare.
        if (sv.hasSizeChanged()) {
          forceLayout = true;

          newContentHeight = newContentHeight + v.getMeasuredHeight();
          sv.commitSize();
        } else {
          newContentHeight = newContentHeight + v.getMeasuredHeight();
        }
      }
    }

    if (newContentHeight > 0) {
      if (this.contentHeight != newContentHeight) {
        this.contentHeight = newContentHeight;
        requestLayout();
        forceLayout = true;
      }
    }
    if (!forceLayout) {
      return;
    }

    int tm = (int)resources.getDimension(R.dimen.TextViewMargin);
    int y = tm;

    int hh = 0;
    int childCount2 = getChildCount();
    for (int k = 0; k < childCount2; k++) {
      View v = getChildAt(k);

      Rect r3 = this.bounds;
      int ws = View.MeasureSpec.makeMeasureSpec(r3.right - r3.left, View.MeasureSpec.EXACTLY);

      int hs = View.MeasureSpec.makeMeasureSpec(1000000, View.MeasureSpec.AT_MOST);
      v.measure(ws, hs);
      if (v instanceof StoryTextView) {
        int height = v.getMeasuredHeight();
        int x = this.bounds.left;
        int width = this.bounds.right - this.bounds.left;

        int top = y;

        int bottom = top + height;

        v.layout(x, top, width, bottom);

        hh += height;
        if (((StoryTextView)v).getLastVisible()) {
          this.lastLineBottom = bottom;
          y = bottom;
          hh = 0;
        } else {
          y = bottom;
        }
      }
    }

    y += tm;

    this.contentHeight = y;
    if (this.bottomAligned) {
      // Example: contentHeight 500, lastLineBottom 490, margin 10, minContentHeight 200 give
      // scrollOffset 180 and contentHeight 680.
      int contentHeightDiff = this.contentHeight - this.lastLineBottom;
      if (contentHeightDiff < this.minContentHeight) {
        int contentHeightDelta = this.minContentHeight - contentHeightDiff;
        this.scrollOffset = contentHeightDelta - tm;
        this.contentHeight = this.contentHeight + this.scrollOffset;
        requestLayout();
      }
    } else {
      // hh is the height of texts after the last-visible mark. Example: scrollOffset 180 and 120
      // pixels of new text leave 60; more new text clamps it to 0.
      this.scrollOffset -= hh;
      if (this.scrollOffset <= 0) {
        this.scrollOffset = 0;
      } else {
        this.contentHeight = this.contentHeight + this.scrollOffset;
        requestLayout();
      }
    }
    requestLayout();
  }

  /**
   * EXACTLY keeps the spec height, AT_MOST takes the smaller of content and spec height,
   * UNSPECIFIED takes content height. Example: AT_MOST 800 with contentHeight 680 gives 680; with
   * contentHeight 0 the fallback gives 800.
   */
  @Override
  public void onMeasure(int wms, int hms) {
    Resources resources = getResources();

    int tm = (int)resources.getDimension(R.dimen.TextViewMargin);

    int width = View.MeasureSpec.getSize(wms);

    int height = View.MeasureSpec.getSize(hms);
    int heightMode = View.MeasureSpec.getMode(hms);
    int contentHeight = this.contentHeight;
    if (contentHeight <= 0) {
      contentHeight = 1000000;
    }
    int heightSize = height;
    switch (heightMode) {
    case MeasureSpec.AT_MOST:
      heightSize = Math.min(contentHeight, height);
      break;
    case MeasureSpec.UNSPECIFIED:
      heightSize = contentHeight;
    }

    int ws = width - tm * 2;
    int hs = heightSize - getPaddingTop() - getPaddingBottom();
    setMeasuredDimension(ws, hs);
  }

  /**
   * Only records bounds; children are positioned by measureAndLayout, which reads them.
   */
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    this.bounds.left = left;
    this.bounds.top = top;
    this.bounds.right = right;
    this.bounds.bottom = bottom;
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (!this.drawn) {
      this.drawn = true;
      measureAndLayout();
    }
    super.onDraw(canvas);
  }

  /**
   * Hides the top controls and notifies them; the listener must be a StoryViewDismissListener or
   * the cast throws ClassCastException. Nothing happens without a listener.
   */
  public final synchronized void dismiss() {
    if (this.listener != null) {
      StoryViewDismissListener storyViewListener = (StoryViewDismissListener)this.listener;
      CompleteTopControls.setControlsVisible(storyViewListener.controls, false);
      storyViewListener.controls.notifyListener();
    }
  }

  public final synchronized void cancelPending() {
    if (this.listener != null) {
      StoryViewDismissListener storyViewListener = (StoryViewDismissListener)this.listener;
      CompleteTopControls.setControlsVisible(storyViewListener.controls, false);
    }
  }

  public interface StoryViewListener {
  }

  /**
   * Does nothing unless a split temporary text is pending; then it hides the top controls,
   * replaces the prompt, appends the held texts bottom aligned, trims, restacks and clears the
   * pending state.
   */
  public static void advance(StoryView view) {
    boolean pending = view.hasPending;
    if (pending) {
      view.dismiss();

      List<Phrase> texts = view.pendingTexts;
      if (texts != null) {
        // The last child is expected to be the tap prompt that showText appended last.
        View child = view.getChildAt(view.getChildCount() - 1);
        if (child instanceof StoryTextView) {
          ((StoryTextView)child).setText("...");
        }
        view.bottomAligned = true;
        view.updateLastFlags();
        view.appendTexts(texts);
        view.removeOldViews();
        view.measureAndLayout();
      }

      view.pendingTexts = null;
      view.hasPending = false;
    }
  }
}
