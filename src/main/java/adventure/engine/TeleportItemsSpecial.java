package adventure.engine;

/**
 * Moves the items of one location to another location, and the player with them.
 */
public class TeleportItemsSpecial implements Special {
    public int destination; // where to put the items

    public SpecialType kind;
    /**
     * Despite its name, this holds a location number, not an item.
     */
    public int itemId; // location whose items will be moved

    @Override
    public SpecialType getKind() {
        return kind;
    }

    /**
     * Creates an instance of this special.
     * @param item Items in this location will be moved elsewhere.
     * @param location They will be moved to this location.
     */
    public TeleportItemsSpecial(int item, int location) {
        itemId = item;
        destination = location;
        kind = SpecialType.TeleportWithItems;
    }
}
