/*
 * Scrollable list body for the walkthrough: one ItemLabelView per event entry that has a label,
 * built once in the constructor from the shared game state. refreshItems later rereads each
 * entry's done flag and applies showAllItems without rebuilding the labels.
 */
package app.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.zendevel.theforgottennightmareremaster.R;

import adventure.engine.GameDataStore;
import adventure.engine.LocationState;
import app.util.BitmapLoader;

public class WalkthroughItemList extends LinearLayout {
  public boolean showAllItems;
  public GameDataStore fontProvider = GameDataStore.getInstance();

  public WalkthroughItemList(Context context) {
    super(context);

    setWillNotDraw(false);

    setBackgroundResource(R.drawable.oldpapertilebackground);

    Resources resources = getResources();

    int textSize = resources.getInteger(R.integer.StoryTextFontSizeDefault);
    Typeface typeface = this.fontProvider.getTextTypeface(getContext());
    // A saved TextFontSize float overrides the resource default and is rounded.
    float fontSize = Math.round(BitmapLoader.getFloatSetting(getContext(), SettingKey.TextFontSize, textSize));

    int spacing = (int)resources.getDimension(R.dimen.WalkthroughItemSpacing);

    removeAllViews();
    for (int loci = 0; loci < this.fontProvider.loadStrings(getContext()).state.events.size(); ++loci) {
      int k = this.fontProvider.loadStrings(getContext()).state.events.keyAt(loci);
      LocationState state = this.fontProvider.loadStrings(getContext()).state.events.get(k);
      // Entries with labelId 0 get no label, so a child's index need not match its event's index.
      if (state.labelId == 0) {
        continue;
      }

      String locName = this.fontProvider.loadStrings(getContext()).state.getGrammarParts(state.labelId)[0];
      ItemLabelView view = new ItemLabelView(getContext());
      // The key k given to setup is what refreshItems expects back from getPosition() when it
      // looks the state up again.
      view.setup(locName, state.isDone(), k, typeface, fontSize, spacing);
      addView(view);
    }
  }

  public void refreshItems() {
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View v = getChildAt(i);
      if (v instanceof ItemLabelView) {
        ItemLabelView view = (ItemLabelView)v;
        int keyId = view.getPosition();

        // A key that is no longer present yields null, and the label is left as it was.
        LocationState state = this.fontProvider.loadStrings(getContext()).state.events.get(keyId, null);
        if (state != null) {
          view.setGrayed(state.done);
          view.setHidesWhenGrayed(this.showAllItems);
        }
      }
    }
  }
}
