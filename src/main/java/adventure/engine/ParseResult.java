package adventure.engine;

// represents an item referenced in the player's request
public interface ParseResult {
    /**
     * Kind of entity that was matched.
     */
    ItemType getEntity();

    String getText();

    int getScore();
}
