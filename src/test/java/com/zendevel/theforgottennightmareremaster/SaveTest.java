/*
 * Checks that the game saves itself as it is played, that the next start restores that save, that
 * damaged saves are refused, and how the main menu's Continue and New Game buttons act when a save
 * exists and when none does. Each test starts with no shared data store, plays moves through a new
 * game's engine, then simulates a new process with restart() before reading the restored state or
 * opening the menu.
 */
package com.zendevel.theforgottennightmareremaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.BitmapLoader;
import adventure.engine.DoorState;
import adventure.engine.GameDataStore;
import adventure.engine.GameEngine;
import app.ui.controls.SettingKey;

/** The autosave: written as the game is played, restored at the next start, and the menu's paths. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * Application context from Robolectric, used for every save-file and setting call below.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        // Clears the shared data store so no state from an earlier test carries into the next one.
        GameDataStore.instance = null;
    }

    /** The app's next start: a new process reads the assets and the saves again. */
    GameEngine restart() {
        // Dropping the shared instance makes getInstance build a new store, so loadStrings reads
        // the assets and any save file again instead of reusing what is in memory.
        GameDataStore.instance = null;
        return GameDataStore.getInstance().loadStrings(app);
    }

    MainGameActivity play(String... commands) {
        // Sends commands straight to the engine rather than through the screen, so only the game
        // logic runs.
        MainGameActivity game = NewGame.open();
        for (String command : commands) game.engine.handleCommand(command);
        return game;
    }

    /**
     * Overwrites the last four bytes in place with the sum of all earlier bytes, high byte first,
     * so an edited save passes the checksum again. Bytes count as signed, and only the low 32 bits
     * of the sum are kept: for {1, 2, -1, 0, 0, 0, 0} the sum is 2 and the tail becomes 0, 0, 0,
     * 2.
     */
    static byte[] withChecksum(byte[] save) {
        long sum = 0;
        for (int i = 0; i < save.length - 4; i++) sum += save[i];
        for (int i = 0; i < 4; i++) save[save.length - 4 + i] = (byte) (sum >> (24 - 8 * i));
        return save;
    }

    @Test
    public void theGameSavedAsItIsPlayedIsRestoredAtTheNextStart() {
        play("take key", "take lamp", "east", "drop lamp", "unlock door");
        assertTrue(BitmapLoader.fileExists(app, "autosave.pt1"));
        GameEngine engine = restart();
        assertTrue(GameDataStore.getInstance().autoSaveLoaded);
        assertEquals(11, engine.state.currentRoom);
        assertEquals(10, engine.state.targetRoom);
        // The test asserts the exact location number the key is recorded at after being used on
        // the door.
        assertEquals(9997, engine.state.items.get(21).getFirstLocation());
        assertEquals(11, engine.state.items.get(20).getFirstLocation());
        assertEquals(DoorState.Closed, engine.state.exits.get(30).doorState);
        assertTrue(engine.state.rooms.get(11).visited);
        assertFalse(engine.state.rooms.get(13).visited);
        assertTrue(engine.state.events.get(0).done);
    }

    @Test
    public void aSaveWithAWrongChecksumOrCountIsRefused() throws Exception {
        GameEngine engine = play("east").engine;
        byte[] save = engine.writeSave();
        assertTrue(engine.loadSave(save.clone()));
        byte[] changed = save.clone();
        // The byte is changed but the checksum is not recomputed, so the load must fail.
        changed[3] = 12;
        assertFalse(engine.loadSave(changed));
        byte[] wrongCount = save.clone();
        // The checksum is recomputed after this edit, so a refusal can only come from the byte's
        // value and not from the sum.
        wrongCount[7] = 5;
        assertFalse(engine.loadSave(withChecksum(wrongCount)));
        // After both refused loads, the engine must still be in the room it was in and still share
        // one state object with its parser.
        assertEquals("The game goes on where it was", 11, engine.state.currentRoom);
        assertSame(engine.state, engine.parser.world);
    }

    @Test
    public void continueResumesTheSavedGame() {
        // The activity is paused before the restart, as it would be when the player leaves the
        // app.
        play("east").onPause();
        restart();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menucontinuegamebutton).getVisibility());
        menu.findViewById(R.id.menucontinuegamebutton).performClick();
        // Runs posted and delayed main-thread work so that the started activity is recorded before
        // it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        assertEquals(11, game.engine.state.currentRoom);
        assertNull("No quote on a resumed game", game.getSupportFragmentManager().findFragmentByTag("quote"));
    }

    @Test
    public void newGameOverASaveAsksFirstThenStartsAnew() {
        play("east", "take key").onPause();
        restart();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.menunewgamebutton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Start a new game? The saved game will be lost.", ((TextView) dialog.findViewById(R.id.CustomAlertTextView)).getText());
        // Declining keeps the save file, and a fresh load still puts the player in room 11.
        dialog.findViewById(R.id.CustomAlertNegativeButton).performClick();
        assertTrue(BitmapLoader.fileExists(app, "autosave.pt1"));
        assertEquals(11, GameDataStore.getInstance().loadStrings(app).state.currentRoom);

        menu.findViewById(R.id.menunewgamebutton).performClick();
        // Accepting deletes the save, so the next load starts in room 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.CustomAlertPositiveButton).performClick();
        assertFalse(BitmapLoader.fileExists(app, "autosave.pt1"));
        assertEquals(10, GameDataStore.getInstance().loadStrings(app).state.currentRoom);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainGameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstPlayStartsWithoutAsking() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With no save, Continue is hidden and New Game opens no dialog.
        assertEquals(View.GONE, menu.findViewById(R.id.menucontinuegamebutton).getVisibility());
        menu.findViewById(R.id.menunewgamebutton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(BitmapLoader.getBooleanSetting(app, SettingKey.MainGameEverStarted, false));
    }

    @Test
    public void aSaveThatFailsToLoadIsReported() throws Exception {
        play("east").onPause();
        byte[] save = BitmapLoader.readFile(app, "autosave.pt1");
        // A good copy is written under the second save name before the main save is damaged, so
        // the first dialog reports only that the main save failed.
        BitmapLoader.writeFile(app, "autocmd.pt1", save.clone());
        save[3] = 12;
        BitmapLoader.writeFile(app, "autosave.pt1", save);
        restart();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals("The saved game could not be loaded.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.CustomErrorTextView)).getText());

        // With the second save gone as well, neither file loads, and the menu reports that a new
        // game has begun.
        BitmapLoader.deleteFile(app, "autocmd.pt1");
        restart();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals("Neither saved game could be loaded: a new game has begun.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.CustomErrorTextView)).getText());
    }
}
