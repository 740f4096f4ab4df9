/*
 * Walkthrough panel that places its own children: two filter buttons along the top, a scroll view
 * holding the WalkthroughItemList with a frame over the same rectangle, a full-size overlay and a
 * bottom shadow. updateSelection keeps the button states and the list's showAllItems in step with
 * showingAll. onLayout records listBottom, the offset animateCover slides the whole view to, and
 * translationOffset holds the current translation shared with CoverSlideAnimation.
 */
package app.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zendevel.theforgottennightmareremaster.R;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.util.BitmapLoader;

public class WalkthroughView extends FrameLayout {
  /**
   * Stays Integer.MAX_VALUE until the first onLayout; animateCover treats that value as not yet
   * laid out.
   */
  public int listBottom = Integer.MAX_VALUE;
  /**
   * Current vertical translation of animatedView, written on each animation frame so a new slide
   * starts wherever the last one stopped.
   */
  public float translationOffset;
  /**
   * The view itself, so the slide moves the whole panel with all its children.
   */
  public ViewGroup animatedView = this;
  public Button unfinishedButton;
  public Button allButton;
  public View frameOverlay;
  public View scrollEdge;
  public ScrollView itemsScroll;
  public WalkthroughItemList itemList;
  public boolean showingAll = false;
  public View bottomShadow;
  /** The running slide animation, reset before the cover slides the other way. */
  public Animation highlight = new Animation() {};
  public GameDataStore fontProvider = GameDataStore.getInstance();

  public WalkthroughView(Context context) {
    super(context);

    Resources resources = getResources();
    int margin = (int)resources.getDimension(R.dimen.MenuOptionUIVerticalMargin);
    int shadowHeight = (int)getResources().getDimension(R.dimen.DrawerShadowHeight);
    int hmargin = (int)getResources().getDimension(R.dimen.MenuOptionUIHorizontalMargin);
    int walkBtnWidth = (int)getResources().getDimension(R.dimen.WalkthroughButtonWidth);
    int walkBtnHeight = (int)getResources().getDimension(R.dimen.WalkthroughButtonHeight);

    // The background bitmap is tiled in both directions rather than stretched.
    BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.walkthrough_background));
    Shader.TileMode tilemode = Shader.TileMode.REPEAT;
    background.setTileModeXY(tilemode, tilemode);

    setBackground(background);
    setClickable(true);
    setFocusable(true);
    String desc = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.WalkthroughBackgroundDescription);
    setContentDescription(desc);

    this.unfinishedButton = BitmapLoader.createButton(getContext(), R.drawable.unfinished_normal, R.drawable.unfinished_selected);
    String desc1 = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.WalkthroughShowUnfinishedDescription);
    this.unfinishedButton.setContentDescription(desc1);
    this.unfinishedButton.setOnClickListener(new ToggleOffClickListener(this));

    // Only the size in these params matters; onLayout sets the positions itself.
    androidx.constraintlayout.widget.ConstraintLayout.LayoutParams lp = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(walkBtnWidth, walkBtnHeight);
    this.unfinishedButton.setLayoutParams(lp);
    addView(this.unfinishedButton);

    this.allButton = BitmapLoader.createButton(getContext(), R.drawable.all_normal, R.drawable.all_selected);
    String desc2 = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.WalkthroughShowAllDescription);
    this.allButton.setContentDescription(desc2);
    this.allButton.setOnClickListener(new ToggleOnClickListener(this));

    androidx.constraintlayout.widget.ConstraintLayout.LayoutParams lp2 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(walkBtnWidth, walkBtnHeight);

    this.allButton.setLayoutParams(lp2);
    addView(this.allButton);

    this.itemsScroll = new ScrollView(getContext());
    this.itemsScroll.setSmoothScrollingEnabled(true);
    this.itemsScroll.setVerticalScrollBarEnabled(true);
    this.itemsScroll.setBackgroundResource(R.drawable.oldpapertilebackground);
    String desc3 = this.fontProvider.loadStrings(getContext()).getMessage(ExamineResponse.WalkthroughItemsDescription);
    this.itemsScroll.setContentDescription(desc3);

    // fillViewport stretches the list to at least the scroll view's height, so its paper
    // background fills the area.
    this.itemsScroll.setFillViewport(true);
    this.itemList = new WalkthroughItemList(getContext());
    this.itemList.setOrientation(LinearLayout.VERTICAL);
    this.itemList.setPadding(hmargin, hmargin, hmargin * 3, margin * 2);
    // Laid out over the scroll view's exact rectangle and added after it, so the frame is drawn on
    // top of the list.
    this.scrollEdge = new View(getContext());
    this.scrollEdge.setBackgroundResource(R.drawable.frame_clear_centre);
    this.itemsScroll.addView(this.itemList);
    addView(this.itemsScroll);
    addView(this.scrollEdge);

    this.frameOverlay = new View(getContext());
    this.frameOverlay.setId(androidx.core.view.ViewCompat.generateViewId());

    this.frameOverlay.setBackgroundResource(R.drawable.frame_overlay);
    addView(this.frameOverlay);

    this.bottomShadow = new View(getContext());
    this.bottomShadow.setId(androidx.core.view.ViewCompat.generateViewId());

    this.bottomShadow.setBackgroundResource(R.drawable.bottom_shadow);
    androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shadowHeight);
    this.bottomShadow.setLayoutParams(layoutParams);
    addView(this.bottomShadow);

    // Applies the initial selection, with showingAll false, to the buttons and the freshly built
    // list.
    updateSelection();
  }

  /**
   * showAllItems receives the inverse of showingAll; refreshItems passes it to each label's
   * setHidesWhenGrayed, so with the unfinished button selected, labels get
   * setHidesWhenGrayed(true).
   */
  public void updateSelection() {
    boolean selUnfinished = !this.showingAll;
    this.unfinishedButton.setSelected(selUnfinished);

    this.allButton.setSelected(this.showingAll);

    if (this.showingAll) {
      this.itemList.showAllItems = false;
      this.itemList.refreshItems();
    } else {
      this.itemList.showAllItems = true;
      this.itemList.refreshItems();
    }
  }

  /**
   * Children are placed in coordinates relative to this view, so only the sizes r - l and b - t
   * matter.
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    Resources resources = getResources();
    int margin = (int)resources.getDimension(R.dimen.MenuOptionUIVerticalMargin);
    int shadowHeight = (int)getResources().getDimension(R.dimen.DrawerShadowHeight);
    int hmargin = (int)getResources().getDimension(R.dimen.MenuOptionUIHorizontalMargin);
    int walkBtnWidth = (int)getResources().getDimension(R.dimen.WalkthroughButtonWidth);
    int walkBtnHeight = (int)getResources().getDimension(R.dimen.WalkthroughButtonHeight);

    int top = margin * 2;

    // A quarter of the width centres the first button in the left half; the second is mirrored
    // into the right half.
    int center = (r - l) / 2 / 2;
    int w2 = walkBtnWidth / 2;
    Button btn = this.unfinishedButton;
    // Example: width 1000 gives center 250; a 200-pixel button has w2 100, so the first button
    // spans 150 to 350 and the second 650 to 850.
    int left2 = center - w2;

    int top2 = top;

    int right2 = center + w2;

    int bottom2 = top + walkBtnHeight;
    btn.layout(left2, top2, right2, bottom2);

    btn = this.allButton;
    int left3 = r - l - center - w2;

    int top3 = top;

    int right3 = r - l - center + w2;

    int bottom3 = top + walkBtnHeight;
    btn.layout(left3, top3, right3, bottom3);

    // The list area runs from below the buttons to one vertical margin above the bottom, inset by
    // the horizontal margin on each side.
    Rect r2 = new Rect(hmargin, top + walkBtnHeight, r - l - hmargin, b - t - margin);

    this.itemsScroll.layout(r2.left, r2.top, r2.right, r2.bottom);
    this.scrollEdge.layout(r2.left, r2.top, r2.right, r2.bottom);
    this.frameOverlay.layout(0, 0, r - l, b - t);
    this.bottomShadow.layout(0, b - t - shadowHeight, r - l, b - t);
    // Equals the shadow's top edge; for example, a height of 1200 with a 40-pixel shadow gives
    // 1160.
    this.listBottom = b - t - shadowHeight;
  }

  /**
   * Slides the panel's translation toward listBottom and does nothing when it is already there.
   */
  public void animateCover() {
    // Before any layout there is no real target, so the panel is pushed to Integer.MAX_VALUE at
    // once without animating.
    if (this.listBottom == Integer.MAX_VALUE) {
      if (this.listBottom != this.translationOffset) {
        this.animatedView.setTranslationY(Integer.MAX_VALUE);
        this.translationOffset = Integer.MAX_VALUE;
        return;
      }
    }
    if (this.listBottom != this.translationOffset) {
      // Clears any running slide so two animations do not both write translationOffset.
      this.animatedView.clearAnimation();

      final float start = this.translationOffset;
      Animation buttonColorAnimation = new Animation() {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
          WalkthroughView view = WalkthroughView.this;
          // Moves from the captured start to listBottom. Example: start 0, listBottom 900 and
          // interpolatedTime 0.5 give 900 - 0.5 * 900 = 450.
          view.translationOffset = view.listBottom - ((1.0F - interpolatedTime) * (view.listBottom - start));
          WalkthroughView.this.animatedView.setTranslationY(WalkthroughView.this.translationOffset);
        }
      };

      Resources resources = getResources();
      // The duration in milliseconds comes from an integer resource, and the motion eases in and
      // out.
      buttonColorAnimation.setDuration(resources.getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
      buttonColorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

      this.highlight = buttonColorAnimation;
      this.animatedView.startAnimation(buttonColorAnimation);
    }
  }
}
