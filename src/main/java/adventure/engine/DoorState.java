/*
 * Door states, each carrying an integer code from 1 to 5.
 */
package adventure.engine;

public enum DoorState {
    Open(1),
    Closed(2),
    Locked(3),
    StuckClosed(4),
    StuckOpen(5);

    public final int code;
    private DoorState(int code) { this.code = code; }
}
