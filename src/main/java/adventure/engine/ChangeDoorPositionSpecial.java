/*
 * Pairs a door id with a target DoorState for the ChangeDoorPosition special. The constructor
 * fixes the kind that getKind reports.
 */
package adventure.engine;

public class ChangeDoorPositionSpecial implements Special {

    public int doorId;
    public DoorState doorState;

    public SpecialType kind;

    public ChangeDoorPositionSpecial(int doorId, DoorState doorState) {
        this.doorId = doorId;
        this.doorState = doorState;
        this.kind = SpecialType.ChangeDoorPosition;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
