/*
 * Item whose type is set to NonFixedItem, so addLocation replaces its location rather than adding
 * one. It also carries a list of no-drop rooms, a refusal text id and a key flag.
 */
package adventure.engine;

import java.util.List;
import java.util.Map;

public class MovableItem extends Item {


    public int dropRefusalId;
    public List<Integer> noDropRooms;
    public boolean isKey;
    /**
     * The constructor does not set this field, so it starts false.
     */
    public boolean undroppable;

    // True when the item is in the inventory, or on the key ring if that counts.
    public boolean isAvailable (boolean keyring) {
        boolean found=false;

        // Example: a first location of 9997 counts only when keyring is true, while 9998 always
        // counts.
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

    public MovableItem (int itemId, int location, String name, Article owner, Map<Verb, Integer> verbValues, Map<Verb, Integer> verbAlternatives, List<Integer> noDropRooms, int dropRefusalId, boolean isKey) {

        super(itemId, location, name, owner, verbValues, verbAlternatives);
        itemType = ItemType.NonFixedItem;
        this.noDropRooms=noDropRooms;
        this.dropRefusalId=dropRefusalId;
        this.isKey=isKey;
    }
}
