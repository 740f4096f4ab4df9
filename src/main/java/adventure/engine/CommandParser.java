/*
 * Turns the player's noun phrases into game objects. findCandidates picks the fixtures and items
 * whose names fit a description. match then ranks those candidates by how well the name fits, plus
 * weights for location and verb, and falls back to visible doors when no name fits well. Both
 * methods read the shared world (current room, item tables, exits, messages), and match also reads
 * the mode field, which must hold the current verb before match is called. Lower weights win,
 * every tie is returned, and a winner heavier than 9 gives an empty list.
 */
package adventure.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandParser {

    // injected dependencies
    public GameWorld world;
    /**
     * Supplies the visible set that is passed to world.parseDirection when a phrase may name a
     * direction.
     */
    public ObjectFlags context;

    /**
     * Holds the current verb. match mostly uses its ordinal to bias item weights and to filter
     * doors, so reordering Verb changes how commands parse.
     */
    public Verb mode;

    public CommandParser(GameWorld world, ObjectFlags context) {
        this.world = world;
        this.context = context;
    }

    /**
     * Returns the candidates with the best weight, or doors when names fit poorly, or an empty
     * list. Each candidate's best MatchType code over all phrases is its starting weight, and a
     * lower code is better. Location and verb then add penalties.
     */
    public final List<ParseResult> match(CommandKind kind, List<String> requestWords, List<Item> candidates) {
        List<ParseResult> results = new ArrayList<>();
        // Prefix matches count only for typed commands. Other command kinds need whole-word
        // equality.
        boolean allowPartial = kind == CommandKind.TypedCommand;
        Map<Item, MatchType> matches = new HashMap<>();
        for (Item i : candidates) {
            String itemName;
            // Starts at the worst code, so the first match replaces it. After that, only a smaller
            // code replaces the one kept.
            MatchType bestMatch = MatchType.NoMatchAtAll;
            itemName = i.name.trim();
            for (String desc : requestWords) {
                String word1;
                String word2;
                String[] words = desc.split(" ");
                // split drops trailing empty strings, so only a phrase made of nothing but spaces
                // gives zero words and a null word1. A phrase of three or more words leaves word2
                // null and is matched by its first word alone.
                if (words.length < 1) {
                    word1 = null;
                } else {
                    word1 = words[0];
                }
                if (words.length == 2) {
                    word2 = words[1];
                } else {
                    word2 = null;
                }
                boolean nameHasSpaces = itemName.contains(" ");
                // A two-word phrase can match only a name that contains a space. Against a
                // one-word name it is ignored.
                if (word2 != null) {
                    if (nameHasSpaces) {
                        if (itemName.equalsIgnoreCase((word1 + " " + word2))) {
                            bestMatch = MatchType.TwoToTwoFull;
                        } else if (allowPartial) {
                            // The name was trimmed and contains a space, so names has at least two
                            // elements. For example, typed 'bra la' against 'brass lamp' gives
                            // TwoToTwoPartial, because each word is a prefix of the matching word
                            // in the name.
                            String[] names = itemName.split(" ");
                            if (names[0].length() >= word1.length() && names[1].length() >= word2.length()) {
                                if (names[0].substring(0, word1.length()).equalsIgnoreCase(word1) && names[1].substring(0, word2.length()).equalsIgnoreCase(word2)) {
                                    if (bestMatch.code > MatchType.TwoToTwoPartial.code) {
                                        bestMatch = MatchType.TwoToTwoPartial;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (nameHasSpaces) {
                        // A single word may match any word of a multi-word name, in full or as a
                        // prefix. For example, 'lamp' fully matches 'oil lamp'.
                        String parts[] = itemName.split(" ");
                        for (String part : parts) {
                            if (word1 != null) {
                                if (part.equalsIgnoreCase(word1)) {
                                    if (bestMatch.code > MatchType.OneToTwoFull.code) {
                                        bestMatch = MatchType.OneToTwoFull;
                                    }
                                } else if (part.length() >= word1.length() && part.substring(0, word1.length()).equalsIgnoreCase(word1)) {
                                    // Prefix hits are scored only for typed commands, but a full
                                    // hit on another word of the name still counts.
                                    if (allowPartial && bestMatch.code > MatchType.OneToTwoPartial.code) {
                                        bestMatch = MatchType.OneToTwoPartial;
                                    }
                                }
                            }
                        }
                    } else {
                        if (word1 != null) {
                            if (itemName.equalsIgnoreCase(word1)) {
                                if (bestMatch.code > MatchType.OneToOneFull.code) {
                                    bestMatch = MatchType.OneToOneFull;
                                }
                            } else if (itemName.length() >= word1.length()) {
                                if (itemName.substring(0, word1.length()).equalsIgnoreCase(word1)) {
                                    if (allowPartial && bestMatch.code > MatchType.OneToOnePartial.code) {
                                        bestMatch = MatchType.OneToOnePartial;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Items that match no phrase are left out, so they never reach the weighting step.
            if (bestMatch != MatchType.NoMatchAtAll) {
                matches.put(i, bestMatch);
            }
        }

        // Holds the lowest weight so far. 99 means nothing has been chosen yet.
        int bestwt = 99;
        for (Map.Entry<Item, MatchType> entry : matches.entrySet()) {
            int wt;
            Item i = entry.getKey();
            wt = entry.getValue().code;

            switch (i.itemType) {
                case NonFixedItem:
                    // A movable item that is neither in the current room nor carried gets 99
                    // added, far above the cut-off of 9 applied at the end.
                    if (i.getFirstLocation() != world.currentRoom) {
                        if (!isCarried((MovableItem) i)) {
                            wt += 99;
                        }
                    }
                    // A key on the ring gets one point more, so it loses to an otherwise equal
                    // item.
                    if (i.getFirstLocation() == SpecialLocation.KeyRing.code) {
                        wt += 1;
                    }

                    // adjust the weight by the position of the current verb
                    switch (mode.ordinal()) {
                        // Adds penalties by ordinal: 0 adds 3 to carried items, 1 adds 3 to items
                        // in the room, and 3, 9 and 11 add 1 to carried items. Other ordinals add
                        // nothing.
                        case 0:
                            if (isCarried((MovableItem) i)) {
                                wt += 3;
                            }
                            break;
                        case 1:
                            if (i.getFirstLocation() == world.currentRoom) {
                                wt += 3;
                            }
                            break;
                        case 3:
                        case 9:
                        case 11:
                            if (isCarried((MovableItem) i)) {
                                wt += 1;
                            }
                            break;
                    }
                    break;
                case FixedItem:
                    boolean visible = false;
                    // A fixture is visible if any of its locations is the current room. Otherwise
                    // it gets 99 added.
                    for (Integer location : ((Fixture) i).locations) {
                        if (location == world.currentRoom)
                            visible = true;
                    }

                    if (!visible) {
                        wt += 99;
                    }
                    // Hidden fixtures cost 4 more, and every fixture costs 3 more when the verb is
                    // Drop.
                    if (((Fixture) i).hidden) {
                        wt += 4;
                    }
                    if (mode == Verb.Drop) {
                        wt += 3;
                    }
                    break;
                // Doors get no adjustment, so their weight is the match code alone.
                case Door:
                    break;
            }

            // A strictly lower weight restarts the result list, and an equal weight adds a tie.
            // The order among ties follows HashMap iteration and is not fixed.
            if (wt < bestwt) {
                results.clear();
                results.add(entry.getKey());
                bestwt = wt;
            } else if (wt == bestwt) {
                results.add(entry.getKey());
            }

        }
        // The door fallback runs when the best weight is worse than the OneToTwoPartial code,
        // including when no candidate matched at all.
        if (bestwt > MatchType.OneToTwoPartial.code) {
            // see if the request includes a direction word or a visible door name
            List<Doorway> doors = new ArrayList();
            Direction d = Direction.Unknown;
            boolean gotDoor = false;
            // Each whole phrase is compared with the four door-direction messages. If several
            // phrases match, the last match wins.
            for (String requestWord : requestWords) {
                if (requestWord.equalsIgnoreCase(world.getMessage(ExamineResponse.VisibleDoorNorth))) {
                    d = Direction.North;
                    gotDoor = true;
                }
                if (requestWord.equalsIgnoreCase(world.getMessage(ExamineResponse.VisibleDoorSouth))) {
                    d = Direction.South;
                    gotDoor = true;
                }
                if (requestWord.equalsIgnoreCase(world.getMessage(ExamineResponse.VisibleDoorEast))) {
                    d = Direction.East;
                    gotDoor = true;
                }
                if (requestWord.equalsIgnoreCase(world.getMessage(ExamineResponse.VisibleDoorWest))) {
                    d = Direction.West;
                    gotDoor = true;
                }
            }
            // Runs only if no door message matched. The first phrase that world.parseDirection
            // turns into a direction sets it.
            for (String requestWord : requestWords) {
                if (d == Direction.Unknown) {
                    d = world.parseDirection(requestWord, context.getVisible());
                    if (d != Direction.Unknown) {
                        gotDoor = true;
                    }
                }
            }

            // The generic single-word door message marks a door request without fixing a
            // direction.
            if (!gotDoor) {
                for (String desc : requestWords) {
                    if (desc.equalsIgnoreCase(world.getMessage(ExamineResponse.SingleWordDoor))) {
                        gotDoor = true;
                    }
                }
            }

            if (gotDoor) {
                if (d == Direction.Unknown) {

                    // With no direction, every visible doorway that touches the current room is a
                    // candidate, named after the side facing that room. The name is written onto
                    // the shared Doorway objects in world.exits.
                    doors = new ArrayList<>();
                    for (int i = 0; i < world.exits.size(); i++) {
                        Direction e;
                        int index = world.exits.keyAt(i);
                        Doorway dd = world.exits.get(index);

                        if (dd.locationA == world.currentRoom) {
                            if (!dd.visible) continue;
                            e = dd.sideOne;
                        } else if (dd.locationB == world.currentRoom) {
                            if (!dd.visible) continue;
                            e = dd.sideTwo;
                        } else {
                            continue;
                        }
                        dd.name = world.describeDoorDirection(e);
                        doors.add(dd);
                    }

                    List<Doorway> preferred = new ArrayList<>();
                    // prefer doors by state, depending on the position of the current verb
                    switch (mode.ordinal()) {
                        // Each filter narrows the list only if some door passes, so a verb never
                        // empties it. Ordinal 4 prefers doors that are not Open, 5 prefers Open
                        // doors, 7 prefers doors that are not Closed, and 8 prefers doors that are
                        // not Locked.
                        case 4:
                            for (Doorway door : doors) {
                                if (door.doorState != DoorState.Open) {
                                    preferred.add(door);
                                }
                            }
                            if (preferred.size() != 0) {
                                doors = preferred;
                            }
                            break;
                        case 5:
                            for (Doorway door : doors) {
                                if (door.doorState == DoorState.Open) {
                                    preferred.add(door);
                                }
                            }
                            if (preferred.size() != 0) {
                                doors = preferred;
                            }
                            break;
                        case 7:
                            for (Doorway door : doors) {
                                if (door.doorState != DoorState.Closed) {
                                    preferred.add(door);
                                }
                            }
                            if (preferred.size() != 0) {
                                doors = preferred;
                            }
                            break;
                        case 8:
                            for (Doorway door : doors) {
                                if (door.doorState != DoorState.Locked) {
                                    preferred.add(door);
                                }
                            }
                            if (preferred.size() != 0) {
                                doors = preferred;
                            }
                            break;
                    }

                } else {
                    // With a known direction, only visible doorways whose side facing the current
                    // room points that way are kept. A doorway can match from either end.
                    doors = new ArrayList<>();
                    for (int i = 0; i < world.exits.size(); i++) {
                        int index = world.exits.keyAt(i);
                        Doorway dd = world.exits.get(index);

                        if (dd.locationA == world.currentRoom && dd.sideOne == d && dd.visible) {
                            dd.name = world.describeDoorDirection(dd.sideOne);
                            doors.add(dd);
                        } else if (dd.locationB == world.currentRoom && dd.sideTwo == d && dd.visible) {
                            dd.name = world.describeDoorDirection(dd.sideTwo);
                            doors.add(dd);
                        }
                    }
                }
            }

            // Any door found replaces all item results and sets the weight to 1, so it survives
            // the cut-off below. With no door request, the door list stays empty and the item
            // results stand.
            if (doors.size() > 0) {
                results.clear();
                for (Doorway door : doors) {
                    results.add(door);
                    bestwt = 1;
                }
            }
        }

        // Worked example: a fully named lamp lying in another room weighs its code plus 99, which
        // is more than 9, so the call returns an empty list.
        if (bestwt > 9) {
            results.clear();
        }
        return results;
    }

    /**
     * Counts both the inventory and the key ring as carried, judged only by the item's first
     * location.
     */
    public final boolean isCarried(MovableItem i) {
        return (i.getFirstLocation() == SpecialLocation.Inventory.code || i.getFirstLocation() == SpecialLocation.KeyRing.code);
    }

    /**
     * Collects fixtures first, then movable items, whose names fit desc. No location check is made
     * here; location is handled by the weights in match.
     */
    public final List<Item> findCandidates(String desc) {
        List<Item> results = new ArrayList<>();
        boolean isMatch;
        // short descriptions must equal a whole word of the name,
        // longer ones only need to appear somewhere in it
        for (int i = 0; i < world.fixtures.size(); i++) {
            isMatch = true;
            int index = world.fixtures.keyAt(i);
            Fixture itm = world.fixtures.get(index);
            // Example with shortWordLength 4: 'key' matches 'brass key' but not 'keyring',
            // ignoring case, while 'lamp' also matches 'lamppost'. The contains test for longer
            // descriptions is case-sensitive.
            if (desc.length() < Constants.shortWordLength) {
                String[] bits = itm.name.split(" ");
                isMatch = false;
                for (String bit : bits) {
                    if (desc.equalsIgnoreCase(bit)) {
                        isMatch = true;
                    }
                }

            } else {
                if (!itm.name.contains(desc)) {
                    isMatch = false;
                }
            }
            if (isMatch) {
                results.add(itm);
            }
        }
        for (int i = 0; i < world.items.size(); i++) {
            isMatch = true;
            int index = world.items.keyAt(i);
            MovableItem itm = world.items.get(index);
            if (desc.length() < Constants.shortWordLength) {
                String[] bits = itm.name.split(" ");
                isMatch = false;
                for (String bit : bits) {
                    // Unlike the fixture loop, this loop trims each word of the name before
                    // comparing.
                    if (desc.equalsIgnoreCase(bit.trim())) {
                        isMatch = true;
                    }
                }
            } else {
                if (!itm.name.contains(desc)) {
                    isMatch = false;
                }
            }
            if (isMatch) {
                results.add(itm);
            }
        }
        return results;
    }

}
