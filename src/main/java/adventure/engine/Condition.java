/*
 * Condition kinds, each with an integer code from 0 (NotUsed) to 4.
 */
package adventure.engine;

public enum Condition {
    NotUsed(0),
    IsSpecialDone(1),
    BeenAtLocation(2),
    IsItemAtLocation(3),
    IsItemNotAtLocation(4);
    
    public final int code;
    private Condition(int code) { this.code = code; }
}
