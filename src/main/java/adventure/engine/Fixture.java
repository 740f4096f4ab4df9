package adventure.engine;

import java.util.List;
import java.util.Map;

/**
 * An item that never moves with the player; it may stand in several rooms at once and may be
 * hidden from the lists of what the player sees.
 */
public class Fixture extends Item {
    public boolean hidden;

    public Fixture(int itemId, List<Integer> locations, String name, Article owner, Map<Verb, Integer> verbValues, Map<Verb, Integer> verbAlternatives, boolean hidden) {
        super(itemId, locations, name, owner, verbValues, verbAlternatives);
        // Replaces whatever itemType the Item constructor leaves, so every Fixture reports
        // FixedItem.
        itemType = ItemType.FixedItem;
        this.hidden = hidden;
    }
}
