package app.ui.controls;

import android.view.View;

/**
 * The look-around button reports NorthEast as its joystick direction.
 */
public class LookAroundClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public LookAroundClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Record the direction before notifying, so the listener reads NorthEast from the owner.
        owner.direction = JoystickView.JoystickDirection.NorthEast;
        owner.notifyDirectionSelected();
    }
}
