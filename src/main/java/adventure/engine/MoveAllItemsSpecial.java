/*
 * Names a source and a destination location for the MoveAllItems special. The constructor fixes
 * the kind that getKind returns.
 */
package adventure.engine;

public class MoveAllItemsSpecial implements Special {

    public int fromLocation;
    public int toLocation;

    public SpecialType kind;

    public MoveAllItemsSpecial(int fromLocation, int toLocation) {
        this.fromLocation = fromLocation;
        this.toLocation = toLocation;
        this.kind = SpecialType.MoveAllItems;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
