/*
 * Holds app-wide game state in one lazily created singleton: the GameEngine, map drawable ids,
 * typefaces and UI colors. loadStrings builds the engine once from three packaged assets (world
 * data, an offset table and a UTF-16LE string block), then calls restoreAutoSave, which loads an
 * autosave or command save or else starts a new game. loadMapResources and restoreAutoSave both
 * reach the engine through instance.loadStrings, so they rely on getInstance having set instance
 * and reuse whatever engine is cached.
 */
package adventure.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zendevel.theforgottennightmareremaster.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import app.ui.controls.SettingKey;
import app.util.BitmapLoader;

public class GameDataStore {
    /**
     * Volatile so that getInstance's unlocked first check sees a fully constructed object.
     */
    public volatile static GameDataStore instance;

    public boolean autoSaveLoaded = false;
    public boolean autoCmdLoaded = false;
    public Typeface typefaceCache;

    /**
     * Integer.MAX_VALUE is both the starting value and the value reset restores, until
     * setCurrentLocation stores a real id.
     */
    public Integer currentLocation = Integer.MAX_VALUE;
    public boolean mapResourcesLoaded = false;
    public SparseIntArray mapResources;

    public int fontSize = 10;

    public EventQueue commandQueue;

    public GameEngine engine = null;
    /**
     * The engine is assigned before any asset is read, so a failed read still returns this engine
     * and later calls return it without trying again. The nested loadStrings calls in
     * restoreAutoSave also get this cached value instead of recursing.
     */
    public GameEngine loadStrings(Context context) {

        if (engine == null) {

            engine = new GameEngine();

            try {
                AssetManager assetManager = context.getAssets();
                InputStream gamedatastream = assetManager.open("Data1.pt1");
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                byte[] worldData;

                int nRead;
                byte[] data3 = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1, writing only the nRead bytes
                // actually filled each time.
                while ((nRead = gamedatastream.read(data3)) != -1) {
                    buffer.write(data3, 0, nRead);
                }

                worldData = buffer.toByteArray();

                buffer.flush();
                // Emptying the shared buffer keeps the next asset's bytes from following this
                // one's.
                buffer.reset();
                gamedatastream.close();

                InputStream gamedatastream2 = assetManager.open("Data2.pt1");
                while ((nRead = gamedatastream2.read(data3)) != -1) {
                    buffer.write(data3, 0, nRead);
                }
                byte[] beginningOffsets = buffer.toByteArray();

                buffer.flush();
                buffer.reset();
                gamedatastream2.close();

                InputStream gamedatastream3 = assetManager.open("Data3.pt1");
                while ((nRead = gamedatastream3.read(data3)) != -1) {
                    buffer.write(data3, 0, nRead);
                }
                byte[] bigStringChunk = buffer.toByteArray();

                buffer.flush();
                buffer.reset();
                gamedatastream3.close();

                buffer.close();

                SparseArray<String> stringData = new SparseArray<String>();

                ByteReader tableReader = new ByteReader(beginningOffsets);
                // The table holds a string count, then for each string an int offset into the
                // Data3 chunk and a short byte length.
                int stringCount = tableReader.readInt();
                for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
                    int offset = tableReader.readInt();
                    int length = tableReader.readShort();
                    // Example: offset 40 and length 10 copy bytes 40 to 49, which decode to 5
                    // UTF-16 characters.
                    byte[] stringBytes = Arrays.copyOfRange(bigStringChunk, offset, offset + length);
                    // Zero-length entries are skipped, so their keys are absent from stringData
                    // rather than mapped to an empty string.
                    if (stringBytes.length > 0) {
                        // Keys are 1-based, so the first table entry is stored under key 1.
                        stringData.append(stringIndex + 1, new String(stringBytes, Charset
                                .forName("UTF_16LE")));
                    }
                }

                engine.initialize(worldData, stringData);

                // Runs only after a successful load, so restoring always works on an initialized
                // engine.
                restoreAutoSave(context);
            }
            catch (IOException exception) {
                // Missing game data leaves the string table uninitialized.
            }
        }

        return engine;
    }

    /**
     * Maps every room id to a drawable resource id on the first call; later calls return the
     * cached map.
     */
    public SparseIntArray loadMapResources(Context context) {

        if (!mapResourcesLoaded) {

            mapResources = new SparseIntArray();

            for (Integer loc : instance.loadStrings(context).getRoomIds()) {

                // Example: room 12 gives the drawable name maploc12_pt1.
                String filename = "maploc" + loc.toString().trim() + "_" + "pt1";

                // getIdentifier returns 0 when no drawable has that name, so a room without a map
                // image maps to 0.
                int resID = context.getResources().getIdentifier(filename , "drawable", context.getPackageName());

                mapResources.put(loc, resID);
            }

            mapResourcesLoaded = true;
        }

        return mapResources;
    }

    public boolean ready;
    public boolean enabled = true;

    // Colors
    public final static int darkColor = Color.argb(255, 25, 25 ,25);
    public final static int lightColor = Color.argb(255, 230, 230 ,230);
    public final static int blueColor = Color.argb(255, 112, 188 ,219);
    public final static int pinkColor = Color.argb(255, 230, 171 ,230);
    public final static int greenColor = Color.argb(255, 163, 219 ,112);
    public final static int brownColor = Color.argb(255, 171, 161 ,148);
    public final static int yellowColor = Color.argb(255, 217, 212 ,112);
    public final static int redColor = Color.argb(255, 240, 158 ,153);

    public GameDataStore() {

        // Only a single instance may be created; use getInstance().
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static GameDataStore getInstance() {

        if (instance == null) { //if there is no instance available... create new one

            // The second check inside the lock stops two threads that both saw null from each
            // constructing, which would make the second constructor throw.
            synchronized (GameDataStore.class) {

                if (instance == null) {
                    instance = new GameDataStore();
                }
            }
        }

        return instance;
    }

    /**
     * Only the command queue (back to null) and the location go back to their starting values; the
     * engine, fonts and map cache are kept.
     */
    public void reset () {

        commandQueue = null;
        currentLocation = Integer.MAX_VALUE;
    }

    public void setCurrentLocation (int locationId) {

        currentLocation = locationId;
    }

    public int getBlackColor() {
        return Color.BLACK;
    }

    public Typeface serifTypeface;
    public Typeface sansSerifTypeface;
    /**
     * Creates the serif and sans-serif faces once each, falling back to Typeface.DEFAULT if
     * creation throws. It then picks one on every call from the TextFontSerifStyle setting,
     * choosing serif when the setting is unset.
     */
    public Typeface getTextTypeface(Context c) {

        if (serifTypeface == null) {

            try {
                serifTypeface = Typeface.create("serif", Typeface.NORMAL);
            } catch (RuntimeException e) {

                serifTypeface = Typeface.DEFAULT;
            }
        }

        if (sansSerifTypeface == null) {

            try {
                sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
            } catch (RuntimeException e) {

                sansSerifTypeface = Typeface.DEFAULT;
            }
        }

        var serifStyle = BitmapLoader.getBooleanSetting(c, SettingKey.TextFontSerifStyle, true);

        return serifStyle ? serifTypeface : sansSerifTypeface;
    }

    public Typeface plainSerifTypeface;
    /**
     * Cached apart from serifTypeface and independent of the font setting, so it returns a serif
     * face whatever the user chose.
     */
    public Typeface getSerifTypeface() {

        if (plainSerifTypeface == null) {

            try {
                plainSerifTypeface = Typeface.create("serif", Typeface.NORMAL);
            }
            catch (RuntimeException ex) {

                plainSerifTypeface = Typeface.DEFAULT;
            }
        }

        return plainSerifTypeface;
    }

    public String getStoreDeveloperLink(Context context) {

        String line1 = context.getResources().getString(R.string.storedeveloperlink);
        return line1;
    }
    public String getStoreReviewLink(Context context) {

        String line1 = context.getResources().getString(R.string.storereviewlink);
        return line1;
    }

    // Restores the autosave, else the saved command list, else starts a new game.
    public final void restoreAutoSave(Context context) {

        String fileName = "autosave." + "pt1";
        String cmdFileName = "autocmd." + "pt1";

        if (BitmapLoader.fileExists(context, fileName)) {
            try {
                byte[] autoSaveBytes = BitmapLoader.readFile(context, fileName);
                // The boolean from loadSave decides whether the command save is tried. An
                // IOException leaves autoSaveLoaded unchanged.
                autoSaveLoaded = instance.loadStrings(context).loadSave(autoSaveBytes);
            }
            catch (IOException ex) {
                // An unreadable autosave is ignored.
            }
        }

        if (!autoSaveLoaded) {
            if (BitmapLoader.fileExists(context, cmdFileName)) {
                try {
                    byte[] saveBytes = BitmapLoader.readFile(context, cmdFileName);
                    autoCmdLoaded = instance.loadStrings(context).loadSave(saveBytes);
                }
                catch (IOException ex) {
                    // An unreadable command save is ignored.
                }
            }
        }

        // A save file that exists but is rejected by loadSave also ends up here and starts a new
        // game.
        if (!autoSaveLoaded && !autoCmdLoaded) {
            engine.startGame();
        }
    }

}
