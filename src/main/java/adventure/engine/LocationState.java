package adventure.engine;

/**
 * A step-counted target for a location, with a done flag that starts false.
 */
public class LocationState {

    public int locationId;
    public ActionType target;
    public int stepCount;
    public boolean done;

    public LocationState(int locationId, ActionType target, int stepCount) {

        this.locationId = locationId;
        this.target = target;
        this.stepCount = stepCount;
        done = false;
    }

    public boolean isDone() {
        return done;
    }
}
