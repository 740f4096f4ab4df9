/*
 * Drives the game engine loaded from the app's real assets through typed commands, then checks the
 * text it prints and the world state it leaves. setUp clears the shared GameDataStore instance so
 * each test loads its own engine, then installs a listener whose onFlush copies each pending
 * phrase into output. run clears that list, feeds each command to handleCommand and joins what was
 * flushed with newlines. Tests then read world, the engine's state, for room numbers, item
 * locations, door states and walkthrough events. The echoed line in each answer, such as "> take
 * brass lamp", shows the phrase the parser matched rather than the word typed.
 */
package adventure.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The engine's jobs, run on the real assets through GameDataStore.loadStrings and handleCommand. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    GameEngine engine;
    GameWorld world;
    /**
     * Filled by onFlush and emptied only by run, so the first test can read describeLocation's
     * text straight from it.
     */
    List<String> output = new ArrayList<>();
    /**
     * Turned true by the listener's onExitsChanged; the walkthrough test reads it as the sign that
     * the final room was reached, and it stays false through the earlier moves.
     */
    boolean finalRoomReached;

    @Before
    public void setUp() {
        // Dropping the singleton keeps getInstance from handing back a store that an earlier test
        // has changed.
        GameDataStore.instance = null;
        engine = GameDataStore.getInstance().loadStrings(RuntimeEnvironment.getApplication());
        world = engine.state;
        engine.commandsEnabled = true;
        engine.listener = new GameEngine.GameListener() {
            public void onRefresh() { }
            public void onStateChanged() { }
            public void onItemsChanged() { }
            public void onRoomChanged() { }
            public void onExitsChanged() { finalRoomReached = true; }
            public void onFlush() {
                // Phrases are copied in their flushed order, one output entry each, and run joins
                // them later.
                for (Phrase p : engine.textOutput.pendingEvents) output.add(p.text);
            }
        };
    }

    /**
     * Returns only what these commands produced, because output is cleared first. For example,
     * run("west") from the hall gives the two lines "> west" and the blocked-exit message.
     */
    String run(String... commands) {
        output.clear();
        for (String command : commands) engine.handleCommand(command);
        return String.join("\n", output);
    }

    /**
     * Reads the first entry of the item's locations. 9998 (INVENTORY) is the hands, 9997
     * (KEY_RING) is the ring, and a room number such as 10 or 11 means the item lies in that room.
     */
    int locationOf(int item) {
        return world.items.get(item).getFirstLocation();
    }

    @Test
    public void aNewGameDescribesTheStartRoomAndEachRoomEntered() {
        // describeLocation fills output through the same flush path, so the text is read here
        // without run, which would clear it.
        engine.describeLocation(true);
        String hall = String.join("\n", output);
        assertTrue(hall, hall.startsWith("You stand in the hall of an old house."));
        assertTrue(hall, hall.contains("You see a brass lamp and an iron key."));
        assertTrue(hall, hall.contains("Exits: ") && hall.contains("north") && hall.contains("east"));
        // East of the hall (room 10) is the kitchen (room 11). Its description names the closed
        // trapdoor and ends with the exits line.
        String kitchen = run("east");
        assertTrue(kitchen, kitchen.contains("A cold kitchen."));
        assertTrue(kitchen, kitchen.contains("You see an oak table."));
        assertTrue(kitchen, kitchen.contains("There is a closed door leading down here."));
        assertTrue(kitchen, kitchen.endsWith("Exits: west."));
    }

    @Test
    public void directionWordsMoveAndBlockedExitsAnswerTheirError() {
        // The single letter e is taken as east.
        run("e");
        assertEquals(11, world.currentRoom);
        // A return visit uses the short "The dusty hall." heading instead of the first-visit text;
        // look uses the same heading.
        assertTrue(run("west").startsWith("The dusty hall."));
        assertEquals(10, world.currentRoom);
        // West of the hall is an exit with its own error text, while south has no exit and gets
        // the generic answer. The player stays in room 10 either way.
        assertEquals("> west\nShelves of books block the way west.", run("west"));
        assertEquals("> south\nYou can't go that way.", run("south"));
        assertEquals(10, world.currentRoom);
    }

    @Test
    public void lookDescribesTheRoomAgain() {
        String look = run("look");
        assertTrue(look, look.startsWith("The dusty hall."));
        assertTrue(look, look.contains("You see a brass lamp and an iron key."));
    }

    @Test
    public void doorsOpenCloseLockAndUnlockOnlyWithTheirKey() {
        run("east");
        // The typed word door resolves to the trapdoor, as the echo shows.
        assertEquals("> examine trapdoor\nA trapdoor with an iron lock.", run("examine door"));
        // A closed trapdoor hides the way down, so moving down is refused like a missing exit.
        assertEquals("> down\nYou can't go that way.", run("down"));
        assertEquals("> open trapdoor\nThe door is locked.", run("open door"));
        assertEquals("> unlock trapdoor\nYou have no key that fits.", run("unlock door"));
        // The key taken in the hall goes onto the ring, and after that, unlock finds a key that
        // fits.
        run("west", "take key", "east");
        assertEquals(KEY_RING, locationOf(21));
        assertEquals("> unlock trapdoor\nThe key turns: the door is unlocked.", run("unlock door"));
        // Each door command checks the current state: unlocking an unlocked door or closing a
        // closed one gets an error instead.
        assertEquals("> unlock trapdoor\nThe door isn't locked.", run("unlock door"));
        assertEquals("> close trapdoor\nThe door is already closed.", run("close door"));
        assertEquals("> open trapdoor\nThe door is now open.", run("open door"));
        assertEquals("> examine trapdoor\nThe trapdoor in the floor is open.", run("examine door"));
        assertEquals("> close trapdoor\nThe door is now closed.", run("close door"));
        assertEquals("> lock trapdoor\nThe door is now locked.", run("lock door"));
        // Exit 30 holds the trapdoor's state, which is back to Locked after the open, close and
        // lock sequence.
        assertEquals(DoorState.Locked, world.exits.get(30).doorState);
    }

    /**
     * Location codes for carried items: one for the hands, one for the key ring.
     */
    static final int INVENTORY = 9998, KEY_RING = 9997;

    @Test
    public void itemsAreTakenDroppedAndExamined() {
        // One word is enough to find an item: lamp matches brass lamp.
        assertEquals("> take brass lamp\nTaken.", run("take lamp"));
        assertEquals(INVENTORY, locationOf(20));
        assertEquals("> take brass lamp\nYou already have it.", run("take lamp"));
        assertEquals("> examine brass lamp\nA brass lamp, polished and full of oil.", run("examine lamp"));
        run("take key");
        assertEquals("The key goes on the ring, not into the hands", KEY_RING, locationOf(21));
        assertEquals("> examine key ring\nYou have 1 key :  an iron key.", run("examine ring"));
        // The ring itself cannot be dropped.
        assertEquals("> drop key ring\nYou would rather keep it.", run("drop ring"));
        run("east");
        assertEquals("> drop brass lamp\nDropped.", run("drop lamp"));
        assertEquals(11, locationOf(20));
        // Dropping an item that already lies in the current room is refused.
        assertEquals("> drop brass lamp\nIt is already here.", run("drop lamp"));
    }

    @Test
    public void takingStopsAtTheCarryLimit() {
        // Fills the hands with exactly maxCarriedItems pebbles, with ids from 100 up to 100 +
        // maxCarriedItems - 1, all at INVENTORY. Any further take into the hands is then over the
        // limit.
        for (int id = 100; id < 100 + Constants.maxCarriedItems; id++) {
            world.items.put(id, new MovableItem(id, INVENTORY, "pebble", Article.a, new HashMap<>(), new HashMap<>(), new ArrayList<>(), 0, false));
        }
        assertEquals("> take brass lamp\nYou are carrying too much.", run("take lamp"));
        // The refused lamp stays in the hall.
        assertEquals(10, locationOf(20));
        assertEquals("Keys go on the ring whatever the load", "> take iron key\nTaken.", run("take key"));
    }

    @Test
    public void usingOneThingOnAnotherRunsItsProcedure() {
        run("take lamp", "east");
        // The coin, item 22, starts at location 9994, not in the kitchen, and the use moves it to
        // 11.
        assertEquals(9994, locationOf(22));
        assertEquals("> use brass lamp on oak table\nThe lamp lights up the table: a silver coin glints on it.", run("use lamp on table"));
        assertEquals(11, locationOf(22));
        assertEquals("The procedure runs once", "> use brass lamp on oak table\nNothing happens.", run("use lamp on table"));
        // Using an item on itself and leaving out the first object each get their own error.
        assertEquals("> use brass lamp on brass lamp\nYou can't use a thing on itself.", run("use lamp on lamp"));
        assertEquals("> use on table\nUse what?", run("use on table"));
    }

    @Test
    public void aUseWhoseProcedureMovesThePlayerShowsTheNewRoomAlone() {
        run("take lamp", "east");
        // Retargets the first lock's first transfer so the lamp matches any second object. A
        // GotoSpecial built from 11 and 13 is added to procedure 1, after which the use leaves the
        // player in room 13.
        ItemTransfer lampOnAnything = world.locks.valueAt(0).transfers.get(0);
        lampOnAnything.toType = ItemType.Multiple;
        lampOnAnything.toId = SpecialLocation.Anything.code;
        world.procedures.get(1).specials.add(new GotoSpecial(11, 13));
        String shown = run("use lamp on table");
        assertEquals(13, world.currentRoom);
        assertTrue(shown, shown.contains("A walled garden"));
        assertFalse(shown, shown.contains("Nothing happens."));
    }

    @Test
    public void enteringARoomTheFirstTimeRunsItsProcedure() {
        // Room 13's first-visit procedure puts the rose there, so it is listed in the very first
        // description.
        String garden = run("north");
        assertTrue(garden, garden.contains("You see a red rose."));
        assertEquals(13, locationOf(23));
        // If the procedure ran again on the return, the rose would be placed again. Its staying at
        // INVENTORY shows the procedure ran once.
        run("take rose", "south", "north");
        assertEquals("Not run again on a later visit", INVENTORY, locationOf(23));
    }

    @Test
    public void hintsFollowTheRulesUnlessExpertModeIsOn() {
        // With settings.lit on, as loaded, hints are refused; clearing lit lets the hint rules
        // answer.
        assertEquals("> hint\nExpert mode is on: no hints.", run("hint"));
        engine.settings.lit = false;
        assertEquals("> hint\nThat iron key in the hall may be useful.", run("hint"));
        run("take key");
        // The hint follows the state: once the key is on the ring, the next hint points to the
        // trapdoor.
        assertEquals("> hint\nThe key on your ring fits the trapdoor in the kitchen.", run("hint"));
        // With room 12 marked visited, no hint rule matches and the fallback answer is given.
        world.rooms.get(12).visited = true;
        assertEquals("> hint\nThere is no hint for now.", run("hint"));
    }

    @Test
    public void walkthroughStepsAreMarkedDoneAndTheFinalRoomIsAnnounced() {
        // Plays the walkthrough up to the last step: the key, the coin shown by the lamp on the
        // table, and unlocking and opening the trapdoor.
        run("take key", "east", "take lamp", "west", "take lamp", "east", "use lamp on table", "unlock door", "open door");
        assertFalse(finalRoomReached);
        // Event 3 is the step that going down completes.
        assertFalse(world.events.get(3).done);
        run("down");
        // Every walkthrough event, not just the last, must read done after the descent.
        for (int step = 0; step < world.events.size(); step++) {
            assertTrue("step " + step, world.events.get(step).done);
        }
        assertTrue(finalRoomReached);
    }

    @Test
    public void debugCommandsActOnlyWhenHiddenIsSet() {
        // While hidden is off, debug words get the unknown-command answer and the player does not
        // move.
        assertEquals("> ttl \nI don't understand \"ttl\".", run("ttl 12"));
        assertEquals(10, world.currentRoom);
        engine.settings.hidden = true;
        // ttl moves the player straight to the given room.
        run("ttl 12");
        assertEquals(12, world.currentRoom);
        // Debug replies come without the "> " echo line.
        assertEquals("That item (brass lamp) is at location 10", run("whereisitem 20"));
        assertEquals("ID = 30 - Secondary Direction = up  - State = locked", run("showcurrentdoors"));
        run("ttl 11");
        assertEquals("The locked trapdoor hides the way down", "West : 10\r\n", run("showcurrentexits"));
    }

    @Test
    public void anUnknownWordAnswersTheInvalidCommandError() {
        assertEquals("> xyzzy \nI don't understand \"xyzzy\".", run("xyzzy"));
        // A known verb with an unknown object gets its own answer.
        assertEquals("> take gold bar\nYou see no such thing.", run("take gold bar"));
        assertFalse("A new processor's prompt starts empty", new CommandProcessor(world, engine.settings).matchWord("xyzzy", false));
    }
}
