/*
 * Wraps the id of another special under the ContinueAnotherSpecial kind, which the constructor
 * fixes.
 */
package adventure.engine;

public class ContinueSpecial implements Special {

    public int specialId;

    public SpecialType kind;

    public ContinueSpecial(int specialId) {
        this.specialId = specialId;
        this.kind = SpecialType.ContinueAnotherSpecial;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }

}
