/*
 * Click listener that closes the credits screen by finishing the activity it was built with.
 */
package app.ui.controls;

import android.view.View;

import com.zendevel.theforgottennightmareremaster.CreditsActivity;

public class CreditsCloseListener implements View.OnClickListener {
  public final CreditsActivity activity;

  public CreditsCloseListener(CreditsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.finish();
  }
}
