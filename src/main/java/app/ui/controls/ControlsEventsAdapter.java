package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteBottomControls;

/**
 * Forwards joystick events to the bottom controls: release becomes notifyDone, a hovered direction
 * shows a label, and a selected direction dispatches a map event.
 */
public class ControlsEventsAdapter implements JoystickView.JoystickListener {
    public final CompleteBottomControls controls;

    public ControlsEventsAdapter(CompleteBottomControls controls) {
        this.controls = controls;
    }

    @Override
    public void onReleased() {
        controls.notifyDone();
    }

    @Override
    public void onDirectionChanged(JoystickView.JoystickDirection direction) {
        CompleteBottomControls.showLabel(controls, direction);
    }

    @Override
    public void onDirectionSelected(JoystickView.JoystickDirection direction) {
        CompleteBottomControls.dispatchMapEvent(controls, direction);
    }
}
