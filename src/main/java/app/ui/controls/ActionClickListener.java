/*
 * Click handler that passes its owning StoryView to the static StoryView.advance on every click.
 */
package app.ui.controls;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final StoryView owner;

    public ActionClickListener(StoryView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StoryView.advance(this.owner);
    }
}
