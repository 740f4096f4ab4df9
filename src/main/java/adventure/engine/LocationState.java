package adventure.engine;

/**
 * A walkthrough step: a label text, the kind of action and its target id (a room, procedure or
 * item), with a done flag that starts false.
 */
public class LocationState {

    public int labelId;
    public ActionType kind;
    public int targetId;
    public boolean done;

    public LocationState(int labelId, ActionType kind, int targetId) {

        this.labelId = labelId;
        this.kind = kind;
        this.targetId = targetId;
        done = false;
    }

    public boolean isDone() {
        return done;
    }
}
