package adventure.engine;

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
    public int keyItemId;
    public int stuckItemId;
    public int openedItemId;
    public int frameItemId;
    public int knockItemId;
    public int wallPartA;
    public int wallPartB;
    public int wallPartC;
    public int panelA;
    public int panelB;
    public int hingeA;
    public int hingeB;
    public int hingePin;
    public int handleId;

    public ItemType kind;

    public DoorState doorState;
    public boolean visible;

    /**
     * The locked flag only picks the wording for open and closed doors; the Locked state has its
     * own response whatever the flag says.
     */
    public ExamineResponse getExamineResponse() {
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
            this.locationA = destLoc;
        } else if (this.locationB == sourceLoc && this.locationA == otherLoc) {
            this.locationB = destLoc;
        }
    }

    /**
     * name is not set here and stays null until assigned; kind is always Door.
     */
    public Doorway(int newId, int location1, int location2, Direction dir1, Direction dir2, DoorState newDoorState, boolean newVisible,
                 boolean isLocked, int lockID, UnlockMode kind, int key, int stuckItem, int openedItem, int doorFrameId, int knock,
                 int wallSegA, int wallSegB, int wallSegC, int panel1, int panel2, int hinge1, int hinge2, int hingepin, int doorHandle) {
        this.id = newId;
        this.locationA = location1;
        this.locationB = location2;
        this.sideOne = dir1;
        this.sideTwo = dir2;

        this.locked = isLocked;
        this.lockId = lockID;
        this.lockKind = kind;

        this.keyItemId = key;
        this.stuckItemId = stuckItem;
        this.openedItemId = openedItem;
        this.frameItemId = doorFrameId;
        this.knockItemId = knock;
        this.wallPartA = wallSegA;
        this.wallPartB = wallSegB;
        this.wallPartC = wallSegC;
        this.panelA = panel1;
        this.panelB = panel2;
        this.hingeA = hinge1;
        this.hingeB = hinge2;
        this.hingePin = hingepin;
        this.handleId = doorHandle;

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
        return name;
    }
}
