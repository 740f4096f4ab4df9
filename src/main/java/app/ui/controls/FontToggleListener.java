/*
 * Reacts to the serif-font toggle: optionally gives haptic feedback, saves the choice, flags the
 * font change on the panel and reapplies the typeface to the panel's text view.
 */
package app.ui.controls;

import android.view.HapticFeedbackConstants;
import android.widget.CompoundButton;

import app.util.BitmapLoader;

/***
 * Listens for changes to the typeface and toggles.
 */
public class FontToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final MapControls panel;

    public FontToggleListener(MapControls panel) {
        this.panel = panel;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Haptic feedback fires only when settings.enabled is set, and the flag makes it ignore
        // the system-wide haptic preference.
        if (panel.settings.enabled) {
            panel.view.setHapticFeedbackEnabled(true);
            panel.view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }

        BitmapLoader.setBooleanSetting(panel.getContext(), SettingKey.TextFontSerifStyle, isChecked);
        panel.fontChanged = true;
        panel.textView.setTypeface(panel.settings.getTextTypeface(panel.getContext()));

    }
}
