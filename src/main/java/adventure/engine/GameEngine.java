package adventure.engine;

import app.util.BitmapLoader;
import android.graphics.Point;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game engine is the core of the application. It wraps up the game world (GameWorld),
 * the raw loaded data (GameState) and the parser (CommandProcessor) to convert logical
 * data into a series of events (EventQueue) that can be presented to the user. Commands
 * are passed in as strings (handleCommand) whilst the text is returned using the
 * callbacks established in initialize and the listener. The UI is notified
 * of relevant changes through the GameListener interface.
 */
public class GameEngine {
    public EventQueue textOutput;
    public CommandProcessor parser;
    public SparseArray<String> stringTable;
    public byte[] savedData;

    public GameListener listener = null;
    public ObjectFlags settings = new ObjectFlags();
    public GameWorld state = null;
    public boolean briefDescriptions = true;
    public boolean commandsEnabled;

    /**
     * Interface used to indicate state changes in the engine. Mainly the methods here
     * used to indicate a room move or update of list of visible items.
     */
    public interface GameListener {
        void onRefresh();

        void onStateChanged();

        void onItemsChanged();

        void onRoomChanged();

        void onExitsChanged();
        void onFlush();
    }

    /**
     * The text queue's listener: when a group of output is complete, the engine flushes it.
     */
    public static class QueueListener implements EventQueue.Listener {
        public final GameEngine engine;

        public QueueListener(GameEngine engine) {
            this.engine = engine;
        }
    }

    /**
     * This method provides the output callback for the command parser. It takes the calling
     * parser's output and adds it to the text output, notifying the UI of the existence of
     * events/updates that need to be presented to the player.
     */
    public CommandProcessor.OutputListener responseCallback = new TextSink(this) {
        @Override
        public void onCommand(String cmd, GameWorld newState) {

        }


        @Override
        public void onResponse() {

                    CommandProcessor parser = GameEngine.this.parser;
                    // Output is produced only when the parser set responseLines.
                    // notifyStateChanged still runs in every case.
                    if (parser.responseLines != null) {
                        // Echo the attempted command back to the user before we print the result.
                        // This ties the text of the command with any response and prevents the user from getting lost/confused.
                        if (parser.responseText != null && !parser.responseText.equals("")) {
                            // Add the player's typed command directly to the game text.
                            String commandEcho = state.getMessage(ExamineResponse.CommandPromptLongText) + " " + GameEngine.this.parser.responseText;
                            // The echo is the prompt message followed by a space and the player's
                            // text. An empty echo is skipped so that clearing responseText below
                            // does not echo twice.
                            textOutput.addEvent(commandEcho, MessageKind.Command);
                        }

                        if (parser.responseLines != null && parser.responseLines.length != 0) {
                            // Display each line of the parser response to the user.
                            for (String mResponseLine : parser.responseLines) {
                                textOutput.addEvent(mResponseLine, MessageKind.Response);
                            }
                            // clear is called once, after the last response line of a command. The
                            // lines before it form one group.
                            textOutput.clear();

                            // Clear the response text.
                            parser.responseText = "";

                            // Notify the listener that items have changed if that is the case.
                            notifyItemsChanged();
                        }


                    }

        // Notify the state changed - that is that something has changed.
        notifyStateChanged();
        }



    };

    /**
     * This method handles the description of the current room to the user.
     * Each room has a long and short description that can be shown to the user depending
     * on whether they have played the location before or not. It also lists the items,
     * visible doors, exits and the vehicle status of the location.
     */
    public final void describeLocation(boolean forceShowFullDescription) {
        // Get the room so we can show its details.
        Room room = state.rooms.get(state.currentRoom);
        String[] description;

        // A first visit or a forced look shows the full description and marks the room as visited.
        // The flag is set to true exactly when the full text is shown.
        if (!room.visited || forceShowFullDescription) {
            briefDescriptions = true;
            description = state.getGrammarParts(room.description);
            room.visited = true;
        } else {
            briefDescriptions = false;
            description = state.getGrammarParts(room.briefDescription);
        }

        // List items the player can see.
        String itemList = state.describeYouSee();

        // List the visible doors of this room.
        String doorList = "";

        // Show visible open and closed doors and build the string.
        List<Door> visibleDoors = state.getAvailableExits(false);
        if (visibleDoors.size() != 0) {
            // Get the message used when displaying the visible doors.
            String visibleDoorsMessage = state.getMessage(ExamineResponse.VisibleDoorsMessage);

            // This is used to show the visible doors.
            StringBuilder doorString = new StringBuilder();
            // Each exit gets added to the list of doors.
            for (int i = 0; i < visibleDoors.size(); i++) {
                String closedDoor = state.getMessage(ExamineResponse.VisibleClosedDoor);
                // Doors that are stuck open count as open. Every other state uses the closed-door
                // message.
                if(visibleDoors.get(i).state == DoorState.Open || visibleDoors.get(i).state == DoorState.StuckOpen)
                {
                    closedDoor = state.getMessage(ExamineResponse.VisibleOpenDoor);
                }

                // %D is replaced with the door's direction, and %S in the outer template with the
                // joined list.
                closedDoor = closedDoor.replace("%D", state.describeExitDirection(visibleDoors.get(i).direction));
                // This join yields "A, B and C" for three doors and "A and B" for two. A comma
                // goes after every entry except the last two, and the and-word goes before the
                // last entry when there is more than one.
                if (i < visibleDoors.size() - 1 && i > 0) {
                    doorString.append(",");
                }
                if (i == visibleDoors.size() - 1 && i > 0) {
                    doorString.append(" ");
                    doorString.append(state.getMessage(ExamineResponse.SingleWordAnd));
                }
                if (i != 0) {
                    doorString.append(" ");
                }

                doorString.append(closedDoor);
            }
            // verbose door listing template
            doorList = visibleDoorsMessage.replace("%S", doorString);
        } else
            doorList = "";

        // Next get visible exits.
        String visibleExits = state.describeVisibleExits();

        // Next work that we're in a vehicle.
        Room playerData = state.rooms.get(state.currentRoom);
        String vehicleStatus = "";
        // The exit message is shown only when the room has a vehicle and allows leaving it. %V is
        // replaced with the room's vehicle name.
        if (playerData.hasVehicle && playerData.vehicleExit) // Exit vehicle.
        {
            ExamineResponse response = ExamineResponse.ExitVehicleMessage;
            String prefix = state.getMessage(response);
            prefix = prefix.replace("%V", playerData.vehicleName);
            vehicleStatus = prefix;

        }

        // Parts are queued in a fixed order: description, items, doors, exits, vehicle. Each empty
        // string is skipped.
        textOutput.running = true;
        for (String s : description) {
            textOutput.addEvent(s, MessageKind.Story);
        }
        // clear follows whichever non-empty part is queued last. If only the description exists,
        // it follows the description lines.
        if (itemList.equals("") && doorList.equals("") && visibleExits.equals("") && vehicleStatus.equals(""))
            textOutput.clear();
        if (itemList.equals("") == false) {
            textOutput.addEvent(itemList, MessageKind.Items);
            if (doorList.equals("") && visibleExits.equals("") && vehicleStatus.equals(""))
                textOutput.clear();
        }
        if (doorList.equals("") == false) {
            textOutput.addEvent(doorList, MessageKind.Doors);
            if (visibleExits.equals("") && vehicleStatus.equals(""))
                textOutput.clear();
        }
        if (visibleExits.equals("") == false) {
            textOutput.addEvent(visibleExits, MessageKind.Exits);
            if (vehicleStatus.equals(""))
                textOutput.clear();
        }

        // Print the vehicle status information.
        if (vehicleStatus.equals("") == false) {
            textOutput.addEvent(vehicleStatus,MessageKind.InVehicle);
            textOutput.clear();
        }

    }

    public Point getCurrentPoint() {
        // Get the current room and it's map point.
        MapCell roomData = getRoomData(state.currentRoom);

        // Get the point associated with the layer and index of the room.
        Point point = state.positions.get(roomData.layer);

        // If there is no point for some reason set it to zero.
        if (point == null) {
            point = new Point(0, 0);
        }
        return point;
    }

    /**
     * This method converts the game data passed into an instance of the GameState object and then converts
     * that object into an instance of the GameWorld (state) object. The GameState object is used solely to hold
     * the data in memory. The GameWorld object is used to get the game data in a more readable form.
     */
    public final boolean parseGameData() {
        // Temporary raw state data object.
        GameState tempState = new GameState();

        // Pull out the raw data.
        byte[] dataFileInMemory = savedData;

        // The string table that the string ids in the data refer to.
        SparseArray<String> stringTable = this.stringTable;

        // Set the data object.
        tempState.reset();

        // Create a new byte reader object.
        ByteReader reader = new ByteReader(dataFileInMemory);

        // A leading zero is followed by an extra byte that is skipped.
        int version = reader.readUnsignedShort();
        // A leading zero short is followed by one extra byte that is skipped. Any other value is
        // treated as part of the layout and ignored.
        if (version == 0){
            reader.readUnsignedByte();
        }


        // 4. Event messages are stored in the game data to determine the different messages
        // available in the different stages of the game.
        int messageCount = reader.readUnsignedShort();
        for (int i = 0; i < messageCount; i++) {
            // The environment message id, The id of the message.
            int environmentId = reader.readUnsignedShort();
            int messageId = reader.readUnsignedShort();

            // The message text, null when no string is referenced.
            String messageText = null;
            // Id 0 means no string. The message is then stored as null, so getMessage callers can
            // receive null for that environment id.
            if (messageId != 0) {
                messageText = stringTable.get(messageId);
            }
            tempState.messages.put(environmentId, messageText);
        }


        // 5. Read the starting room id.
        tempState.startRoom = reader.readUnsignedShort();

        // 6. The room id that is checked on every move.
        tempState.watchedRoom = reader.readUnsignedShort();


        // 7. read points into memory
        int pointCount = reader.readUnsignedShort();
        tempState.positions = new SparseArray<Point>();
        for (int pointListIterator = 0; pointListIterator < pointCount; pointListIterator++) {
            // Read in the Room ID
            int ni = reader.readUnsignedShort();
            int pointX = reader.readUnsignedShort();
            int pointY = reader.readUnsignedShort();

            Point roomPoint = new Point(pointX, pointY);
            // append assumes keys arrive in ascending order, the same as the other SparseArray
            // appends in this method.
            tempState.positions.append(ni, roomPoint);
        }


        // 8.
        // Read the Rooms and load them into the area array. This is a long read.
        int DoorCount = reader.readUnsignedShort();
        for (int roomCounter = 0; roomCounter < DoorCount; roomCounter++) {
            // Create a new room object and then populate it with a serial state.
            Room room = new Room();
            room.id = reader.readUnsignedShort();
            room.description = reader.readUnsignedShort();
            room.briefDescription = reader.readUnsignedShort();
            room.nameId = reader.readUnsignedShort();
            room.valueId = reader.readUnsignedShort();
            room.priority = reader.readUnsignedShort();
            room.exitIdA = reader.readUnsignedShort();
            room.exitIdB = reader.readUnsignedShort();
            room.exitIdC = reader.readUnsignedShort();
            room.exitIdD = reader.readUnsignedShort();
            room.exitIdE = reader.readUnsignedShort();
            room.exitIdF = reader.readUnsignedShort();
            room.textNorth = reader.readUnsignedShort();
            room.textSouth = reader.readUnsignedShort();
            room.textEast = reader.readUnsignedShort();
            room.textWest = reader.readUnsignedShort();
            room.textUp = reader.readUnsignedShort();
            room.textDown = reader.readUnsignedShort();
            room.enterSpecialId = reader.readUnsignedShort();
            room.exitSpecialId = reader.readUnsignedShort();
            room.dropRefused = reader.hasPositive();
            room.dropRefusalId = reader.readUnsignedShort();
            room.hasVehicle = reader.hasPositive();
            int vehicleId = reader.readUnsignedShort();
            room.vehicleName = "";
            if (vehicleId != 0) {
                room.vehicleName = stringTable.get(vehicleId);
            }
            room.vehicleExit = reader.hasPositive();

            // The map data, this is the grid information and what room points belong to it.
            // The level is read as a signed byte.
            short mapLevel = (short) (byte) (reader.data[reader.advance()] & 0xff);
            short mapGridY = reader.readShort();
            short mapGridX = reader.readShort();


            // The source bounds dcelare them here and then use them in the object constructor.
            short sourcerBoundsLeft = reader.readShort();//Source Left
            short sourcerBoundsTop = reader.readShort();//Source Top
            short sourcerBoundsRight = reader.readShort();//Source Right
            short sourcerBoundsBottom = reader.readShort();//Source Bottom

            // The location bounds used to render the map to the screen.
            Bounds mapSourceBounds = new Bounds(sourcerBoundsLeft, sourcerBoundsTop, sourcerBoundsRight, sourcerBoundsBottom);
            int stringId = reader.readUnsignedShort();//Title
            short targetX = reader.readShort(); //Target X
            short targetY = reader.readShort(); //Target Y
            short TargetWidth = reader.readShort();//Target Width
            short TargetHeight = reader.readShort();//Target Height


            // The area of the map to extract, get it for the grid by given co-ordinates.
            Bounds MapTargetBounds = new Bounds(targetX, targetY, TargetWidth, TargetHeight);
            String roomText = null;
            if (stringId != 0) {
                roomText = stringTable.get(stringId);
            }
            // The map information object is constructed for this room.
            room.mapCell = new MapCell(mapSourceBounds, mapGridY, mapGridX, mapLevel, room.id, MapTargetBounds, roomText);



            // Add this room.
            tempState.rooms.append(room.id, room);
        }


        // 9. Read the fixed locations and load them into the location array.
        int locationCount = reader.readUnsignedShort();
        for (int fixtureIndex = 0; fixtureIndex < locationCount; fixtureIndex++) {
            // Create a new fixture object.
            Fixture fixed = new Fixture(0, new ArrayList<Integer>(), "", Article.a, new HashMap<Verb, Integer>(), new HashMap<Verb, Integer>(), false);
            //Number 1
            fixed.itemId = reader.readUnsignedShort();

            //Number 2.
            int nameId = reader.readUnsignedShort();
            if (nameId != 0) {
                fixed.name = stringTable.get(nameId);
            }
            //Number 3
            fixed.owner = BitmapLoader.articleFromCode(reader.readUnsignedByte());
            fixed.hidden = reader.hasPositive();

            // Number 4.
            int locations = reader.readUnsignedByte();
            for (int counter = 0; counter < locations; counter++) {
                fixed.addLocation(reader.readUnsignedShort());
            }

            //Number 5.
            int verbValueCount = reader.readUnsignedByte();
            Map<Verb, Integer> valueMap = new HashMap<>();
            for (int verbListIterator = 0; verbListIterator < verbValueCount; verbListIterator++) {
                Verb verbType = BitmapLoader.verbFromCode(reader.readUnsignedByte());
                Integer verbNextValue = reader.readUnsignedShort();
                // A repeated verb byte overwrites the earlier entry, so the last value read wins.
                valueMap.put(verbType, verbNextValue);
            }
            fixed.verbValues = valueMap;
            //Number 6
            int verbAlternativesCount = (reader.readUnsignedByte());
            Map<Verb, Integer> alternativeMap = new HashMap<>();
            for (int reading = 0; reading < verbAlternativesCount; reading++) {
                Verb verb = BitmapLoader.verbFromCode(reader.readUnsignedByte());
                Integer answer = reader.readUnsignedShort();
                alternativeMap.put(verb, answer);
            }
            fixed.verbAlternatives = alternativeMap;
            tempState.fixtures.append(fixed.itemId, fixed);
        }


        // 10. Read the movable items.
        int itemCount = reader.readUnsignedShort();
        for (int itemIterator = 0; itemIterator < itemCount; itemIterator++) {
            MovableItem mov = new MovableItem(0, 0, "", Article.a, new HashMap<Verb, Integer>(), new HashMap<Verb, Integer>(), new ArrayList<Integer>(), 0, false);
            mov.itemId = reader.readUnsignedShort();
            int nameId = reader.readUnsignedShort();
            if (nameId != 0) {
                mov.name = stringTable.get(nameId);
            }
            Article owner = BitmapLoader.articleFromCode(reader.readUnsignedByte());
            mov.owner = owner;
            // A movable item gets exactly one location from the file. Fixtures instead read a byte
            // count of locations.
            mov.addLocation(reader.readUnsignedShort());
            int valCount = reader.readUnsignedByte();
            Map<Verb, Integer> internalMap = new HashMap<>();
            for (int i = 0; i < valCount; i++) {
                Verb useCommand = BitmapLoader.verbFromCode(reader.readUnsignedByte());
                Integer useLocationId = reader.readUnsignedShort();
                internalMap.put(useCommand, useLocationId);
            }
            mov.verbValues = internalMap;

            int alternateValCount = reader.readUnsignedByte();
            Map<Verb, Integer> alternateMap = new HashMap<>();
            for (int i = 0; i < alternateValCount; i++) {
                Verb useCommand = BitmapLoader.verbFromCode(reader.readUnsignedByte());
                Integer useLocationId = reader.readUnsignedShort();
                alternateMap.put(useCommand, useLocationId);
            }
            mov.verbAlternatives = alternateMap;

            // This flag is read only to keep the reader aligned; its value is discarded.
            reader.hasPositive();
            mov.undroppable = reader.hasPositive();
            mov.dropRefusalId = reader.readUnsignedShort();
            int altLocCount = reader.readUnsignedByte();
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < altLocCount; i++) {
                list.add(reader.readUnsignedShort());
            }
            mov.noDropRooms = list;
            mov.isKey = reader.hasPositive();
            tempState.items.append(mov.itemId, mov);
        }


        // 11. Read the doors.
        int doorCount = reader.readUnsignedShort();
        for (int doorIndex = 0; doorIndex < doorCount; doorIndex++) {
            Direction defaultDirection = Direction.North;
            Doorway portal = new Doorway(0, 0, 0, defaultDirection, defaultDirection, DoorState.Open, true, true, 0, UnlockMode.UnlockWithoutAKeyNeither, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            portal.id = reader.readUnsignedShort();
            Direction primaryOwner = BitmapLoader.directionFromCode(reader.readUnsignedByte());
            portal.sideOne = primaryOwner;
            portal.locationA = reader.readUnsignedShort();
            Direction secondaryOwner = BitmapLoader.directionFromCode(reader.readUnsignedByte());
            portal.sideTwo = secondaryOwner;
            portal.locationB = reader.readUnsignedShort();
            portal.locked = reader.hasPositive();
            portal.lockId = reader.readUnsignedShort();
            DoorState doorState = BitmapLoader.doorStateFromCode(reader.readUnsignedByte());
            portal.doorState = doorState;
            portal.visible = reader.hasPositive();
            int givenId = reader.readUnsignedByte();
            UnlockMode currentMode = null;
            // The loop keeps the last mode whose code matches. If no code matches, lockKind stays
            // null.
            for (UnlockMode mode : UnlockMode.values()) {
                if (givenId == mode.code) {
                    currentMode = mode;
                }
            }
            portal.lockKind = currentMode;
            portal.openTextA = reader.readUnsignedShort();
            portal.closedTextA = reader.readUnsignedShort();
            portal.lockedTextA = reader.readUnsignedShort();
            portal.stuckClosedTextA = reader.readUnsignedShort();
            portal.stuckOpenTextA = reader.readUnsignedShort();
            portal.openTextB = reader.readUnsignedShort();
            portal.closedTextB = reader.readUnsignedShort();
            portal.lockedTextB = reader.readUnsignedShort();
            portal.stuckClosedTextB = reader.readUnsignedShort();
            portal.stuckOpenTextB = reader.readUnsignedShort();
            portal.stuckClosedOpenText = reader.readUnsignedShort();
            portal.stuckOpenCloseText = reader.readUnsignedShort();
            portal.unlockWithoutKeyText = reader.readUnsignedShort();
            portal.lockWithoutKeyText = reader.readUnsignedShort();
            tempState.exits.append(portal.id, portal);
        }


        // 12. Read the events and their item transfers.
        int eventCount = reader.readUnsignedShort();
        for (int eventIndex = 0; eventIndex < eventCount; eventIndex++) {
            // Events are keyed by id, so two events with the same id leave only one entry.
            LockData event = new LockData(0, new ArrayList<ItemTransfer>(), 0, 0);
            event.id =reader.readUnsignedShort();
            event.messageId = reader.readUnsignedShort();
            event.specialId = reader.readUnsignedShort();
            int transferCount = reader.readUnsignedByte();
            List<ItemTransfer> newTransfers = new ArrayList<>();
            for ( int transferIterator = 0; transferIterator < transferCount; transferIterator++) {
                ItemTransfer transfer = new ItemTransfer(0, 0, ItemType.Unknown, ItemType.Unknown);
                transfer.fromId = reader.readUnsignedShort();
                transfer.fromType = BitmapLoader.itemTypeFromCode(reader.readUnsignedByte());
                transfer.toId = reader.readUnsignedShort();
                transfer.toType = BitmapLoader.itemTypeFromCode(reader.readUnsignedByte());
                newTransfers.add(transfer);
            }
            event.transfers = newTransfers;
            tempState.locks.append(event.id, event);
        }


        // 13. Read the conditional rules.
        int ruleCount = reader.readUnsignedShort();
        for (int j = 0; j < ruleCount; j++) {
            // The rule starts with outcome NA, which is overwritten by the connective read
            // below.
            SpecialRule rule = new SpecialRule(0, null, Connective.NA, null, 0);
            rule.ruleId = reader.readUnsignedByte();
            Condition ruleType = BitmapLoader.conditionFromCode(reader.readUnsignedByte());
            // The conditions are inner objects created on a separate rule instance.
            SpecialRule conditionOwner = new SpecialRule(j, null, null, null, j);
            // The switch uses ordinal positions, not the stored byte. Ordinal 0 and any ordinal
            // above 4 read no operands, so the next byte is taken as the connective.
            switch (ruleType.ordinal()) {
                case 1:
                    rule.firstCondition = conditionOwner.new SpecialDone(reader.readUnsignedShort(), reader.hasPositive());
                    break;
                case 2:
                    rule.firstCondition = conditionOwner.new BeenAtLocation(reader.readUnsignedShort(), reader.hasPositive());
                    break;
                case 3:
                    rule.firstCondition = conditionOwner.new ItemAtLocation(reader.readUnsignedShort(), reader.readUnsignedShort());
                    break;
                case 4:
                    rule.firstCondition = conditionOwner.new ItemNotAtLocation(reader.readUnsignedShort(), reader.readUnsignedShort());
                    break;
            }
            Connective conType = null;
            int conInt = reader.readUnsignedByte();
            Connective[] connectives = Connective.values();
            // Like the lock mode above, an unmatched connective code leaves conType null. Null is
            // not NA, so a second condition is still read.
            for (Connective connective : connectives) {
                if (conInt == connective.code) {
                    conType = connective;
                }
            }
            rule.outcome = conType;
            // A second condition exists in the data only when a connective links it, so NA means
            // the stream continues straight to the turn count.
            if (rule.outcome != Connective.NA) {
                Condition secondType = BitmapLoader.conditionFromCode(reader.readUnsignedByte());
                switch (secondType.ordinal()) {
                    case 1:
                        rule.secondCondition = conditionOwner.new SpecialDone(reader.readUnsignedShort(), reader.hasPositive());
                        break;
                    case 2:
                        rule.secondCondition = conditionOwner.new BeenAtLocation(reader.readUnsignedShort(), reader.hasPositive());
                        break;
                    case 3:
                        rule.secondCondition = conditionOwner.new ItemAtLocation(reader.readUnsignedShort(), reader.readUnsignedShort());
                        break;
                    case 4:
                        rule.secondCondition = conditionOwner.new ItemNotAtLocation(reader.readUnsignedShort(), reader.readUnsignedShort());
                        break;
                }
            }
            rule.hintTextId = reader.readUnsignedShort();
            tempState.hintRules.append(rule.ruleId, rule);
        }


        // 14. Read the special procedures.
        int procedureCount = (reader.readUnsignedShort());
        for (int i = 0; i < procedureCount; i++) {
            SpecialProcedure proc = new SpecialProcedure(0, new ArrayList<>(), false, false, 0);
            proc.number = (reader.readUnsignedByte());
            proc.finished = reader.hasPositive();
            proc.currentIndex = reader.readUnsignedShort();
            int specialsCount = reader.readUnsignedByte();
            for (int k = 0; k < specialsCount; k++) {
                SpecialType type = null;
                int specInteger = reader.readUnsignedByte();
                for (SpecialType specialType : SpecialType.values()) {
                    if (specInteger == specialType.code) {
                        type = specialType;
                    }
                }
                // An unmatched special code leaves type null, and calling ordinal on it throws.
                // Each case must read exactly the operands that special stores, or every following
                // record is misread.
                switch (type.ordinal()) {
                    case 0:
                        proc.specials.add(new MoveItemSpecial(reader.readUnsignedShort(), reader.readUnsignedShort()));
                        break;
                    case 1:
                        proc.specials.add(new DeleteFixedLocationsSpecial(reader.readUnsignedShort()));
                        break;
                    case 2:
                        proc.specials.add(new AddFixedLocationSpecial(reader.readUnsignedShort(), reader.readUnsignedShort()));
                        break;
                    case 3:
                        proc.specials.add(new TeleportItemsSpecial(reader.readUnsignedShort(), reader.readUnsignedShort()));
                        break;
                    case 4:
                        proc.specials.add(new GotoSpecial(reader.readUnsignedShort(),reader.readUnsignedShort()));
                        break;
                    case 5:
                        proc.specials.add(new ChangeDoorPositionSpecial(reader.readUnsignedShort(), BitmapLoader.doorStateFromCode(reader.readUnsignedByte())));
                        break;
                    case 6:
                        proc.specials.add(new MoveAllItemsSpecial(reader.readUnsignedShort(), reader.readUnsignedShort()));
                        break;
                    case 7:
                        proc.specials.add(new ChangeMapSpecial(reader.readUnsignedShort(), BitmapLoader.directionFromCode(reader.readUnsignedByte()), reader.readUnsignedShort()));
                        break;
                    case 8:
                        proc.specials.add(new IsItemSomewhereSpecial(reader.readUnsignedShort(), reader.readUnsignedShort(),reader.readUnsignedShort(),reader.readUnsignedShort(),reader.readUnsignedShort(),reader.readUnsignedShort()));
                        break;
                    case 9:
                        proc.specials.add(new BeenAtLocationSpecial(reader.readUnsignedShort(), reader.hasPositive()));
                        break;
                    case 10:
                        // This is the only special whose operand is a single byte.
                        proc.specials.add(new ContinueSpecial(reader.readUnsignedByte()));
                        break;
                    case 11:
                        proc.specials.add(new LocationVisitedSpecial(reader.readUnsignedShort(),reader.readUnsignedShort(),reader.readUnsignedShort()));
                        break;
                }
            }
            // The index read from the file is also kept as the initial index.
            proc.initialIndex = proc.currentIndex;
            tempState.procedures.append(proc.number, proc);
        }


        // 15.   Read the location states.
        int LocationImageCount = reader.readUnsignedShort();
        for (int i = 0; i < LocationImageCount; i++) {
            int locId = reader.readUnsignedShort();
            int imageTarget = reader.readUnsignedByte();
            ActionType type = null;
            ActionType[] actionTypes = ActionType.values();
            for(ActionType actionType : actionTypes){
                if(imageTarget == actionType.value){
                    type = actionType;
                }
            }
            int targetId = reader.readUnsignedShort();
            LocationState store = new LocationState(locId,type,targetId);
            // Location states are keyed by their position, not by locId. loadSave and moveToRoom
            // rely on this when they read them by index.
            tempState.events.append(i,store);
        }


        // State representation of the game.
        state = new GameWorld();
        state.playerLocation = tempState.startRoom;
        state.watchedRoom = tempState.watchedRoom;
        state.grammarTable = stringTable;

        // The state version is used to reference the current state object as the
        // base on which all the parsign and updates to state are done.
        state.rooms = tempState.rooms;
        state.fixtures = tempState.fixtures;
        state.items = tempState.items;
        state.exits = tempState.exits;
        state.procedures = tempState.procedures;
        state.locks = tempState.locks;
        state.hintRules = tempState.hintRules;
        state.currentRoom = tempState.startRoom;
        // On a new game the previous room equals the current one, so moveToRoom's vehicle check
        // compares the start room with itself.
        state.targetRoom = state.currentRoom;
        // save the game messages.

        //KEY 4: is a Sparse Map that contains the messages to show which are used multiple times.
        state.messages = tempState.messages;

        // The current location states.
        state.events = tempState.events;

        //KEY 5: The location of each room in the 2D canvas
        state.positions = tempState.positions;

        return true;
    }

    /**
     * This method parses the game data, sets up the parser and populates the event
     * queue with the description of the starting location.
     */
    public Boolean startGame() {
        //We need to parse the game data before continuing to ensure that it is available.
        parseGameData();
        // Initialise the parser object.
        parser = new CommandProcessor(state, settings);
        parser.clearCommand();
        parser.listener = responseCallback;
        // Messages will be available in the text event queue for later display by a relevant activity.
        describeLocation(false);
        notifyRoomChanged();
        return true;
    }

    /**
     * This method handles the initial command processing in the user interface. There
     * are certain commands hard coded into the engine that are used for testing etc.
     */
    public void handleCommand(String command) {
        // While commands are disabled, input is dropped and only a refresh is requested.
        if (commandsEnabled) {
            boolean processedAppCommand = false;
            // The debug commands are recognised only when settings.hidden is set. Any command
            // matched here bypasses the parser.
            if (settings.hidden) {
                if (command.equals("showcurrentexits")) {
                    processedAppCommand = true;
                    parser.clearCommand();
                    StringBuilder exitBuilder = new StringBuilder();
                    for (Map.Entry<Direction, Integer> exit : state.getExits().entrySet()) {
                        exitBuilder.append(exit.getKey());
                        exitBuilder.append(" : ");
                        exitBuilder.append(exit.getValue());
                        exitBuilder.append("\r\n");
                    }
                    textOutput.addEvent(exitBuilder.toString(), MessageKind.Response);
                    textOutput.clear();
                }
                if (command.equals("showcurrentdoors")) {
                    processedAppCommand = true;
                    parser.clearCommand();
                    StringBuilder doorBuilder = new StringBuilder();
                    for (int index = 0; index < state.exits.size(); index++) {
                        int key = state.exits.keyAt(index);
                        Doorway door = state.exits.get(key);
                        if (door.locationA == state.currentRoom) {
                            doorBuilder.append("ID = ");
                            doorBuilder.append(door.id);
                            doorBuilder.append(" - Primary Direction = ");
                            doorBuilder.append(state.describeExitDirection(door.sideOne));
                        } else if (door.locationB == state.currentRoom) {
                            doorBuilder.append("ID = ");
                            doorBuilder.append(door.id);
                            doorBuilder.append(" - Secondary Direction = ");
                            doorBuilder.append(state.describeExitDirection(door.sideTwo));
                        } else {
                            // Only doors that touch the current room are listed.
                            continue;
                        }
                        doorBuilder.append("  - State = ");
                        doorBuilder.append(state.describeDoorState(door.doorState));
                    }
                    textOutput.addEvent(doorBuilder.toString(), MessageKind.Response);
                    textOutput.clear();
                }

                // Splitting on single spaces means doubled spaces produce empty words. Those do
                // not match "ttl" or "whereisitem", and the command passes to the parser.
                String[] parts = command.split(" ");
                if (parts.length == 2) {
                    if (parts[0].equals("ttl")) {
                        boolean isValidInt = false;
                        // The number is parsed once to test it and once more to use it. Any parse
                        // failure means the command is not handled here.
                        try {
                            Integer.parseInt(parts[1]);
                            isValidInt = true;
                        } catch (Exception ex) {
                            // Do nothing.
                        }

                        if (isValidInt == true) {
                            int value = Integer.parseInt(parts[1]);
                            Room room = state.rooms.get(value);
                            // An unknown room id is not handled as a debug command and falls
                            // through to the parser as ordinary text.
                            if (room != null) {
                                moveToRoom(value);
                                processedAppCommand = true;
                                parser.clearCommand();
                            }
                        }
                    }

                    // whereisitem
                    if (parts[0].equals("whereisitem")) {
                        boolean isValidInt = false;
                        try {
                            Integer.parseInt(parts[1]);
                            isValidInt = true;
                        } catch (Exception ex) {
                        }

                        if (isValidInt == true) {
                            int value = Integer.parseInt(parts[1]);

                            // Item id 0 is never looked up, so "whereisitem 0" goes to the parser.
                            if (value != 0) {
                                MovableItem movItem = state.items.get(value);
                                if (movItem != null) {
                                    String prompt = "That item (" + movItem.name + ") is at location " + movItem.getFirstLocation();

                                    // Add to the text edit.
                                    textOutput.addEvent(prompt, MessageKind.Response);
                                    textOutput.clear();

                                    // Process the parser command.
                                    parser.clearCommand();
                                    processedAppCommand = true;
                                }
                            }
                        }
                    }
                }
            }

            // Send commands through to the parser if they are not application commands.
            if (!processedAppCommand)
            {
                parser.clearCommand();
                String trimmed = command.trim();
                String[] words = trimmed.split(" ");
                if (words.length != 0) {
                    parser.commandWord = words[0];
                    if (words.length != 1) {
                        if (parser.world.parseCommand(parser.commandWord) == Verb.Use) {
                            // Find the first "on" after the verb.
                            int onIndex = 0;
                            // Scanning down to index 1 and keeping the last match leaves onIndex
                            // at the first "on" after the verb. Zero means there is none.
                            for (int index = words.length - 1; index > 0; index--) {
                                if (words[index].equalsIgnoreCase("on")) {
                                    onIndex = index;
                                }
                            }
                            // "use on x" has no object before "on", so the error is reported and
                            // the command finishes immediately.
                            if (onIndex == 1) {
                                parser.responseLines = new String[]{parser.world.getMessage(ExamineResponse.UseMissingObjectError)};
                                parser.responseText = trimmed;
                                parser.finishCommand();
                                return;
                            }
                            String objectNoun = words[1];
                            // An adjective is taken only when a word sits between the noun and
                            // "on". Without an "on", a third word is ignored.
                            String objectAdjective = onIndex > 2 ? words[2] : "";
                            String targetNoun;
                            String targetAdjective;
                            if (onIndex > 0 && onIndex < words.length - 1) {
                                targetNoun = words[onIndex + 1];
                                int adjectiveIndex = onIndex + 2;
                                targetAdjective = adjectiveIndex < words.length ? words[adjectiveIndex] : "";
                            } else {
                                targetNoun = "";
                                targetAdjective = "";
                            }
                            parser.primaryTarget = parser.parseCommand(CommandKind.TypedCommand, objectNoun, objectAdjective, "");
                            // With no "on", the text plus a joiner is left as the pending prompt
                            // and the command is not completed. The player is expected to supply
                            // the target.
                            if (onIndex == 0) {
                                // Prompt the player for the target of the command.
                                parser.responseText = trimmed.trim() + parser.world.getMessage(ExamineResponse.CommandOnJoinerFull);
                                return;
                            }
                            // A trailing "on" leaves the text with a space appended for the player
                            // to finish.
                            if (onIndex + 1 == words.length) {
                                parser.responseText = trimmed.trim() + " ";
                                return;
                            }
                            parser.secondaryTarget = parser.parseCommand(CommandKind.TypedCommand, targetNoun, targetAdjective, "");
                            parser.updatePrompt();
                        } else {
                            parser.commandWord = words[0];
                            // The second argument to matchWord is passed as true in both places it
                            // is used. If the verb fails, nothing executes, but completeCommand
                            // still runs.
                            if (parser.matchWord(parser.commandWord, true)) {
                                String objectNoun = words[1];
                                String objectAdjective = words.length > 2 ? words[2] : "";
                                parser.primaryTarget = parser.parseCommand(CommandKind.TypedCommand, objectNoun, objectAdjective, "");
                                parser.updatePrompt();
                            }
                        }
                    } else if (parser.matchWord(parser.commandWord, true)) {
                        // A lone verb waits for the rest of the command.
                        parser.responseText = parser.commandWord + " ";
                        return;
                    }
                    parser.resolveCommand();
                }
            }

        } else {
            // Show the prompt again.
            requestRefresh();
        }
    }

    /**
     * The game data is parsed again first, so any field that the save does not carry returns to
     * its initial value.
     */
    public boolean loadSave(byte[] serializedSaveData) {
        // The world in play is kept, so a save that is refused leaves the game as it was.
        GameWorld previous = state;
        // Check that the game data is parsed.
        parseGameData();

        // Crc variable.
        long crcValue = 0;
        boolean result = false;
        ByteUtils converter = new ByteUtils();

        // The errors we can handle.
        try {
            // Sum every byte except the trailing checksum.
            for (int index = 0; index < serializedSaveData.length - 4; index++) {
                // Bytes are signed, so 0xFF adds -1. For example, the body {0x01, 0x02, 0xFF} sums
                // to 2. If the data is shorter than four bytes, the loop does not run and the
                // trailing reads go out of range, which the catch below turns into false.
                crcValue += serializedSaveData[index];
            }

            // The checksum bytes.
            byte[] crcBytes = converter.toBytes(crcValue);

            // The save is accepted only when bytes 4 to 7 of the converted sum equal the last four
            // bytes of the data. Any mismatch leaves result false and nothing in state is changed.
            if (crcBytes[4] != serializedSaveData[serializedSaveData.length - 4] || crcBytes[5] != serializedSaveData[serializedSaveData.length - 3] || crcBytes[6] != serializedSaveData[serializedSaveData.length - 2] || crcBytes[7] != serializedSaveData[serializedSaveData.length - 1]) {
                result = false;
            } else {

                // Create a new byte reader object.
                ByteReader reader = new ByteReader(serializedSaveData);


                // Parse the current room
                int currentRoom = reader.readUnsignedShort();
                int oldVersion = 0;
                // A leading zero marks a versioned save: the version byte and the current room follow.
                if (currentRoom == 0) {
                    oldVersion = reader.readUnsignedByte();
                    currentRoom = reader.readUnsignedShort();
                }


                // Pass information to state and return it.
                state.currentRoom = currentRoom;
                state.targetRoom = reader.readUnsignedShort();

                // Save/Load the item locations.
                if (reader.readUnsignedShort() == state.items.size()) {
                    for (int index = 0; index < state.items.size(); index++) {
                        int key = state.items.keyAt(index);
                        state.items.get(key).addLocation(reader.readUnsignedShort());
                    }
                } else {
                    // Invalid save game.
                    return false;
                }

                // Save/Load fixed item location.
                if (reader.readUnsignedShort() == state.fixtures.size()) {
                    for (int index = 0; index < state.fixtures.size(); index++) {
                        int listCount;
                        List<Integer> newLocations = new ArrayList<>();


                        int key = state.fixtures.keyAt(index);
                        Fixture fixed = state.fixtures.get(key);
                        fixed.locations = new ArrayList<>();

                        // Read the given values.
                        listCount = reader.readUnsignedByte();
                        // A count of zero leaves the fixture with the empty list assigned just
                        // above, not its parsed locations.
                        if (listCount != 0) {
                            for (int counter = 0; counter < listCount; counter++) {
                                newLocations.add(reader.readUnsignedShort());
                            }
                            fixed.locations = newLocations;
                        }
                    }
                } else {
                    // Invalid save game.
                    return false;
                }

                // Save/Load locations.
                if (reader.readUnsignedShort() == state.rooms.size()) {
                    for (int index = 0; index < state.rooms.size(); index++) {
                        int key = state.rooms.keyAt(index);
                        Room mapLoc = state.rooms.get(key);

                        boolean visited = reader.readUnsignedByte() != 0;
                        int exitIdA = reader.readUnsignedShort();
                        int exitIdB = reader.readUnsignedShort();
                        int exitIdC = reader.readUnsignedShort();
                        int exitIdD = reader.readUnsignedShort();
                        int exitIdE = reader.readUnsignedShort();
                        int exitIdF = reader.readUnsignedShort();
                        mapLoc.visited = visited;
                        mapLoc.exitIdA = exitIdA;
                        mapLoc.exitIdB = exitIdB;
                        mapLoc.exitIdC = exitIdC;
                        mapLoc.exitIdD = exitIdD;
                        mapLoc.exitIdE = exitIdE;
                        mapLoc.exitIdF = exitIdF;
                    }
                } else {
                    // Invalid save game.
                    return false;
                }


                // Save/Load special procedures.
                if (reader.readUnsignedByte() == state.procedures.size()) {
                    for (int index = 0; index < state.procedures.size(); index++) {
                        int key = state.procedures.keyAt(index);
                        SpecialProcedure proc = state.procedures.get(key);
                        proc.active = reader.readUnsignedByte() != 0;
                    }
                } else {
                    // Invalid save game.
                    return false;
                }

                // Save/Load doors.
                if (reader.readUnsignedShort() == state.exits.size()) {
                    for (int index = 0; index < state.exits.size(); index++) {
                        int key = state.exits.keyAt(index);
                        Doorway door = state.exits.get(key);
                        door.doorState = BitmapLoader.doorStateFromCode(reader.readUnsignedByte());
                    }
                } else {
                    // Invalid save game.
                    return false;
                }

                // Save/Load events working with older saves that do not have data for "events".
                if (oldVersion != 0 && reader.readUnsignedShort() == state.events.size()) {
                    for (int index = 0; index < state.events.size(); index++) {
                        // Tag the given event.
                        LocationState eventSet = state.events.get(index);
                        boolean done = reader.readUnsignedByte() != 0;
                        eventSet.done = done;
                    }
                }

                // The load has been successful.
                parser = new CommandProcessor(state, settings);
                parser.clearCommand();
                parser.listener = responseCallback;
                // Messages will be available in the text event queue for later display by a relevant activity.
                describeLocation(false);
                // Notify the change in room.
                notifyRoomChanged();
                result = true;
            }
        } catch (IndexOutOfBoundsException ibx) {
            result = false;
        } finally {
            if (!result) {
                state = previous;
            }
        }

        return result;
    }

    /**
     * Writes the game's state in the layout that loadSave reads: the versioned header, the counted
     * sections in the same order, and the checksum of every byte before it.
     */
    public byte[] writeSave() {
        ByteUtils converter = new ByteUtils();
        List<Byte> data = new ArrayList<>();
        data = appendValue(converter, data, 0, 2);
        data = appendValue(converter, data, 1, 1);
        data = appendValue(converter, data, state.currentRoom, 2);
        data = appendValue(converter, data, state.targetRoom, 2);
        data = appendValue(converter, data, state.items.size(), 2);
        for (int index = 0; index < state.items.size(); index++) {
            data = appendValue(converter, data, state.items.valueAt(index).getFirstLocation(), 2);
        }
        data = appendValue(converter, data, state.fixtures.size(), 2);
        for (int index = 0; index < state.fixtures.size(); index++) {
            List<Integer> locations = state.fixtures.valueAt(index).locations;
            data = appendValue(converter, data, locations.size(), 1);
            for (int location : locations) {
                data = appendValue(converter, data, location, 2);
            }
        }
        data = appendValue(converter, data, state.rooms.size(), 2);
        for (int index = 0; index < state.rooms.size(); index++) {
            Room room = state.rooms.valueAt(index);
            data = appendValue(converter, data, room.visited ? 1 : 0, 1);
            for (int exit : new int[]{room.exitIdA, room.exitIdB, room.exitIdC, room.exitIdD, room.exitIdE, room.exitIdF}) {
                data = appendValue(converter, data, exit, 2);
            }
        }
        data = appendValue(converter, data, state.procedures.size(), 1);
        for (int index = 0; index < state.procedures.size(); index++) {
            data = appendValue(converter, data, state.procedures.valueAt(index).active ? 1 : 0, 1);
        }
        data = appendValue(converter, data, state.exits.size(), 2);
        for (int index = 0; index < state.exits.size(); index++) {
            data = appendValue(converter, data, state.exits.valueAt(index).doorState.code, 1);
        }
        data = appendValue(converter, data, state.events.size(), 2);
        for (int index = 0; index < state.events.size(); index++) {
            data = appendValue(converter, data, state.events.get(index).done ? 1 : 0, 1);
        }
        // The checksum is the signed sum of every byte so far, as loadSave computes it.
        long sum = 0;
        for (Byte b : data) {
            sum += b;
        }
        byte[] sumBytes = converter.toBytes(sum);
        data = converter.appendAll(data, new Byte[]{sumBytes[4], sumBytes[5], sumBytes[6], sumBytes[7]});
        byte[] result = new byte[data.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = data.get(index);
        }
        return result;
    }

    /** Appends value as length little-endian bytes. */
    public static List<Byte> appendValue(ByteUtils converter, List<Byte> data, long value, int length) {
        return converter.appendAll(data, converter.toBytesOfLength(value, length));
    }

    public void initialize(byte[] fileData, SparseArray<String> strings) {
        // Set the data object.
        savedData = fileData;
        stringTable = strings;

        // Initialise the event queue output.
        textOutput = new EventQueue();
        // The queue's listener hands each finished group of output to the engine's listener.
        textOutput.listener = new QueueListener(this);

        // The parsing of the game data is absolutely needed at this point.
        parseGameData();

        // Initialise the parser object.
        parser = new CommandProcessor(state, settings);
        parser.clearCommand();
        parser.listener = responseCallback;
    }


    /**
     * This gets the given message from the game.
     */
    public String getMessage(ExamineResponse message) {
        return state.getMessage(message);
    }

    /**
     * This gets the command text.
     */
    public String getDirectionName(Verb direction) {
        return state.describeCommand(direction);
    }

    /**
     * This command gets the list of rooms ids.
     */
    public List<Integer> getRoomIds() {
        List<Integer> mLocations = new ArrayList<>();
        for (int i = 0; i < state.rooms.size(); i++) {
            int key = state.rooms.keyAt(i);
            Room room = state.rooms.get(key);
            mLocations.add(room.id);
        }
        return mLocations;
    }

    /**
     * This method is responsible for moving the player to the indicated room.
     */
    public final void moveToRoom(int targetRoom) {
        // The target room.
        Room playerData = state.rooms.get(targetRoom);

        // Run the enter special on the first visit, otherwise the exit special if there is one.
        int specialId = playerData.enterSpecialId;
        // The enter special runs only when it is set and the room has not been visited yet.
        // Otherwise the assignment inside the condition replaces specialId with the exit special,
        // which runs whenever it is non-zero. The check must come before describeLocation, because
        // that call marks the room as visited.
        if (((specialId != 0) && !playerData.visited) || (specialId = playerData.exitSpecialId) != 0) {
            state.procedures.get(specialId).performSpecials(state);
        }

        // Save the last location.
        state.targetRoom = state.currentRoom;
        // Move the player to the new room.
        state.currentRoom = targetRoom;
        // After the swap, targetRoom holds the previous room. An id with no room gives null, and
        // the vehicle carry-over is skipped.
        Room lastRoom = state.rooms.get(state.targetRoom);
        if (lastRoom != null) {
            // Moving between two rooms that have vehicles.
            if (playerData.hasVehicle && lastRoom.hasVehicle) {
                // Move all items that this player has with the player to the new room.
                for (int index = 0; index < state.items.size(); index++) {
                    int key = state.items.keyAt(index);
                    MovableItem movItem = state.items.get(key);

                    // Here we move anything in the last room as mobile items connected to the player (on and in).
                    if (movItem.getFirstLocation() == state.targetRoom) {
                        movItem.addLocation(targetRoom);
                    }
                }
            }
        }

        // For GoToLocation states, targetId holds a room id. Entering that room marks the state
        // done, and it stays done on later moves.
        for (int i = 0; i < state.events.size(); i++) {
            LocationState image = state.events.get(i);
            if (image.kind == ActionType.GoToLocation) {
                if (image.targetId == state.currentRoom) {
                    image.done = true;
                }
            }

        }

        // Exits are announced only when the player arrives in the room stored in state.watchedRoom.
        if (state.currentRoom == state.watchedRoom) {
            // Notify exits changed as this is a visible event.
            notifyExitsChanged();
        }

        // Clear the parser command.
        parser.clearCommand();

        // Describe the new location the player is in.
        describeLocation(false);

        // Force the prompt to update again.
        notifyStateChanged();

        notifyRoomChanged();

    }


    /**
     * Any non-zero argument returns the current room's map cell, not the cell of the room passed
     * in. Zero returns null.
     */
    public final MapCell getRoomData(int room) {
        if (room != 0) {
            Room playerData = state.rooms.get(state.currentRoom);
            return playerData.mapCell;
        } else {
            return null;
        }
    }

    /**
     * This returns the map cells of the visited rooms on the current room's layer.
     */
    public List<MapCell> getReachableRooms() {
        List<MapCell> reachableRooms = new ArrayList<>();
        MapCell currentRoom = getRoomData(state.currentRoom);

        for (int index = 0; index < state.rooms.size(); index++) {
            int key = state.rooms.keyAt(index);
            Room room = state.rooms.get(key);
            // If there is no current cell, the list stays empty. Otherwise only visited rooms on
            // the same layer are returned.
            if (currentRoom != null && currentRoom.layer == room.mapCell.layer) {
                // Check that this room is reachable.
                boolean isReachable = room.visited;

                if (isReachable) {
                    // Add the room as it is reachable.
                    reachableRooms.add(room.mapCell);
                }
            }
        }
        return reachableRooms;
    }


    /**
     * This method returns the text entry for the name of the current room.
     */
    public TextEntry getLocationInfo() {
        TextEntry result = null;
        Room playerData = state.rooms.get(state.currentRoom);
        // Display the room name as the title...
        String roomName = null;
        String sign = null;
        if (playerData.nameId != 0) {
            // Only the first grammar part of the name and sign ids is used. A room with nameId 0
            // gives a null entry even if it has a sign.
            roomName = state.getGrammarParts(playerData.nameId)[0];
            if (playerData.valueId != 0) {
                sign = state.getGrammarParts(playerData.valueId)[0];
            } else {
                sign = null;
            }
        }
        if (roomName != null) {
            result = new TextEntry(roomName, sign, playerData.priority);
        } else {
            result = null;
        }
        return result;
     }

    /**
     * Notifies the listener that the output should be flushed.
     */
    public final synchronized void flushOutput() {
        // Every notifier does nothing while no listener is attached, so the engine can run before
        // the UI registers one.
        if (listener != null) {
            listener.onFlush();
        }
    }

    public boolean suppressRefresh = false;

    /**
     * Called to refresh the message list, show the prompt for player input.
     */
    public final synchronized void requestRefresh() {
        // suppressRefresh blocks only onRefresh. The other notifications are still delivered.
        if (listener != null && !suppressRefresh) {
            listener.onRefresh();
        }
    }

    public final synchronized void notifyItemsChanged() {
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    public final synchronized void notifyExitsChanged() {
        if (listener != null) {
            listener.onExitsChanged();
        }
    }

    public final synchronized void notifyRoomChanged() {
        if (listener != null) {
            listener.onRoomChanged();
        }
    }

    public final synchronized void notifyStateChanged() {
        if (listener != null) {
            listener.onStateChanged();
        }
    }
}
