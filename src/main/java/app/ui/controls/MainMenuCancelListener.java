/*
 * Cancel handler that only dismisses the dialog. The activity argument is ignored, so
 * dialogShowing keeps its value.
 */
package app.ui.controls;

import android.content.DialogInterface;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class MainMenuCancelListener implements DialogInterface.OnCancelListener {
    public MainMenuCancelListener(MainMenuActivity mainMenuActivity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
