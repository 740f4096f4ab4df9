/*
 * Item kinds with fixed integer codes 0 to 4, read through code.
 */
package adventure.engine;

public enum ItemType {
    Unknown(0),
    FixedItem(1),
    NonFixedItem(2),
    Door(3),
    Multiple(4);

    public final int code;

    private ItemType(int code) {
        this.code = code;
    }

}
