package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Ignores primary changes; the secondary value becomes the indirect object.
 */
public class ControlsNoticeListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public ControlsNoticeListener(CompleteBottomControls controls) {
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
