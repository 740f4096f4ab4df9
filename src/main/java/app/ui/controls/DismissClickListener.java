/*
 * Click handler that dismisses the AlertDialog it was built with. The MainMenuActivity argument is
 * accepted but not stored, so no activity state changes here.
 */
package app.ui.controls;

import android.view.View;

import com.zendevel.theforgottennightmareremaster.MainMenuActivity;

public class DismissClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissClickListener(MainMenuActivity mainMenuActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
