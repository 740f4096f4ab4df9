/*
 * Click handler for the south-west button: it stores south-west as the joystick's direction before
 * asking the joystick to notify that a direction was selected.
 */
package app.ui.controls;

import android.view.View;

public class SouthWestClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public SouthWestClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        owner.direction = JoystickView.JoystickDirection.SouthWest;
        owner.notifyDirectionSelected();
    }
}
