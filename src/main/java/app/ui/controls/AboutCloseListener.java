/*
 * Click handler for the about screen: any click on the view it is attached to finishes the held
 * activity.
 */
package app.ui.controls;

import android.view.View;

import com.zendevel.theforgottennightmareremaster.AboutActivity;

public class AboutCloseListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutCloseListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }
}
