package adventure.engine;

/**
 * Codes 1 to 12 match the listed verbs, and 13 means the verb is unknown.
 */
public enum Verb {
    Take(1),        // 1      take
    Drop(2),        // 2      drop
    Examine(3),     // 3      examine
    Enter(4),       // 4      enter
    Open(5),        // 5      open
    Close(6),       // 6      close
    Use(7),         // 7      use
    Lock(8),        // 8      lock
    Unlock(9),      // 9      unlock
    Exit(10),       // 10     leave / exit
    Move(11),       // 11     move
    Climb(12),      // 12     climb
    Unknown(13);

    public final int code;

    Verb(int code) {

        this.code = code;
    }
}
