/*
 * Kinds of special action, coded 1 through 12. BeenAtLocation here is a separate constant from the
 * SpecialRule inner class of the same name.
 */
package adventure.engine;

public enum SpecialType {
    MoveItem(1),
    DeleteFixedLocations(2),
    AddFixedLocation(3),
    TeleportWithItems(4),
    TeleportWithoutItems(5),
    ChangeDoorPosition(6),
    MoveAllItems(7),
    ChangeMap(8),
    IsItemSomewhere(9),
    BeenAtLocation(10),
    ContinueAnotherSpecial(11),
    SpecialTypeHasLocationBeenVisited(12);

    public final int code;

    SpecialType(int code) {

        this.code = code;
    }
}
