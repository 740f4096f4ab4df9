/*
 * Picker item listener that acts only on click callbacks, passing each clicked value to the bottom
 * controls' indirect-object setter.
 */
package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Ignores settled selections; each item scrolled past becomes the indirect object.
 */
public class IndirectObjectPickerListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public IndirectObjectPickerListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onItemSelected(String newValue) {

    }

    @Override
    public void onItemClicked(String newValue) {
        // The clicked string is passed through unchanged, with no null or empty check at this
        // point.
        controls.setIndirectObject(newValue);
    }
}
