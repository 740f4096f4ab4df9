/*
 * Connectives, coded 0 for NA, 1 for And and 2 for Or.
 */
package adventure.engine;

// Condition Conjunctions
public enum Connective {
    NA(0),
    And(1),
    Or(2);
    
    public final int code;
    private Connective(int code) { this.code = code; }
}
