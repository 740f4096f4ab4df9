package app.ui.controls;

import android.view.View;

/**
 * Closes the quote dialog when its continue button is tapped.
 */
public class QuoteContinueListener implements View.OnClickListener {
    public final QuoteDialogFragment fragment;

    public QuoteContinueListener(final QuoteDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // Dismissing also removes the dialog fragment from its fragment manager.
        fragment.dismiss();
    }
}
