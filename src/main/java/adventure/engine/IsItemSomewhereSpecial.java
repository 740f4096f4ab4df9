/*
 * Bundles the parameters of the IsItemSomewhere special: item and location ids, a minimum and
 * maximum value, flags and a count, each stored as given. The constructor fixes the kind that
 * getKind returns.
 */
package adventure.engine;

public class IsItemSomewhereSpecial implements Special {

    public int itemId;
    public int locationId;
    public int minValue;
    public int maxValue;
    public int flags;
    public int count;

    public SpecialType kind;

    public IsItemSomewhereSpecial(int itemId, int locationId, int minValue, int maxValue, int flags, int count) {
        this.itemId = itemId;
        this.locationId = locationId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.flags = flags;
        this.count = count;
        this.kind = SpecialType.IsItemSomewhere;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
