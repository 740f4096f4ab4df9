/*
 * Custom ViewGroup for one picker entry. bind splits the label on spaces and builds either one
 * centered text view or a top and bottom pair, plus a separator image. onMeasure fixes the item's
 * height at twice the single-label dimension plus the separator dimension. onLayout places the
 * text in that top band with the separator beneath it. Text styling comes from the shared
 * GameDataStore instance. bind adds new children on every call and never removes earlier ones.
 */
package app.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.BitmapLoader;
import androidx.appcompat.widget.AppCompatTextView;
import adventure.engine.GameDataStore;

import com.zendevel.theforgottennightmareremaster.R;

public class ScrollItemView extends ViewGroup {

    public String label;
    public ItemKind kind;
    public AppCompatTextView bottomLabel;
    public AppCompatTextView topLabel;
    public AppCompatTextView singleLabel;
    public ImageView separator;
    /**
     * Width and height from the last measure pass in which the width changed.
     */
    public Point lastSize = new Point(0, 0);
    /**
     * Stored by setScrollViewTop and returned by getScrollViewTop; layout here does not use it.
     */
    public int scrollViewTop = 0;

    /**
     * Shared store instance supplying the serif typeface and black color used for every label.
     */
    public GameDataStore styles = GameDataStore.getInstance();

    public ScrollItemView(Context context) {
        super(context);
    }

    public int getScrollViewTop() {
        return this.scrollViewTop;
    }

    public void bind(ItemKind kind, String label) {
        this.kind = kind;
        this.label = label;

        // A null or empty label returns before any child is made, leaving separator null.
        // setSeparatorIsHidden needs the separator, so call it only after binding a non-empty
        // label.
        if (this.label == null || this.label.length() <= 0)
            return;

        setBackgroundColor(Color.TRANSPARENT);

        // deal with some of the labels being two lines
        String[] lines = label.split(" ");
        // Example: "Open door" gives two parts and the two-label layout, and "Look" gives one.
        // Three or more parts, which a double space also produces, create no text view, only the
        // separator.
        if (lines.length == 1) {
            // only 1 line so can center the text directly
            this.singleLabel = new AppCompatTextView(getContext());
            this.singleLabel.setTypeface(styles.getSerifTypeface());
            this.singleLabel.setText(label);
            this.singleLabel.setGravity(Gravity.CENTER);
            this.singleLabel.setBackgroundColor(Color.TRANSPARENT);
            this.singleLabel.setTextColor(styles.getBlackColor());
            this.singleLabel.setMaxLines(1);
            this.singleLabel.setContentDescription(label);

            BitmapLoader.setAutoSizeText(this.singleLabel, 12, 20, 2, TypedValue.COMPLEX_UNIT_SP);
            addView(this.singleLabel);
        } else if (lines.length == 2) {
            // two lines so position them together using translations
            this.topLabel = new AppCompatTextView(getContext());
            this.topLabel.setTypeface(styles.getSerifTypeface());
            this.topLabel.setText(lines[0]);
            this.topLabel.setGravity(Gravity.CENTER);
            this.topLabel.setBackgroundColor(Color.TRANSPARENT);
            this.topLabel.setTextColor(styles.getBlackColor());
            this.topLabel.setMaxLines(1);
            // Each half carries the whole label as its content description, not just its own word.
            this.topLabel.setContentDescription(label);

            BitmapLoader.setAutoSizeText(this.topLabel, 12, 20, 2, TypedValue.COMPLEX_UNIT_SP);
            addView(this.topLabel);

            this.bottomLabel = new AppCompatTextView(getContext());
            this.bottomLabel.setTypeface(styles.getSerifTypeface());
            this.bottomLabel.setText(lines[1]);
            this.bottomLabel.setGravity(Gravity.CENTER);
            this.bottomLabel.setBackgroundColor(Color.TRANSPARENT);
            this.bottomLabel.setTextColor(styles.getBlackColor());
            this.bottomLabel.setMaxLines(1);
            this.bottomLabel.setContentDescription(label);

            BitmapLoader.setAutoSizeText(this.bottomLabel, 12, 20, 2, TypedValue.COMPLEX_UNIT_SP);
            addView(this.bottomLabel);
        }

        // separator line
        this.separator = new ImageView(getContext());
        this.separator.setImageResource(R.drawable.separator);
        // Added after the text views, so it is the last child and is drawn over them where they
        // overlap.
        addView(this.separator);
    }

    public String getLabel() {
        return this.label;
    }

    public ItemKind getKind() {
        return this.kind;
    }

    /**
     * Each dimension is truncated to int before adding. Example: a single-label height of 20px and
     * a separator of 1px give 20*2+1 = 41px.
     */
    public int getContentHeight() {
        return ((int) getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight)) * 2 +
                ((int) getResources().getDimension(R.dimen.ScrollViewSeparatorHeight));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The last measured size is kept; the height is always forced to the content height.
        if (this.lastSize.x != width) {
            this.lastSize.x = width;
            // y is recorded only together with a width change, so a call that changes only the
            // height keeps the old y.
            this.lastSize.y = height;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContentHeight(),
                MeasureSpec.EXACTLY);

        // The base onMeasure sets only this view's own size from the specs. The children are
        // measured later, inside onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollViewTop(int amount) {
        this.scrollViewTop = amount;
    }

    public void setSeparatorIsHidden(boolean isHidden) {
        if (isHidden) {
            this.separator.setVisibility(View.GONE);
        } else {
            this.separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // All four dimensions are read again on every layout pass and truncated to whole pixels.
        final int singleLabelHeight = (int) getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);
        final int separatorHeight = (int) getResources().getDimension(R.dimen.ScrollViewSeparatorHeight);
        final int horizontalMargin = (int) getResources().getDimension(R.dimen.ScrollViewHorizontalMargin);
        final int translationShift = (int) getResources().getDimension(R.dimen.ScrollViewForceTighterSpacing);

        if (this.singleLabel != null) {
            // Width is taken from right alone, which equals the item's width when it is laid out
            // at left 0. For example, right 300 with a margin of 16 gives 268.
            int measuredWidth = right - horizontalMargin * 2;
            // The text box is twice the single-label height, the band that the separator sits
            // directly below.
            int measuredHeight = singleLabelHeight * 2;

            this.singleLabel.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            this.singleLabel.layout(horizontalMargin, 0, right - horizontalMargin, measuredHeight);
        }

        if (this.topLabel != null && this.bottomLabel != null) {
            int measuredWidth = right - horizontalMargin * 2;
            int measuredHeight = singleLabelHeight * 2;

            this.topLabel.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            this.topLabel.layout(horizontalMargin, 0, right - horizontalMargin, measuredHeight);
            // Both labels share one box. Translations move the top text up and the bottom text
            // down by translationShift, so with a shift of 10 the two lines sit 20 pixels apart
            // around the band's middle.
            this.topLabel.setTranslationY(-1 * translationShift);

            this.bottomLabel.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            this.bottomLabel.layout(horizontalMargin, 0, right - horizontalMargin, measuredHeight);
            this.bottomLabel.setTranslationY(translationShift);
        }

        if (this.separator != null) {
            // Starts right below the text band and spans from 0 to right. For example, with a
            // label height of 20 and a separator of 1 it covers rows 40 to 41.
            this.separator.layout(0, singleLabelHeight * 2, right, singleLabelHeight * 2 + separatorHeight);
        }
    }

    public enum ItemKind {
        Action(1),
        Inventory(2),
        VisibleItem(3),
        VisibleDoor(4),
        Generic(5);

        /**
         * The value argument is discarded, so kinds are told apart only by name and ordinal, not
         * by the numbers 1 to 5.
         */
        ItemKind(int value) {
        }
    }
}
