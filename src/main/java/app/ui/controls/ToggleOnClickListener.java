/*
 * Click handler that sets its WalkthroughView's showingAll flag to true and then calls
 * updateSelection. Before that, it plays a haptic pulse on allButton if the owner's fontProvider
 * is enabled.
 */
package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class ToggleOnClickListener implements View.OnClickListener {
    public final WalkthroughView owner;

    public ToggleOnClickListener(WalkthroughView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fontProvider.enabled) {
            owner.allButton.setHapticFeedbackEnabled(true);
            // FLAG_IGNORE_GLOBAL_SETTING plays the pulse even when the system touch-feedback
            // setting is off.
            owner.allButton.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            );
        }
        owner.showingAll = true;
        owner.updateSelection();
    }
}
