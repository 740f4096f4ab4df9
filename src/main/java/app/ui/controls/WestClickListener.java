package app.ui.controls;

import android.view.View;

/**
 * Joystick button that reports West to the owner's listener.
 */
public class WestClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public WestClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Record the direction before notifying, so the listener reads West from the owner.
        owner.direction = JoystickView.JoystickDirection.West;
        owner.notifyDirectionSelected();
    }
}
