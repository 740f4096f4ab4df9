/*
 * Holds one location id for the DeleteFixedLocations special. The constructor fixes the kind that
 * getKind returns.
 */
package adventure.engine;

public class DeleteFixedLocationsSpecial implements Special {

    public int locationId;

    public SpecialType kind;

    public DeleteFixedLocationsSpecial(int locationId) {
        this.locationId = locationId;
        this.kind = SpecialType.DeleteFixedLocations;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
