package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Maps the settled selection to setVerb and each item scrolled past to updateVerb on the bottom controls.
 */
public class VerbPickerListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public VerbPickerListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onItemSelected(String newValue) {
        controls.setVerb(newValue);
    }

    @Override
    public void onItemClicked(String newValue) {
        // Items scrolled past only update the verb. setVerb waits for the settled selection.
        controls.updateVerb(newValue);
    }
}
