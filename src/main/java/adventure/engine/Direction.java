/*
 * Lists movement directions with integer codes 1 to 7. Unknown marks that no direction was found.
 */
package adventure.engine;

public enum Direction {
    North(1),
    South(2),
    East(3),
    West(4),
    Up(5),
    Down(6),
    Unknown(7);

    public final int value;

    Direction(int value) {
        this.value = value;
    }
}
