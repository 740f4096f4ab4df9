package app.ui.controls;

import android.view.View;

/**
 * Joystick button that reports North to the owner's listener.
 */
public class NorthClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public NorthClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Record the direction before notifying, so the listener reads North from the owner.
        owner.direction = JoystickView.JoystickDirection.North;
        owner.notifyDirectionSelected();
    }
}
