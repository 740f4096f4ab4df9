/*
 * Click handler for the south-east button: it stores south-east as the joystick's direction before
 * asking the joystick to notify that a direction was selected.
 */
package app.ui.controls;

import android.view.View;

public class SouthEastClickListener implements View.OnClickListener {
    public final JoystickView owner;

    public SouthEastClickListener(final JoystickView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        owner.direction = JoystickView.JoystickDirection.SouthEast;
        owner.notifyDirectionSelected();
    }
}
