/*
 * Holds a location id and a visited flag for the BeenAtLocation special. The constructor sets the
 * kind that getKind returns.
 */
package adventure.engine;

public class BeenAtLocationSpecial implements Special {

    public int locationId;
    public boolean visited;

    public SpecialType kind;

    public BeenAtLocationSpecial(int locationId, boolean visited) {
        this.locationId = locationId;
        this.visited = visited;
        this.kind = SpecialType.BeenAtLocation;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
