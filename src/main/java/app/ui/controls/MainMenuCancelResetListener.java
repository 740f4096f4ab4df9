/*
 * Cancel handler that sets the activity's dialogShowing flag to false, then dismisses the dialog,
 * so the flag reads false once the dialog is cancelled.
 */
package app.ui.controls;

import android.content.DialogInterface;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class MainMenuCancelResetListener implements DialogInterface.OnCancelListener {
    public final MainMenuActivity activity;

    public MainMenuCancelResetListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialogShowing = false;
        dialog.dismiss();
    }
}
