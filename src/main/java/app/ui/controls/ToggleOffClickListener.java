/*
 * Click handler that sets its WalkthroughView's showingAll flag to false and then calls
 * updateSelection. Before that, it plays a haptic pulse on unfinishedButton if the owner's
 * fontProvider is enabled.
 */
package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class ToggleOffClickListener implements View.OnClickListener {
    public final WalkthroughView owner;

    public ToggleOffClickListener(WalkthroughView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fontProvider.enabled) {
            owner.unfinishedButton.setHapticFeedbackEnabled(true);
            // FLAG_IGNORE_GLOBAL_SETTING plays the pulse even when the system touch-feedback
            // setting is off.
            owner.unfinishedButton.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            );
        }
        owner.showingAll = false;
        owner.updateSelection();
    }
}
