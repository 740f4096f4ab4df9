/*
 * Records a location, a direction and a target value for the ChangeMap special. The constructor
 * fixes the kind that getKind returns.
 */
package adventure.engine;

public class ChangeMapSpecial implements Special {

    public int locationId;
    public Direction direction;
    public int target;

    public SpecialType kind;

    public ChangeMapSpecial(int locationId, Direction direction, int target) {
        this.locationId = locationId;
        this.direction = direction;
        this.target = target;
        this.kind = SpecialType.ChangeMap;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
