/*
 * Holds the game's lookup tables, each an Android SparseArray keyed by integer id, along with the
 * start and watched room ids. Rooms, fixtures, items, exits, procedures, locks, hint rules,
 * messages, location events and Point positions each get their own table. The constructor calls
 * reset, so every table starts out empty.
 */
package adventure.engine;

import android.graphics.Point;
import android.util.SparseArray;

public class GameState {

    public SparseArray<Room> rooms;
    public SparseArray<Fixture> fixtures;
    public SparseArray<MovableItem> items;
    public SparseArray<Doorway> exits;
    public SparseArray<SpecialProcedure> procedures;
    public SparseArray<LockData> locks;
    public SparseArray<SpecialRule> hintRules;
    public SparseArray<String> messages;
    public SparseArray<LocationState> events;
    public SparseArray<Point> positions;

    public int startRoom;
    public int watchedRoom;

    public GameState() {
        reset();
    }

    /**
     * Throws away every table and restarts both room ids at 1; anything holding the old arrays
     * keeps stale data.
     */
    public final void reset() {
        startRoom = 1;
        watchedRoom = 1;

        rooms = new SparseArray<>();
        fixtures = new SparseArray<>();
        items = new SparseArray<>();
        exits = new SparseArray<>();
        procedures = new SparseArray<>();
        locks = new SparseArray<>();
        hintRules = new SparseArray<>();
        messages = new SparseArray<>();
        events = new SparseArray<>();
        positions = new SparseArray<>();
    }
}
