package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.widget.CompoundButton;

public class MapToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final MapControls mapControls;

  public MapToggleListener(MapControls mapControls) {
    this.mapControls = mapControls;
  }

  /**
   * Stores the checked state in the engine's expert-mode flag (settings.lit); haptics only when the gameData flag is
   * enabled.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (this.mapControls.gameData.enabled) {
      this.mapControls.mapToggle.setHapticFeedbackEnabled(true);
      this.mapControls.mapToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
    this.mapControls.gameData.loadStrings(this.mapControls.getContext()).settings.lit = isChecked;
  }
}
