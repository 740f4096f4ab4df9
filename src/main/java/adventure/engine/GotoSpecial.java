package adventure.engine;

/**
 * Moves the player from one room to another, leaving the items where they are, tagged
 * TeleportWithoutItems.
 */
public class GotoSpecial implements Special {
    public int roomId;
    public int nextSpecial;
    public SpecialType kind;

    public GotoSpecial(int roomId, int nextSpecial) {
        this.roomId = roomId;
        this.nextSpecial = nextSpecial;
        // The kind is fixed for this class. roomId and nextSpecial are stored as given, without
        // checks.
        this.kind = SpecialType.TeleportWithoutItems;
    }

    @Override
    public SpecialType getKind() {
        return kind;
    }
}
