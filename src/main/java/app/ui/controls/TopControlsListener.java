/*
 * Implements MapControls.MapControlsListener without methods of its own, keeping the top controls
 * it was built with.
 */
package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteTopControls;

public class TopControlsListener implements MapControls.MapControlsListener {
  public final CompleteTopControls controls;

  public TopControlsListener(CompleteTopControls controls) {
    this.controls = controls;
  }
}
