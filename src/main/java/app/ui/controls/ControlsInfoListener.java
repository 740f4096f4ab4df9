package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Ignores primary changes; the secondary value becomes the object.
 */
public class ControlsInfoListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public ControlsInfoListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onPrimaryChanged(String newValue) {

    }

    @Override
    public void onSecondaryChanged(String newValue) {
        controls.setObject(newValue);
    }
}
