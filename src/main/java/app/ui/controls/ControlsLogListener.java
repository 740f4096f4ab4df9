package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Maps the primary value to setVerb and the secondary value to updateVerb on the bottom controls.
 */
public class ControlsLogListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public ControlsLogListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onPrimaryChanged(String newValue) {
        controls.setVerb(newValue);
    }

    @Override
    public void onSecondaryChanged(String newValue) {
        controls.updateVerb(newValue);
    }
}
