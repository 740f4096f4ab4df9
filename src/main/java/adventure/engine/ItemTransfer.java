/*
 * Records a move between two ids, keeping the ItemType of each end alongside its id.
 */
package adventure.engine;

public class ItemTransfer {

    public int fromId;
    public int toId;
    public ItemType fromType;
    public ItemType toType;

    // Constructor
    public ItemTransfer (int fromId, int toId, ItemType fromType, ItemType toType) {
        this.fromId = fromId;
        this.toId = toId;
        this.fromType = fromType;
        this.toType = toType;
    }
}
