/*
 * Button handler that closes its dialog and does nothing else. It clears the activity's
 * dialogShowing flag first, doing for a button press what MainMenuCancelResetListener does on
 * cancel.
 */
package app.ui.controls;

import android.view.View;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class MainMenuResetDismissListener implements View.OnClickListener {
    public final MainMenuActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MainMenuResetDismissListener(MainMenuActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.dialogShowing = false;
        dialog.dismiss();
    }
}
