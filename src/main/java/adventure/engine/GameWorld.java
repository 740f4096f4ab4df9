/*
 * Holds the game's world tables in int-keyed SparseArrays and answers questions about the room
 * stored in currentRoom. Exit queries start in getExits and getAvailableExits, which combine the
 * room's six exit ids with the doorways touching that room; the describe methods then turn the
 * results into player text. Every piece of text comes from messages through getMessage, and its
 * %-placeholders are filled afterwards, so messages must be set before any text, parse or button
 * method runs. parseCommand and parseDirection work the other way, matching typed words against
 * that same message text.
 */
package adventure.engine;

import android.graphics.Point;
import android.util.SparseArray;

import app.util.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameWorld {
    /**
     * Room that every exit, visibility and description query works against; starts at 1.
     */
    public int                     currentRoom = 1;
    public int                     targetRoom = 1;
    public int                     watchedRoom = 0;
    public int                     playerLocation;

    public SparseArray<Fixture>            fixtures = new SparseArray<Fixture>();
    public SparseArray<MovableItem>        items = new SparseArray<MovableItem>();
    public SparseArray<Room>               rooms = new SparseArray<Room>();
    public SparseArray<Doorway>            exits = new SparseArray<Doorway>();
    public SparseArray<SpecialProcedure>   procedures = new SparseArray<SpecialProcedure>();
    public SparseArray<LockData>           locks = new SparseArray<LockData>();
    public SparseArray<SpecialRule>        hintRules = new SparseArray<SpecialRule>();
    public SparseArray<LocationState>      events = new SparseArray<LocationState>();
    /**
     * Message templates keyed by ExamineResponse code; not created here, so this must be assigned
     * before getMessage or any describe, parse or button method is called.
     */
    public SparseArray<String>             messages;
    /**
     * Grammar strings keyed by type and split by getGrammarParts; also left null until assigned.
     */
    public SparseArray<String>             grammarTable;
    public SparseArray<Point>              positions = new SparseArray<>();

    /**
     * Maps each direction that has a passable exit from currentRoom to its destination id. A
     * direction starts with the room's exit id and is cleared to 0 when a door in that direction,
     * hidden ones included, is neither Open nor StuckOpen; 0 then means no exit and is left out.
     * Example: exitIdA 12 with a Locked north door gives no North entry, while exitIdB 30 with no
     * door gives South mapped to 30.
     */
    public Map<Direction, Integer> getExits() {
        Map<Direction, Integer> exits = new HashMap<Direction, Integer>();

        // currentRoom must have a Room entry, as a missing one leaves roomData null.
        Room roomData = rooms.get(currentRoom);
        int numNorth = 0, numSouth = 0, numEast = 0, numWest = 0, numUp = 0, numDown = 0;
        
        // values of 9950 and above are not real destinations
        if (roomData.exitIdA < 9950) numNorth = roomData.exitIdA;
        if (roomData.exitIdB < 9950) numSouth = roomData.exitIdB;
        if (roomData.exitIdC < 9950) numEast = roomData.exitIdC;
        if (roomData.exitIdD < 9950) numWest = roomData.exitIdD;
        if (roomData.exitIdE < 9950) numUp = roomData.exitIdE;
        if (roomData.exitIdF < 9950) numDown = roomData.exitIdF;

        // Hidden doors are included so that a concealed door that isn't open still blocks its
        // direction.
        for (Door e : getAvailableExits(true)) {
            boolean notOpen = (e.state != DoorState.Open && e.state != DoorState.StuckOpen);
            if (notOpen) {
                switch (e.direction) {
                    case North: numNorth = 0; break;
                    case South: numSouth = 0; break;
                    case East: numEast = 0; break;
                    case West: numWest = 0; break;
                    case Up: numUp = 0; break;
                    case Down: numDown = 0; break;
                }
            }
        }

        if (numNorth != 0) exits.put(Direction.North, numNorth);
        if (numSouth != 0) exits.put(Direction.South, numSouth);
        if (numEast != 0) exits.put(Direction.East, numEast);
        if (numWest != 0) exits.put(Direction.West, numWest);
        if (numUp != 0) exits.put(Direction.Up, numUp);
        if (numDown != 0) exits.put(Direction.Down, numDown);

        return exits;
    }

    /**
     * Builds one Door for each doorway with currentRoom at either end, using the side of the end
     * that matches: sideOne when currentRoom is locationA, otherwise sideTwo. Hidden doorways are
     * added only when includeHiddenDoors is true.
     */
    public final List<Door> getAvailableExits(boolean includeHiddenDoors) {
        List<Door> exits = new ArrayList<>();
        for (int i = 0; i < this.exits.size(); i++) {
            int key = this.exits.keyAt(i);
            Doorway exit = this.exits.get(key);
            // locationA is tested first, so a doorway with both ends in currentRoom yields only
            // its side-one door.
            if (exit.locationA == currentRoom) {
                if (exit.visible || (!exit.visible && includeHiddenDoors)) {
                    Door e = new Door(exit.sideOne, exit.doorState, exit.visible);
                    exits.add(e);
                    describeDoorDirection(exit.sideOne);
                }
            } else if (exit.locationB == currentRoom) {
                if (exit.visible || (!exit.visible && includeHiddenDoors)) {
                    Door e = new Door(exit.sideTwo, exit.doorState, exit.visible);
                    exits.add(e);
                    describeDoorDirection(exit.sideTwo);
                }
            }
        }
        return exits;
    }

    /**
     * Makes one button label per visible door at currentRoom by filling the DoorButtonText
     * template: %D gets the direction word and %S the state word from describeDoorState.
     */
    public List<String> getDoorButtons() {
        List<String> buttons = new ArrayList<>();
        for (Door e : getAvailableExits(false)) {
            String button = getMessage(ExamineResponse.DoorButtonText);
            String dir = describeExitDirection(e.direction);
            String door = describeDoorState(e.state);
            button = button.replace("%D", dir).replace("%S", door);
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * Fills %E of the VisibleExitsMessage template with the exit words from getExits, or with the
     * SingleWordNone text when there are none. Directions come in the HashMap's iteration order,
     * not in a fixed compass order.
     */
    public String describeVisibleExits() {
        String message = getMessage(ExamineResponse.VisibleExitsMessage);
        String exitList = "";
        StringBuilder node = new StringBuilder();
        List<Direction> exits = new ArrayList<Direction>();
        Map<Direction, Integer> temp = getExits();
        for (Map.Entry<Direction, Integer> entry : temp.entrySet()) {
            exits.add(entry.getKey());
        }
        if (exits.size() == 0)
            exitList = getMessage(ExamineResponse.SingleWordNone);
        else {
            // Joins the words with a leading space: exits N, S, E give " N, S and E" (and being
            // the SingleWordAnd text), one exit gives " N" and two give " N and S", with no comma.
            for (int j = 0; j < exits.size(); j++) {
                if ((j < exits.size() - 1) && (j > 0))
                    node.append(",");

                if ((j == exits.size() - 1) && (j > 0)) {
                    node.append(" ");
                    node.append(getMessage(ExamineResponse.SingleWordAnd));
                }
                node.append(" ");

                switch (exits.get(j)) {
                    case North: node.append(getMessage(ExamineResponse.VisibleExitNorth));  break;
                    case South: node.append(getMessage(ExamineResponse.VisibleExitSouth));  break;
                    case East: node.append(getMessage(ExamineResponse.VisibleExitEast));  break;
                    case West: node.append(getMessage(ExamineResponse.VisibleExitWest));  break;
                    case Up: node.append(getMessage(ExamineResponse.VisibleExitUp));  break;
                    case Down: node.append(getMessage(ExamineResponse.VisibleExitDown));  break;
                }
            }
            exitList = node.toString();
        }
        message = message.replace("%E", exitList);
        return message;
    }

    /**
     * Names of fixtures at currentRoom that aren't hidden, followed by the names of items at
     * currentRoom; items have no hidden check here.
     */
    public List<String> getVisibleNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < fixtures.size(); i++) {
            boolean hidden = fixtures.valueAt(i).hidden;
            if (!hidden && fixtures.valueAt(i).isAtLocation(currentRoom)) {
                names.add(fixtures.valueAt(i).name);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            boolean visible = items.valueAt(i).isAtLocation(currentRoom);
            if (visible) {
                names.add(items.valueAt(i).name);
            }
        }
        return names;
    }

    public String describeYouSee() {
        String message = getMessage(ExamineResponse.YouSeePrefix);
        List<Item> list = new ArrayList<Item>();
        for (int i = 0; i < items.size(); i++) {
            boolean visible = items.valueAt(i).isAtLocation(currentRoom);
            if (visible) {
                MovableItem e = items.valueAt(i);
                list.add(e);
            }
        }
        for (int i = 0; i < fixtures.size(); i++) {
            boolean visible = fixtures.valueAt(i).isAtLocation(currentRoom);
            boolean hidden = fixtures.valueAt(i).hidden;
            if (visible && !hidden) {
                Fixture e = fixtures.valueAt(i);
                list.add(e);
            }
        }
        // The empty case adds its own leading space to match the space describeList puts before
        // each entry.
        String items = (list.size() != 0) ? describeList(list) : " " + getMessage(ExamineResponse.NothingOfInterest);
        return message.replace("%I", items);
    }

    /**
     * A missing entry gives an empty string rather than null, and each $ in the text becomes a
     * CRLF line break, so templates store line breaks as $.
     */
    public String getMessage(ExamineResponse code) {
        String text = messages.get(code.code);
        if (text == null)
            return "";
        else 
            return text.replace("$", "\r\n");
    }

    /**
     * Names of items whose first location equals the Inventory special location code.
     */
    public List<String> getInventoryNames() {
        List<String> names = new ArrayList<String>();
        int invCode = SpecialLocation.Inventory.code;
        for (int i = 0; i < items.size(); i++) {
            MovableItem e = items.valueAt(i);
            if (e.getFirstLocation() == invCode)
                names.add(items.valueAt(i).name);
        }
        return names;
    }
    
    /**
     * Builds the key-examine sentence. %N gets the number of ids passed in, not the number of
     * items found, and %K gets the singular key word only when exactly one id is given. For each
     * id, every item with that itemId is listed, in keyIds order. Example: ids [4, 9] give %N = 2
     * and the plural word, then " : ", the listed items and a closing period.
     */
    public String describeKeys(List<Integer> keyIds) {
        String message = "";
        List<Item> keys = new ArrayList<Item>();
        for (Integer keyId : keyIds) {
            for (int i = 0; i < items.size(); i++) {
                int id = items.keyAt(i);
                MovableItem item = items.get(id);
                if (item.itemId == keyId)
                    keys.add(item);
            }
        }
        message = getMessage(ExamineResponse.ExamineKeyMessage).replace("%N", Integer.toString(keyIds.size()));
        // With no ids the sentence ends after the count, with the plural word and a period and no
        // list.
        if (keyIds.size() == 0){
            return message.replace("%K", getMessage(ExamineResponse.SingleWordKeys)) + ".";
        }
        String text = " : ";
        message += text;
        message += describeList(keys);
        text = keyIds.size() == 1 ? getMessage(ExamineResponse.SingleWordKey) : getMessage(ExamineResponse.SingleWordKeys);
        message = message.replace("%K", text);
        message += ".";
        return message;
    }

    public final String describeList(List<Item> list) {
        StringBuilder response = new StringBuilder();
        for (int j = 0; j < list.size(); j++) {
            Item e = (Item)list.get(j);
            ExamineResponse text;
            switch (e.owner) {
                case a:   text = ExamineResponse.GrammarA;  break;
                case an:   text = ExamineResponse.GrammarAn;  break;
                case some:   text = ExamineResponse.GrammarSome;  break;
                case several:   text = ExamineResponse.GrammarSeveral;  break;
                case nothing:   text = ExamineResponse.GrammarNothing;  break;
                case Custom1:   text = ExamineResponse.GrammarCustom1;  break;
                case Custom2:   text = ExamineResponse.GrammarCustom2;  break;
                case Custom3:   text = ExamineResponse.GrammarCustom3;  break;
                case Custom4:   text = ExamineResponse.GrammarCustom4;  break;
                case Custom5:   text = ExamineResponse.GrammarCustom5;  break;
                default:
                    text = ExamineResponse.GrammarA;
                    break;
            }
            String message = getMessage(text).replace("%I", e.name);
            if ((j < list.size() -1) && (j > 0))
                response.append(",");

            if ((j == list.size() - 1) && (j > 0)) {
                response.append(" ");
                response.append(getMessage(ExamineResponse.SingleWordAnd));
            }
            response.append(" ");
            response.append(message);
        }
        return response.toString();
    }

    /**
     * Returns the Verb whose command text equals the word, ignoring case, trying verb codes 1 to
     * 12 through BitmapLoader.verbFromCode. If no exact match is found, a word equal to the first
     * Constants.shortWordLength letters of a verb's text matches. In both passes a later code
     * overrides an earlier match, and Unknown comes back when nothing matches.
     */
    public Verb parseCommand(String command) {
        Verb answer = Verb.Unknown;
        for (int i = 1; i < 13; i++) {
            if (command.equalsIgnoreCase(describeCommand(BitmapLoader.verbFromCode(i)))) {
                answer = BitmapLoader.verbFromCode(i);
            }
        }
        if (answer == Verb.Unknown) {
            for (int i = 1; i < 13; i++) {
                // The length check lets only words at least shortWordLength long reach the prefix
                // test, and the equality then needs exactly that length; verb text shorter than
                // that is skipped so substring can't throw.
                if (command.length() >= Constants.shortWordLength) {
                    if ((describeCommand(BitmapLoader.verbFromCode(i)).length()) >= Constants.shortWordLength) {
                        if ((command.equalsIgnoreCase(describeCommand(BitmapLoader.verbFromCode(i)).substring(0, Constants.shortWordLength)))) {
                            answer = BitmapLoader.verbFromCode(i);
                        }
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Matches a word to one of direction codes 1 to 6 in up to three passes, each run only if the
     * earlier ones found nothing: exact text ignoring case, then a word of exactly shortWordLength
     * letters against the same-length start of each direction's text, then, when allowAbbreviation
     * is set, a single letter against each direction's first letter. A later code wins within a
     * pass, so two directions sharing a first letter resolve to the higher code.
     */
    public Direction parseDirection(String word, boolean allowAbbreviation) {
        Direction answer = Direction.Unknown;
        for (int i = 1; i < 7; i++) {
            if ((word.equalsIgnoreCase(describeExitDirection(BitmapLoader.directionFromCode(i)))))
                answer = BitmapLoader.directionFromCode(i);
        }
        if (answer == Direction.Unknown) {
            for (int i = 1; i < 7; i++) {
                if (word.length() == Constants.shortWordLength) {
                    if ((describeExitDirection(BitmapLoader.directionFromCode(i)).length()) >= Constants.shortWordLength) {
                    if ((word.substring(0, Constants.shortWordLength).equalsIgnoreCase(describeExitDirection(BitmapLoader.directionFromCode(i)).substring(0, Constants.shortWordLength))))
                        answer = BitmapLoader.directionFromCode(i);
                    }
                }
            }
        }
        if (allowAbbreviation) {
            if (answer == Direction.Unknown) {
                for (int i = 1; i < 7; i++) {
                    if (word.length() == 1) {
                        // Skips directions whose text is empty, as for a missing message, since
                        // substring(0, 1) would throw on it.
                        if (describeExitDirection(BitmapLoader.directionFromCode(i)).length() > 0) {
                            if (word.substring(0, 1).equalsIgnoreCase(describeExitDirection(BitmapLoader.directionFromCode(i)).substring(0, 1))) {
                                answer = BitmapLoader.directionFromCode(i);
                            }
                        }
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Splits the grammar text for type at each '<'; type must exist in grammarTable, since a
     * missing one gives null text. String.split drops trailing empty parts, so text ending in '<'
     * has no empty last element.
     */
    public String[] getGrammarParts(int type) {
        String text = grammarTable.get(type);
        String[] items = text.split("<");
        return items;
    }

    /**
     * Picks the default reply for one of twelve verbs on a fixed or non-fixed item; any other item
     * type or verb gives null instead of text.
     */
    public String describeDefaultCommand(Verb command, ItemType itemType) {
        ExamineResponse code;
        switch (itemType) {
            case FixedItem:
                switch (command) {
                    case Take:      code = ExamineResponse.FixedItemTakeDefault;  break;
                    case Drop:      code = ExamineResponse.FixedItemDropDefault;  break;
                    case Examine:   code = ExamineResponse.FixedItemExamineDefault;  break;
                    case Enter:     code = ExamineResponse.FixedItemEnterDefault;  break;
                    case Open:      code = ExamineResponse.FixedItemOpenDefault;  break;
                    case Close:     code = ExamineResponse.FixedItemCloseDefault;  break;
                    case Use:       code = ExamineResponse.FixedItemUseDefault;  break;
                    case Lock:      code = ExamineResponse.FixedItemLockDefault;  break;
                    case Unlock:    code = ExamineResponse.FixedItemUnlockDefault;  break;
                    case Exit:      code = ExamineResponse.FixedItemExitDefault;  break;
                    case Move:      code = ExamineResponse.FixedItemMoveDefault;  break;
                    case Climb:     code = ExamineResponse.FixedItemClimbDefault;  break;
                    default:
                        return null;
                }
                break;
            case NonFixedItem:
                switch (command) {
                    case Take:      code = ExamineResponse.NonFixedItemTakeDefault;  break;
                    case Drop:      code = ExamineResponse.NonFixedItemDropDefault;  break;
                    case Examine:   code = ExamineResponse.NonFixedItemExamineDefault;  break;
                    case Enter:     code = ExamineResponse.NonFixedItemEnterDefault;  break;
                    case Open:      code = ExamineResponse.NonFixedItemOpenDefault;  break;
                    case Close:     code = ExamineResponse.NonFixedItemCloseDefault;  break;
                    case Use:       code = ExamineResponse.NonFixedItemUseDefault;  break;
                    case Lock:      code = ExamineResponse.NonFixedItemLockDefault;  break;
                    case Unlock:    code = ExamineResponse.NonFixedItemUnlockDefault;  break;
                    case Exit:      code = ExamineResponse.NonFixedItemExitDefault;  break;
                    case Move:      code = ExamineResponse.NonFixedItemMoveDefault;  break;
                    case Climb:     code = ExamineResponse.NonFixedItemClimbDefault;  break;
                    default:
                        return null;
                }
                break;
            default:
                return null;
        }
        return getMessage(code);
    }

    /**
     * Door wording for the six directions; any other direction returns null.
     */
    public String describeDoorDirection(Direction direction) {
        ExamineResponse code;
        switch (direction) {
            case North: code = ExamineResponse.VisibleDoorNorth;  break;
            case South: code = ExamineResponse.VisibleDoorSouth;  break;
            case East: code = ExamineResponse.VisibleDoorEast;  break;
            case West: code = ExamineResponse.VisibleDoorWest;  break;
            case Up: code = ExamineResponse.VisibleDoorUp;  break;
            case Down: code = ExamineResponse.VisibleDoorDown;  break;
            default:
                return null;
        }
        return getMessage(code);
    }

    /**
     * The text for each of the twelve verbs; any other verb returns the literal "unknown", which
     * getCommandNames uses as its stop marker.
     */
    public String describeCommand(Verb verb) {
        ExamineResponse code;
        switch (verb) {
            case Take:      code = ExamineResponse.CommandTake;  break;
            case Drop:      code = ExamineResponse.CommandDrop;  break;
            case Examine:   code = ExamineResponse.CommandExamine;  break;
            case Enter:     code = ExamineResponse.CommandEnter;  break;
            case Open:      code = ExamineResponse.CommandOpen;  break;
            case Close:     code = ExamineResponse.CommandClose;  break;
            case Use:       code = ExamineResponse.CommandUse;  break;
            case Lock:      code = ExamineResponse.CommandLock;  break;
            case Unlock:    code = ExamineResponse.CommandUnlock;  break;
            case Exit:      code = ExamineResponse.CommandExit;  break;
            case Move:      code = ExamineResponse.CommandMove;  break;
            case Climb:     code = ExamineResponse.CommandClimb;  break;
            default:
                return "unknown";
        }
        return getMessage(code);
    }

    /**
     * Also serves parseDirection as the word list it matches against; any other direction gives
     * "unknown".
     */
    public String describeExitDirection(Direction direction) {
        ExamineResponse code;
        switch (direction) {
            case North: code = ExamineResponse.VisibleExitNorth;  break;
            case South: code = ExamineResponse.VisibleExitSouth;  break;
            case East: code = ExamineResponse.VisibleExitEast;  break;
            case West: code = ExamineResponse.VisibleExitWest;  break;
            case Up: code = ExamineResponse.VisibleExitUp;  break;
            case Down: code = ExamineResponse.VisibleExitDown;  break;
            default:
                return "unknown";
        }
        return getMessage(code);
    }

    /**
     * StuckOpen shares the Open word and StuckClosed uses the stuck word, so open and stuck-open
     * doors read the same.
     */
    public String describeDoorState(DoorState state) {
        ExamineResponse code;
        switch (state) {
            case Closed: code = ExamineResponse.SingleWordClosed;  break;
            case Open: code = ExamineResponse.SingleWordOpen;  break;
            case Locked: code = ExamineResponse.SingleWordLocked;  break;
            case StuckClosed: code = ExamineResponse.SingleWordStuck;  break;
            case StuckOpen: code = ExamineResponse.SingleWordOpen;  break;
            default:
                return null;
        }
        return getMessage(code);
    }
    
    /**
     * Fills %V of the invalid-command template with the typed verb.
     */
    public String describeInvalidCommand(String verb) {
        return getMessage(ExamineResponse.InvalidCommandError).replace("%V", verb);
    }

    /**
     * Builds the ambiguity message. The first match fills %M1 as "item match"; each later match
     * goes through the MultipleMatchAdditionalItem template with %M set the same way and is added,
     * space first, to %AI; %M2 gets "item command". Example: matches [red, blue] with item key
     * give %M1 = "key red" and %AI = " " plus the additional text for "key blue". With an empty
     * list %M1 stays unreplaced and %AI becomes empty.
     */
    public String describeMultipleMatch(List<String> matches, String command, String item) {
        String message = getMessage(ExamineResponse.MultipleMatchMain);
        StringBuilder nodeOne = new StringBuilder();
        StringBuilder nodeTwo = new StringBuilder();
        for (String match : matches) {
            // An empty nodeTwo marks the first match; it is filled once and never cleared.
            if (nodeTwo.toString().equals("")) {
                nodeTwo.append(item);
                nodeTwo.append(" ");
                nodeTwo.append(match);
                message = message.replace("%M1", nodeTwo);
            } else {
                String text = getMessage(ExamineResponse.MultipleMatchAdditionalItem);
                text = text.replace("%M", item + " " + match);
                nodeOne.append(" ");
                nodeOne.append(text);
            }
        }
        String substitute = item + " " + command;
        message = message.replace("%AI", nodeOne);
        message = message.replace("%M2", substitute);
        return message;
    }

    /**
     * Collects verb texts from code 1 upward and stops at the first code whose describeCommand
     * returns "unknown"; code 1 is added before any check, so the list has at least one entry.
     */
    public List<String> getCommandNames() {
        List<String> commands = new ArrayList<String>();
        int i = 1;
        do {
            commands.add(describeCommand(BitmapLoader.verbFromCode(i)));
            i++;
        }
        while (!describeCommand(BitmapLoader.verbFromCode(i)).equalsIgnoreCase("unknown"));
        return commands;
    }
}
