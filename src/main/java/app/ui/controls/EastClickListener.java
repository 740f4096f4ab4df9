package app.ui.controls;

import android.view.View;

/**
 * Joystick button that reports East to the owner's listener.
 */
public class EastClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public EastClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Record the direction before notifying, so the listener reads East from the owner.
        owner.direction = JoystickView.JoystickDirection.East;
        owner.notifyDirectionSelected();
    }
}
