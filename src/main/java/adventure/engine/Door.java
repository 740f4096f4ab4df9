/*
 * Stores a door's direction and state as passed to the constructor.
 */
package adventure.engine;

public class Door {

    public Direction direction;
    public DoorState state;

    public Door(Direction d, DoorState state, boolean viz) {
        direction = d;
        this.state = state;
        String desc = d.toString() + " door";
    }
}
