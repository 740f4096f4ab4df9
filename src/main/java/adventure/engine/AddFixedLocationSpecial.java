/*
 * Carries a location id and a position for the AddFixedLocation special. The constructor always
 * sets the kind, which getKind returns.
 */
package adventure.engine;

public class AddFixedLocationSpecial implements Special {

    public int locationId;
    public int position;

    public SpecialType kind;

    public AddFixedLocationSpecial(int locationId, int position) {
        this.locationId = locationId;
        this.position = position;
        this.kind = SpecialType.AddFixedLocation;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
