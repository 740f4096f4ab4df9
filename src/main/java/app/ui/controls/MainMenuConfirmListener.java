/*
 * Confirm button handler that runs MainMenuActivity.onNewGameConfirmed for its activity, then
 * clears dialogShowing and dismisses the dialog.
 */
package app.ui.controls;

import android.view.View;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class MainMenuConfirmListener implements View.OnClickListener {
    public final MainMenuActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MainMenuConfirmListener(MainMenuActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Runs before the flag is cleared, so onNewGameConfirmed sees dialogShowing with its
        // earlier value.
        MainMenuActivity.onNewGameConfirmed(activity);
        activity.dialogShowing = false;
        dialog.dismiss();
    }
}
