/*
 * Forwards joystick events to the bottom controls. A changed direction shows a label, a selected
 * direction dispatches a map event, and release tells the controls they are done.
 */
package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

public class BottomControlsListener implements JoystickView.JoystickListener {
    public final CompleteBottomControls controls;

    public BottomControlsListener(final CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onReleased() {
        controls.notifyDone();
    }

    @Override
    public void onDirectionChanged(final JoystickView.JoystickDirection direction) {
        CompleteBottomControls.showLabel(controls, direction);
    }

    @Override
    public void onDirectionSelected(final JoystickView.JoystickDirection direction) {
        CompleteBottomControls.dispatchMapEvent(controls, direction);
    }
}
