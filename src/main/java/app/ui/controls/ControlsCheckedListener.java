package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.widget.CompoundButton;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Plays haptic feedback on the map toggle when enabled, then toggles the map whatever the checked
 * value is.
 */
public class ControlsCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final CompleteBottomControls controls;

    public ControlsCheckedListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        if (controls.textProvider.enabled) {
            controls.mapToggle.setHapticFeedbackEnabled(true);
            controls.mapToggle.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            );
        }
        controls.toggleMap();
    }
}
