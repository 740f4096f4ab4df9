package adventure.engine;

import java.util.List;
import java.util.Map;

/**
 * A non-fixed item, so addLocation replaces its position rather than adding one.
 */
public class MovableItem extends Item {


    public int weight;
    public List<Integer> alternateLocations;
    public boolean locked;
    public boolean hidden;

    // True when the item is in the inventory, or on the key ring if that counts.
    public boolean isAvailable (boolean keyring) {
        boolean found=false;

        if (getFirstLocation() == SpecialLocation.KeyRing.code && keyring)
        {
            found=true;
        }

        if (getFirstLocation() == SpecialLocation.Inventory.code)
        {
            found=true;
        }

        return found;
    }

    public MovableItem (int itemId, int location, String name, Article owner, Map<Verb, Integer> verbValues, Map<Verb, Integer> verbAlternatives, List<Integer> alternateLocations, int weight, boolean locked) {

        super(itemId, location, name, owner, verbValues, verbAlternatives);
        itemType = ItemType.NonFixedItem;
        this.alternateLocations=alternateLocations;
        this.weight=weight;
        this.locked=locked;
    }
}
