package adventure.engine;

/**
 * Marks the things of the world that the parser can name.
 */
public interface ItemLike {
}
