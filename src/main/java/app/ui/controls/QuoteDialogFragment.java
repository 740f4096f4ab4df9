package app.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.zendevel.theforgottennightmareremaster.R;

import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;

/**
 * Dialog fragment showing a quote and author, fading each element in one after another on resume.
 */
public class QuoteDialogFragment extends DialogFragment {
    /**
     * A listener interface to be implemented by this dialog's owning activity to be notified when the
     * quote display is dismissed.
     */
    public interface QuoteListener {
        void onQuoteClosed(DialogFragment fragment);
    }

    public QuoteDialogFragment.QuoteListener listener;
    public GameDataStore stringProvider = GameDataStore.getInstance();
    public AppCompatTextView quoteTextView;
    public AppCompatTextView authorTextView;
    public ImageButton continueButton;
    public int fadeDuration;
    public float contentAlpha = 0f;

    public String quoteText;
    public String authorName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // retain this fragment instance across activity re-creation.
        setRetainInstance(true);

        // inflate the quote_presenter_layout view and return it as this fragment's content.
        Activity activity = requireActivity();
        LayoutInflater inflater2 = activity.getLayoutInflater();
        View view = inflater2.inflate(R.layout.quote_presenter_layout, null);
        // The title feature has to be requested before the dialog window's content is set, or the
        // call fails.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // set up the view's ui elements.
        quoteTextView = view.findViewById(R.id.QuotePresenterQuoteTextView);
        authorTextView = view.findViewById(R.id.QuotePresenterAuthorTextView);
        continueButton = view.findViewById(R.id.QuotePresenterContinueButton);
        quoteTextView.setText(quoteText);
        authorTextView.setText(authorName);
        continueButton.setContentDescription(stringProvider.loadStrings(getContext()).getMessage(ExamineResponse.NavigationContinue));
        continueButton.setOnClickListener(new QuoteContinueListener(this));
        // Alpha starts at the saved value, so a resumed dialog shows content already faded in
        // instead of hidden.
        quoteTextView.setAlpha(contentAlpha);
        authorTextView.setAlpha(contentAlpha);
        continueButton.setAlpha(contentAlpha);

        // set the quote text layout to justified if running on Android O. otherwise, center the text.
        if (Build.VERSION.SDK_INT >= 26) {
            // Value 1 is inter-word justification; the 17 below is center gravity for older
            // releases.
            quoteTextView.setJustificationMode(1);
        } else {
            quoteTextView.setGravity(Gravity.CENTER);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check to see if the parent activity implements our required interface implementation.
        try {
            // Attaching to a context that doesn't implement QuoteListener fails at once, rather
            // than later on dismiss or cancel.
            listener = (QuoteListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement QuoteListener");
        }
    }

    /**
     * Fades the view from alpha up to fully opaque over duration; a duration of zero jumps
     * straight to 1.
     */
    public final void animateAlpha(View view, int duration, float alpha) {
        view.clearAnimation();
        if (duration != 0) {
            Animation animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    float referenceAlpha = alpha;
                    float oldAlpha = 1f - referenceAlpha;
                    // Example: alpha 0.4 at half time gives 1 - 0.6 * 0.5 = 0.7, ending at 1.
                    float newAlpha = 1f - (oldAlpha * (1f - interpolatedTime));
                    view.setAlpha(newAlpha);
                }
            };
            animation.setDuration(duration);
            view.startAnimation(animation);
        } else {
            view.setAlpha(1f);
            // Only the zero-duration path updates contentAlpha; animated fades leave it for onPause() to
            // capture.
            contentAlpha = 1f;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancel and dismiss can both fire for one close, so the listener may be told twice.
        listener.onQuoteClosed(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onQuoteClosed(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views exist only after onCreateView() has run; with no view yet there is nothing to animate.
        if (quoteTextView != null) {
            // ensure that content fades in in the proper order by delaying the fade in of subsequent
            // elements based on the fade duration.
            animateAlpha(quoteTextView, fadeDuration, contentAlpha);
            // The author starts after one fade duration and the button after two, so they appear
            // in order.
            authorTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateAlpha(authorTextView, fadeDuration, contentAlpha);
                }
            }, fadeDuration);
            continueButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateAlpha(continueButton, fadeDuration, contentAlpha);
                }
            }, fadeDuration * 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the button's alpha, the last element to fade, so a later resume knows whether the
        // fade-in finished.
        contentAlpha = continueButton.getAlpha();
    }
}
