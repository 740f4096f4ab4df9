/*
 * Text view for one item label that can be grayed, and optionally hidden while grayed. setup
 * applies the text, fixed styling and a position index. Every change to grayed or hidesWhenGrayed
 * goes through updateAppearance, so color and visibility stay in step with both flags.
 */
package app.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ItemLabelView extends AppCompatTextView {
    /**
     * Index set by setup and returned by getPosition; nothing else here reads it.
     */
    public int position;
    public boolean hidesWhenGrayed;
    public boolean grayed;

    public ItemLabelView(Context context) {
        super(context);
    }

    public void setup(String text, boolean isGrey, int position, Typeface typeface, float size, int paddingBottom) {
        this.position = position;
        this.grayed = isGrey;
        setText(text);
        setBackgroundColor(Color.TRANSPARENT);

        setTextColor(Color.BLACK);
        if (this.grayed) {
            setTextColor(Color.GRAY);
        }
        setSingleLine(false);
        setGravity(Gravity.START);
        setEnabled(false);
        setTypeface(typeface);
        setTextSize(size);
        setPadding(0, 0, 0, paddingBottom);
        // Recomputes the color from grayed, replacing the colors set above. It also applies the
        // current hidesWhenGrayed, which setup does not change.
        updateAppearance();
    }

    public void setGrayed(boolean grayed) {
        this.grayed = grayed;
        updateAppearance();
    }

    public void setHidesWhenGrayed(boolean hidesWhenGray) {
        this.hidesWhenGrayed = hidesWhenGray;
        updateAppearance();
    }

    public int getPosition() {
        return position;
    }

    public final void updateAppearance() {
        setTextColor(grayed ? Color.GRAY : Color.BLACK);

        // GONE only when both flags are true. For example, grayed with hidesWhenGrayed false stays
        // VISIBLE, drawn in gray.
        if (hidesWhenGrayed && grayed) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
