package app.ui.controls;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen it was given on tap.
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Finishing the activity closes this screen and returns to the one beneath it.
        activity.finish();
    }
}
