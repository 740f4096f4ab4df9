/*
 * Exposes a special's SpecialType through getKind. Each special class shown returns the kind its
 * constructor set.
 */
package adventure.engine;

public interface Special {
    SpecialType getKind();
}
