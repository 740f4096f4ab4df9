package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Gives haptic feedback on the execute button only when the provider is enabled. It hands the
 * command text to the engine only if the view exists and is non-empty.
 */
public class ExecuteClickListener implements View.OnClickListener {
    public final CompleteBottomControls controls;

    public ExecuteClickListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if (controls.textProvider.enabled) {
            // Haptics are switched on for the view first, otherwise performHapticFeedback would be
            // skipped for this button.
            controls.executeButton.setHapticFeedbackEnabled(true);
            // FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when the system haptic
            // setting is off.
            controls.executeButton.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            );
        }

        // Text made only of spaces still passes. Only null or zero-length text is dropped.
        if (controls.commandTextView != null && controls.commandTextView.getText().length() != 0) {
            // The text goes to the engine exactly as typed, without trimming.
            controls.textProvider.loadStrings(controls.getContext()).handleCommand(controls.commandTextView.getText().toString());
        }
    }
}
