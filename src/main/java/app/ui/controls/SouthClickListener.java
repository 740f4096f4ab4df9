package app.ui.controls;

import android.view.View;

/**
 * Joystick button that reports South to the owner's listener.
 */
public class SouthClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public SouthClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Record the direction before notifying, so the listener reads South from the owner.
        owner.direction = JoystickView.JoystickDirection.South;
        owner.notifyDirectionSelected();
    }
}
