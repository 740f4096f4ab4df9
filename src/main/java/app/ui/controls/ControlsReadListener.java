package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Same behaviour as the speak listener: optional haptic on the execute button, then speaks
 * non-empty command text.
 */
public class ControlsReadListener implements View.OnClickListener {
    public final CompleteBottomControls controls;

    public ControlsReadListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if (controls.textProvider.enabled) {
            controls.executeButton.setHapticFeedbackEnabled(true);
            controls.executeButton.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            );
        }

        if (controls.commandTextView != null && controls.commandTextView.getText().length() != 0) {
            controls.textProvider.loadStrings(controls.getContext()).handleCommand(controls.commandTextView.getText().toString());
        }
    }
}
