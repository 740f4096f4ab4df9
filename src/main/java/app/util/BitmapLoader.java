/*
 * Holds stateless helpers. Each setting call reopens the same named SharedPreferences store, and
 * file helpers work on the app's private files as whole byte arrays. Code lookups scan an enum's
 * constants for the integer code read from the game data. The factories build buttons, text views
 * and bitmaps with state-based backgrounds and scaling.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import adventure.engine.Article;
import adventure.engine.Condition;
import adventure.engine.Direction;
import adventure.engine.DoorState;
import adventure.engine.ItemType;
import adventure.engine.Verb;
import app.ui.controls.SettingKey;

/**
 * Static helpers shared by the engine and the controls: settings, private files, enum codes
 * read from the game data, and small view and bitmap factories.
 */
public final class BitmapLoader {
    public static final String OPTIONS_FILE = "OptionsFile";

    /**
     * Every setting helper goes through this one store, so all settings share OPTIONS_FILE and are
     * keyed by the SettingKey's value.
     */
    public static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(OPTIONS_FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanSetting(Context context, SettingKey key, boolean defaultValue) {
        return settings(context).getBoolean(key.value, defaultValue);
    }

    public static void setBooleanSetting(Context context, SettingKey key, boolean value) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // read right after sees the new value.
        settings(context).edit().putBoolean(key.value, value).apply();
    }

    public static float getFloatSetting(Context context, SettingKey key, float defaultValue) {
        return settings(context).getFloat(key.value, defaultValue);
    }

    public static void setFloatSetting(Context context, SettingKey key, float value) {
        settings(context).edit().putFloat(key.value, value).apply();
    }

    /** Whether the private file exists. */
    public static boolean fileExists(Context context, String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }

    /** Deletes the private file. */
    public static void deleteFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }

    /** Reads the whole private file. */
    public static byte[] readFile(Context context, String fileName) throws IOException {
        try (FileInputStream in = context.openFileInput(fileName)) {
            // The buffer is sized from the file's length at open; the loop repeats because a
            // single read may return fewer bytes than asked for.
            byte[] data = new byte[(int) in.getChannel().size()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // At end of stream the loop stops, and any bytes of the buffer not yet filled stay
                // zero.
                if (n < 0) break;
                read += n;
            }
            return data;
        }
    }

    /** Writes the whole private file, replacing it. */
    public static void writeFile(Context context, String fileName, byte[] data) throws IOException {
        // MODE_PRIVATE replaces any existing content; try-with-resources closes the stream even
        // when the write throws, and the IOException reaches the caller.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data);
        }
    }

    /**
     * An unknown code gives Direction.Unknown here, ItemType.Unknown, Condition.NotUsed and
     * Verb.Unknown in the lookups below, but null for door states and articles, so those two
     * callers must check for null.
     */
    public static Direction directionFromCode(int code) {
        for (Direction d : Direction.values()) if (d.value == code) return d;
        return Direction.Unknown;
    }

    public static DoorState doorStateFromCode(int code) {
        for (DoorState d : DoorState.values()) if (d.code == code) return d;
        return null;
    }

    public static ItemType itemTypeFromCode(int code) {
        for (ItemType t : ItemType.values()) if (t.code == code) return t;
        return ItemType.Unknown;
    }

    public static Condition conditionFromCode(int code) {
        for (Condition c : Condition.values()) if (c.code == code) return c;
        return Condition.NotUsed;
    }

    public static Verb verbFromCode(int code) {
        for (Verb verb : Verb.values()) if (verb.code == code) return verb;
        return Verb.Unknown;
    }

    public static Article articleFromCode(int code) {
        for (Article article : Article.values()) if (article.code == code) return article;
        return null;
    }

    /** The natural size of a drawable, in pixels. */
    public static Point getDrawableSize(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        return new Point(options.outWidth, options.outHeight);
    }

    public static Bitmap loadScaledBitmap(Resources res, int id, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        // Sizes of zero or less become 1, since createScaledBitmap needs positive dimensions.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** A background showing "on" in any of the given states and "normal" otherwise. */
    private static StateListDrawable states(Context context, int normal, int on, int... onStates) {
        StateListDrawable drawable = new StateListDrawable();
        for (int state : onStates) {
            // A StateListDrawable uses the first entry that matches, so the on states go in before
            // the empty state set, which matches any state.
            drawable.addState(new int[]{state}, context.getResources().getDrawable(on, null));
        }
        drawable.addState(new int[]{}, context.getResources().getDrawable(normal, null));
        return drawable;
    }

    public static Button createButton(Context context, int normal, int pressed) {
        Button button = new Button(context);
        // Pressed or selected both show the pressed image.
        button.setBackground(states(context, normal, pressed, android.R.attr.state_pressed, android.R.attr.state_selected));
        return button;
    }

    public static ToggleButton createToggleButton(Context context, int off, int on) {
        ToggleButton button = new ToggleButton(context);
        // Empty texts leave only the background image to show whether the button is checked.
        button.setTextOn("");
        button.setTextOff("");
        button.setText("");
        button.setBackground(states(context, off, on, android.R.attr.state_checked));
        return button;
    }

    public static AppCompatTextView createTextView(Context context, String text, boolean singleLine) {
        AppCompatTextView view = new AppCompatTextView(context);
        view.setText(text);
        view.setSingleLine(singleLine);
        return view;
    }

    public static void setAutoSizeText(TextView view, int min, int max, int step, int unit) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, min, max, step, unit);
    }

    /** Density-independent pixels to pixels. */
    public static int dpToPx(int dp) {
        // Uses the system display density; 10 dp at density 2.75 gives 27.5, rounded to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
