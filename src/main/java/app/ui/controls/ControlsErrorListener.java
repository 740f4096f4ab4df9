package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Ignores primary changes; the secondary value becomes the indirect object.
 */
public class ControlsErrorListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public ControlsErrorListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onPrimaryChanged(String newValue) {

    }

    @Override
    public void onSecondaryChanged(String newValue) {
        controls.setIndirectObject(newValue);
    }
}
