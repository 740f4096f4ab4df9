/*
 * Reacts to the bottom map toggle by optionally giving haptic feedback and then asking the bottom
 * controls to toggle the map.
 */
package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.widget.CompoundButton;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

public class BottomMapToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final CompleteBottomControls controls;

  public BottomMapToggleListener(CompleteBottomControls controls) {
    this.controls = controls;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Haptics happen only when textProvider.enabled is set, and the flag makes the feedback ignore
    // the system haptic setting. toggleMap runs whatever isChecked is.
    if (controls.textProvider.enabled) {
      controls.mapToggle.setHapticFeedbackEnabled(true);
      controls.mapToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
    controls.toggleMap();
  }
}
