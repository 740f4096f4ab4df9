/*
 * Models a game object that can be returned as a parse result: an id, the places it sits, per-verb
 * value and alternative maps, a name and an owning article. The id doubles as its parse score.
 * Non-fixed items keep a single location, which addLocation replaces, while other types gather
 * several.
 */
package adventure.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Item implements ItemLike, ParseResult {

    public int itemId;
    public List<Integer> locations;
    public Map<Verb, Integer> verbValues;
    public Map<Verb, Integer> verbAlternatives;
    public String name;
    public Article owner;
    public ItemType itemType;

    // Item Types:
    // 0 = unknown (default)
    // 1 = fixed object
    // 2 = non fixed object
    // 3 = door
    // 4 = multiple object

    @Override
    public ItemType getEntity() {
        return itemType;
    }

    public Item(int itemId, int location, String name, Article owner, Map<Verb, Integer> verbValues, Map<Verb, Integer> verbAlternatives) {

        this.itemId = itemId;
        this.locations = new ArrayList<>();
        this.locations.add(location);
        this.name = name;
        this.owner = owner;
        this.verbValues = verbValues;
        this.verbAlternatives = verbAlternatives;
        this.itemType = ItemType.Unknown;
    }

    public Item(int itemId, List<Integer> locations, String name, Article owner, Map<Verb, Integer> verbValues, Map<Verb, Integer> verbAlternatives) {

        this.itemId = itemId;
        // Stores the given list itself, not a copy, so later changes made through either reference
        // are shared.
        this.locations = locations;
        this.name = name;
        this.owner = owner;
        this.verbValues = verbValues;
        this.verbAlternatives = verbAlternatives;
        this.itemType = ItemType.Unknown;
    }

    public boolean isAtLocation(int locationId) {
        var isAt = false;

        // Checks every entry; for example, locations [3, 7] give true for 7.
        for (var location : locations) {

            if (location == locationId) {
                isAt = true;
            }
        }

        return isAt;
    }

    @Override
    public int getScore() {
        return itemId;
    }

    public void addLocation(int locationId) {

        if (this.locations == null) {

            locations = new ArrayList<>();
        }

        // Example: a NonFixedItem at [5] moved to 9 becomes [9], while a FixedItem at [5] becomes
        // [5, 9].
        if (itemType == ItemType.NonFixedItem) {

            locations.clear();
        }

        this.locations.add(locationId);
    }

    @Override
    public String getText() {
        return name;
    }

    public int getFirstLocation() {
        // Returns 0 when there is no list; for non-fixed items the first entry is their only
        // location.
        return locations == null ? 0 : locations.get(0);
    }
}
