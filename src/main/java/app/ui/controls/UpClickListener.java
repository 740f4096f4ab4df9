package app.ui.controls;

import android.view.View;

/**
 * This button reports NorthWest as its joystick direction.
 */
public class UpClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public UpClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Record the direction before notifying, so the listener reads NorthWest from the owner.
        owner.direction = JoystickView.JoystickDirection.NorthWest;
        owner.notifyDirectionSelected();
    }
}
