/*
 * Picker item listener that acts only on click callbacks, passing each clicked value to the bottom
 * controls' object setter.
 */
package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Ignores settled selections; each item scrolled past becomes the object.
 */
public class ObjectPickerListener implements SnapScrollView.ItemListener {
    public final CompleteBottomControls controls;

    public ObjectPickerListener(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onItemSelected(String newValue) {

    }

    @Override
    public void onItemClicked(String newValue) {
        // The clicked string is forwarded unchanged, with no null or empty check here.
        controls.setObject(newValue);
    }
}
