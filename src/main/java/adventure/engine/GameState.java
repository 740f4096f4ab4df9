package adventure.engine;

import android.graphics.Point;
import android.util.SparseArray;

public class GameState {

    public SparseArray<Room> doors;
    public SparseArray<Fixture> locations;
    public SparseArray<MovableItem> keys;
    public SparseArray<Door2> visibleItems;
    public SparseArray<SpecialProcedure> specials;
    public SparseArray<LockData> events;
    public SparseArray<SpecialRule> objects;
    public SparseArray<String> messages;
    public SparseArray<LocationState> images;
    public SparseArray<Point> points;

    public int nextId;
    public int version;

    public GameState() {
        reset();
    }

    /**
     * Throws away every table and restarts id and version at 1; anything holding the old arrays
     * keeps stale data.
     */
    public final void reset() {
        nextId = 1;
        version = 1;

        doors = new SparseArray<>();
        locations = new SparseArray<>();
        keys = new SparseArray<>();
        visibleItems = new SparseArray<>();
        specials = new SparseArray<>();
        events = new SparseArray<>();
        objects = new SparseArray<>();
        messages = new SparseArray<>();
        images = new SparseArray<>();
        points = new SparseArray<>();
    }
}
