package adventure.engine;

/**
 * One location of the world as the game data stores it: its texts, its six exits (north, south,
 * east, west, up, down), the texts shown when each exit is blocked, its procedures, its vehicle
 * and its map cell.
 */
public class Room {
    /**
     * There is no constructor, so every field starts at zero, false or null until assigned.
     */
    public int id;
    public int description;
    public int briefDescription;
    public int nameId;
    public int valueId;
    public int priority;
    public int exitIdA;
    public int exitIdB;
    public int exitIdC;
    public int exitIdD;
    public int exitIdE;
    public int exitIdF;
    public int textNorth;
    public int textSouth;
    public int textEast;
    public int textWest;
    public int textUp;
    public int textDown;
    public int enterSpecialId;
    public int exitSpecialId;
    public boolean dropRefused;
    public int dropRefusalId;
    public boolean hasVehicle;
    public String vehicleName;
    public boolean vehicleExit;
    public MapCell mapCell;
    /**
     * Starts false, like every flag here.
     */
    public boolean visited;
}
