package adventure.engine;

/**
 * A door between two locations, returned by the parser like an item. Its id doubles as its score
 * and its name as its text.
 */
public class Doorway implements ParseResult {
    public int id;
    public String name;
    public int locationA; // location on the first side of the door
    public int locationB; // location on the second side of the door
    public Direction sideOne;
    public Direction sideTwo;
    public UnlockMode lockKind;
    public int lockId;
    public boolean locked; // indicates whether the door has a lock
    public int openTextA;
    public int closedTextA;
    public int lockedTextA;
    public int stuckOpenTextA;
    public int stuckClosedTextA;
    public int openTextB;
    public int closedTextB;
    public int lockedTextB;
    public int stuckOpenTextB;
    public int stuckClosedTextB;
    public int stuckClosedOpenText;
    public int stuckOpenCloseText;
    public int unlockWithoutKeyText;
    public int lockWithoutKeyText;

    public ItemType kind;

    /**
     * doorState must be set before getExamineResponse runs, because a switch on a null enum throws
     * NullPointerException.
     */
    public DoorState doorState;
    public boolean visible;

    /**
     * The locked flag only picks the wording for open and closed doors; the Locked state has its
     * own response whatever the flag says.
     */
    public ExamineResponse getExamineResponse() {
        // Kept as the answer for any state that has no case of its own below.
        ExamineResponse response = ExamineResponse.StandardDoorExamine;
        switch (doorState) {
            case Open:
                response = locked ? ExamineResponse.DoorOpenDoorWithLockExamineDefaultResponse : ExamineResponse.DoorOpenDoorWithoutLockExamineDefaultResponse;
                break;
            case Closed:
                response = locked ? ExamineResponse.DoorClosedDoorWithLockExamineDefaultResponse : ExamineResponse.DoorClosedDoorWithoutLockExamineDefaultResponse;
                break;
            case Locked:
                response = ExamineResponse.DoorLockedDoorExamineDefaultResponse;
                break;
            case StuckClosed:
                response = ExamineResponse.DoorStuckClosedDoorExamineDefaultResponse;
                break;
            case StuckOpen:
                response = ExamineResponse.DoorStuckOpenDoorExamineDefaultResponse;
                break;
            default:
                break;
        }

        return response;
    }

    @Override
    public ItemType getEntity() {
        return this.kind;
    }

    /**
     * Replaces one location number by another if the door has exits in both locations involved for this replacement.
     * @param sourceLoc This is the location that may be replaced by the destination location.
     * @param destLoc This is the new location that may be used if it's legal to use it.
     * @param otherLoc This is the other location of the door that may remain unchanged.
     */
    public void replaceLocation(int sourceLoc, int destLoc, int otherLoc) {
        // Replacing a location with itself is ignored so the door stays as it is.
        if (sourceLoc == destLoc) {
            return;
        }

        // Both ends must match: one side must be the old location and the other side must be
        // otherOnly. For example, a door joining rooms 4 and 9, with sourceLoc 9, destLoc 12 and
        // otherLoc 4, ends up joining 4 and 12.
        if (this.locationA == sourceLoc && this.locationB == otherLoc) {
            // locationA is tested first. For a door 4–4 with sourceLoc and otherLoc both 4, only
            // locationA moves. If neither end pairs up as sourceLoc with otherLoc, the door keeps
            // both locations.
            this.locationA = destLoc;
        } else if (this.locationB == sourceLoc && this.locationA == otherLoc) {
            this.locationB = destLoc;
        }
    }

    /**
     * name is not set here and stays null until assigned; kind is always Door.
     */
    public Doorway(int newId, int location1, int location2, Direction dir1, Direction dir2, DoorState newDoorState, boolean newVisible,
                 boolean isLocked, int lockID, UnlockMode kind, int openTextA, int closedTextA, int lockedTextA, int stuckOpenTextA, int stuckClosedTextA,
                 int openTextB, int closedTextB, int lockedTextB, int stuckOpenTextB, int stuckClosedTextB, int stuckClosedOpenText, int stuckOpenCloseText, int unlockWithoutKeyText, int lockWithoutKeyText) {
        // The parameter named kind fills lockKind. The kind field is set separately below.
        this.id = newId;
        this.locationA = location1;
        this.locationB = location2;
        this.sideOne = dir1;
        this.sideTwo = dir2;

        // isLocked sets only the locked flag, and the state comes from newDoorState alone. A
        // locked flag with an Open state is therefore accepted.
        this.locked = isLocked;
        this.lockId = lockID;
        this.lockKind = kind;

        this.openTextA = openTextA;
        this.closedTextA = closedTextA;
        this.lockedTextA = lockedTextA;
        this.stuckOpenTextA = stuckOpenTextA;
        this.stuckClosedTextA = stuckClosedTextA;
        this.openTextB = openTextB;
        this.closedTextB = closedTextB;
        this.lockedTextB = lockedTextB;
        this.stuckOpenTextB = stuckOpenTextB;
        this.stuckClosedTextB = stuckClosedTextB;
        this.stuckClosedOpenText = stuckClosedOpenText;
        this.stuckOpenCloseText = stuckOpenCloseText;
        this.unlockWithoutKeyText = unlockWithoutKeyText;
        this.lockWithoutKeyText = lockWithoutKeyText;

        this.kind = ItemType.Door;

        this.doorState = newDoorState;
        this.visible = newVisible;
    }

    @Override
    public int getScore() {
        // The door id serves as its score.
        return this.id;
    }

    @Override
    public String getText() {
        // Null unless name has been assigned after construction.
        return name;
    }
}
