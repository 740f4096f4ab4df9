/*
 * Names the kinds of player action, each with a fixed integer code counting up from 0.
 */
package adventure.engine;

public enum ActionType {
    GoToLocation(0),
    PerformSpecial(1),
    TakeItem(2);

    public final int value;

    ActionType(int value) {
        this.value = value;
    }
}
