/*
 * Pairs an item id with a destination location for the MoveItem special, whose kind the
 * constructor fixes.
 */
package adventure.engine;

public class MoveItemSpecial implements Special {

    public int itemId;
    public int toLocation;

    public SpecialType kind;

    public MoveItemSpecial(int itemId, int toLocation) {
        this.itemId = itemId;
        this.toLocation = toLocation;
        this.kind = SpecialType.MoveItem;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
