/*
 * Holds a special id, a location id and a value under the SpecialTypeHasLocationBeenVisited kind,
 * which the constructor sets and getKind returns.
 */
package adventure.engine;

public class LocationVisitedSpecial implements Special {

    public int specialId;
    public int locationId;
    public int value;

    public SpecialType kind;

    public LocationVisitedSpecial(int specialId, int locationId, int value) {
        this.specialId = specialId;
        this.locationId = locationId;
        this.value = value;
        this.kind = SpecialType.SpecialTypeHasLocationBeenVisited;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }
}
