/*
 * Holds the top controls; StoryView casts its listener to this type to hide and notify them.
 */
package app.ui.controls;

import com.zendevel.theforgottennightmareremaster.CompleteTopControls;

public class StoryViewDismissListener implements StoryView.StoryViewListener {
  public final CompleteTopControls controls;

  public StoryViewDismissListener(CompleteTopControls controls) {
    this.controls = controls;
  }
}
