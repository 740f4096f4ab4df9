/*
 * Turns player input into game actions and text replies for a text adventure. matchWord picks the
 * command word, parseCommand resolves typed or clicked phrases into a ParseResult, and
 * resolveCommand acts on the verb: it moves between rooms, shows hints, looks, rejects unknown
 * words, or handles item, door and Use actions through executeAllOtherCommands. finishCommand then
 * hands the reply to the listener and resets the state. Across one command, all methods share the
 * public fields commandWord, primaryTarget, secondaryTarget, responseLines and responseText.
 * parseCommand only returns its result, so the targets must already be in the two target fields
 * when resolveCommand runs.
 */
package adventure.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Only notifyOutput, finishCommand and reportError lock on this instance. Every other method reads
 * and writes the shared command fields without locking.
 */
public class CommandProcessor {
    /**
     * Holds every table this class reads and changes: commands, rooms, exits, items, locks,
     * procedures, hint rules, events and message text.
     */
    public GameWorld world;
    /**
     * Its visible flag is passed to direction parsing, and its lit flag decides whether hints are
     * worked out or the expert-mode message is shown instead.
     */
    public ObjectFlags context;
    /**
     * Resolved command name, taken from the world's command list. The empty string means no
     * command, which updatePrompt tests with equals, so this field must never be null.
     */
    public String commandWord;
    /**
     * Object of the verb. It is null until set from outside. For a known verb, resolveCommand
     * returns without replying while it is null. The Use branch may swap it with secondaryTarget.
     */
    public ParseResult primaryTarget;
    public ParseResult secondaryTarget;
    /**
     * Reply lines for the current command. Set by resolveCommand, cleared by clearCommand and
     * notifyOutput, and read by the listener when refresh runs.
     */
    public String[] responseLines;
    /**
     * Heading or prompt text for the reply. updatePrompt rebuilds it from the command parts, and
     * finishCommand rewrites the joiner in it just before refresh.
     */
    public String responseText;
    /**
     * While null, room moves, refreshes and error reports are dropped without a sound. The code
     * casts it to TextSink before use, so any value set here must also be a TextSink.
     */
    public OutputListener listener = null;
    /** Rule id of the last hint shown, so the next hint request moves on to a later rule. */
    public int hintIndex = 0;
    /**
     * Both strings start as empty rather than null, because updatePrompt calls equals on
     * commandWord and finishCommand calls replace on responseText.
     */
    public CommandProcessor(GameWorld world, ObjectFlags context) {
        this.world = world;
        this.context = context;
        this.commandWord = "";
        this.responseText = "";
    }

    /**
     * Resets only the per-command fields. hintIndex and listener stay as they are, so hint
     * rotation carries on across commands.
     */
    public void clearCommand() {
        commandWord = "";
        primaryTarget = null;
        secondaryTarget = null;
        responseLines = null;
        responseText = "";
    }

    /**
     * Returns whether the text names a command. When store is true, each match clears the old
     * command and writes the new name. No loop breaks, so if several names match, the last one in
     * the list wins. With store false, the method only tests, though it still rebuilds the prompt.
     */
    public final boolean matchWord(String text, boolean store) {
        boolean found = false;
        // Surrounding spaces are ignored by every comparison below.
        String trimmed = text.trim();
        List<String> names = world.getCommandNames();
        // First pass: a whole-word match, ignoring case.
        for (String name : names) {
            if (name.equalsIgnoreCase(trimmed)) {
                if (store) { clearCommand(); commandWord = name; }
                found = true;
            }
        }
        // Prefix length used for abbreviated commands.
        int shortLen = Constants.shortWordLength;
        // The prefix pass compares the command's first shortLen letters with the whole input. It
        // therefore matches only input of exactly that length. With a length of 4, "EXAM" matches
        // "examine", but "exami" matches nothing here.
        if (!found && trimmed.length() >= shortLen) {
            // trimmed is long enough: match the command's prefix of that length
            for (String name : names) {
                // Names shorter than the prefix length are skipped so that substring cannot go
                // past their end.
                if (name.length() >= shortLen && name.substring(0, shortLen).equalsIgnoreCase(trimmed)) {
                    if (store) { clearCommand(); commandWord = name; }
                    found = true;
                }
            }
        } else if (trimmed.length() < shortLen) {
            // trimmed is too short: must match whole word
            for (String name : names) {
                // Short input is matched again only against whole names, so a two-letter word
                // never matches by prefix.
                if (name.equalsIgnoreCase(trimmed)) {
                    if (store) { clearCommand(); commandWord = name; }
                    found = true;
                }
            }
        }
        // The prompt is rebuilt even on a failed match or a test-only call, so it always reflects
        // the current commandWord.
        updatePrompt();
        return found;
    }

    /**
     * Moves the player to roomId through the listener's outer object, after clearing the reply so
     * it does not show over the new room. Room ids come from exits, procedure results or the
     * current room for look. With no listener, nothing happens and the room does not change.
     */
    public final synchronized void notifyOutput(int roomId) {
        if (listener != null) {
            responseLines = null;
            responseText = "";
            ((TextSink) listener).outer.moveToRoom(roomId);
        }
    }

    /**
     * Looks at the exits for a doorway whose side facing the current room points in direction d.
     * The first such doorway decides: it blocks unless it is Open or StuckOpen, so Closed, Locked
     * and StuckClosed all block. If no doorway matches, there is nothing in the way and the result
     * is false.
     */
    public final boolean hasBlockingDoor(Direction d) {
        for (int k = 0; k < world.exits.size(); k++) {
            int id = world.exits.keyAt(k);
            Doorway dr = world.exits.get(id);
            // A doorway joins locationA through sideOne and locationB through sideTwo, so the side
            // to check depends on which end the player is at.
            if (dr.locationA == world.currentRoom && dr.sideOne == d) {
                return dr.doorState != DoorState.Open && dr.doorState != DoorState.StuckOpen;
            }
            if (dr.locationB == world.currentRoom && dr.sideTwo == d) {
                return dr.doorState != DoorState.Open && dr.doorState != DoorState.StuckOpen;
            }
        }
        return false;
    }

    /**
     * Builds the prompt shown while a command is typed in parts, for example "use key" followed by
     * the joiner text and "door". An empty commandWord gives an empty prompt. Without a primary
     * target the prompt is just the word and a space. Only Use adds the joiner and the second
     * target.
     */
    public final void updatePrompt() {
        String text = "";
        if (!commandWord.equals("")) {
            text = commandWord + " ";
            if (primaryTarget != null) {
                text = text + primaryTarget.getText();
                // The joiner is added as soon as the first target exists, even before the second
                // one is known.
                if (world.parseCommand(commandWord) == Verb.Use) {
                    if (secondaryTarget == null) {
                        text = text + " " + world.getMessage(ExamineResponse.CommandOnJoinerFull);
                    } else {
                        text = text + " " + world.getMessage(ExamineResponse.CommandOnJoinerFull)
                                + " " + secondaryTarget.getText();
                    }
                }
            }
        }
        // This overwrites any heading set before, so callers that set responseText must do so
        // after calling this.
        responseText = text;
    }

    /**
     * Sends the finished reply. The full joiner text becomes the single-word form, the listener
     * refreshes, and then the fields are cleared. refresh must come before clearCommand so the
     * listener still sees the reply. With no listener, the state is left uncleared.
     */
    public final void finishCommand() {
        synchronized (this) {
            if (listener != null) {
                String replace = world.getMessage(ExamineResponse.CommandOnJoinerFull);
                String replaceWith = world.getMessage(ExamineResponse.SingleWordOn);
                // For example, the prompt "use key" plus the joiner and "door" is shown with the
                // single-word joiner instead.
                responseText = responseText.replace(replace, replaceWith);
                ((TextSink) listener).refresh();
                clearCommand();
            }
        }
    }

    /**
     * Sends an error text straight to the listener together with the world. With no listener, the
     * text is lost.
     */
    public final void reportError(String text) {
        synchronized (this) {
            if (listener != null) ((TextSink) listener).write(text, world);
        }
    }

    /**
     * Resolves the player's words to one game object. It returns the single match, a MultipleItems
     * listing the choices when several match, or a Thing holding the raw words when none match.
     * The second argument is compared with equals, so it must not be null. The third is trimmed
     * only for clicked commands.
     */
    public final ParseResult parseCommand(CommandKind kind, String first, String second, String third) {
        // A fresh parser for each call, with its mode set to the verb of the current command word.
        // That verb must be set before this is called.
        CommandParser parser = new CommandParser(world, context);
        List<String> phrases;
        List<Item> candidates;
        List<ParseResult> matches = new ArrayList<>();

        switch (kind) {
            // Candidates come from the first word alone. The two-word phrase is listed before the
            // single word so the longer wording is offered first.
            case TypedCommand:
                parser.mode = world.parseCommand(commandWord);
                String firstWord = first.trim();
                String secondWord = second.trim();
                candidates = parser.findCandidates(firstWord);
                phrases = new ArrayList<>();
                // For example, "brass" and "key" give the phrases "brass key" and then "brass".
                if (!secondWord.equals("")) phrases.add(firstWord + " " + secondWord);
                phrases.add(firstWord);
                matches = parser.match(CommandKind.TypedCommand, phrases, candidates);
                break;
            // For a click, the third word is tried before the first and the second after it. With
            // "key", "ring" and "brass", the phrases are "brass key", then "key ring", then "key".
            case ClickedCommand:
                parser.mode = world.parseCommand(commandWord);
                String a = first.trim();
                String b = third.trim();
                String c = second.trim();
                candidates = parser.findCandidates(a);
                phrases = new ArrayList<>();
                if (!b.equals("")) phrases.add(b + " " + a);
                if (!c.equals("")) phrases.add(a + " " + c);
                phrases.add(a);
                matches = parser.match(CommandKind.ClickedCommand, phrases, candidates);
                break;
        }

        // Any kind other than the two handled above leaves matches empty and ends in the no-match
        // case.
        switch (matches.size()) {
            case 0: {
                // The fallback uses the untrimmed originals, and keeps the second word only for
                // typed input.
                String fallback = (!second.equals("") && kind == CommandKind.TypedCommand)
                        ? first + " " + second
                        : first;
                return new Thing(fallback);
            }
            case 1:
                return matches.get(0);
            // Several matches: each one is described so the player can choose. Kinds that are
            // neither items nor doors add no description, so the list can be shorter than matches.
            default: {
                List<String> descriptions = new ArrayList<>();
                for (ParseResult r : matches) {
                    switch (r.getEntity()) {
                        case FixedItem:
                        case NonFixedItem:
                            descriptions.add(r.getText());
                            break;
                        // Two doors are told apart by the wall they sit on, seen from the current
                        // room. If the player is not at locationA, the sideTwo side is used.
                        case Door:
                            Doorway d = (Doorway) r;
                            String doorDesc;
                            if (d.locationA == world.currentRoom) {
                                switch (d.sideOne) {
                                    case North: doorDesc = world.getMessage(ExamineResponse.VisibleDoorNorth); break;
                                    case South: doorDesc = world.getMessage(ExamineResponse.VisibleDoorSouth); break;
                                    case East:  doorDesc = world.getMessage(ExamineResponse.VisibleDoorEast);  break;
                                    case West:  doorDesc = world.getMessage(ExamineResponse.VisibleDoorWest);  break;
                                    // Up, Down and any other side get an empty description.
                                    default:    doorDesc = ""; break;
                                }
                            } else {
                                switch (d.sideTwo) {
                                    case North: doorDesc = world.getMessage(ExamineResponse.VisibleDoorNorth); break;
                                    case South: doorDesc = world.getMessage(ExamineResponse.VisibleDoorSouth); break;
                                    case East:  doorDesc = world.getMessage(ExamineResponse.VisibleDoorEast);  break;
                                    case West:  doorDesc = world.getMessage(ExamineResponse.VisibleDoorWest);  break;
                                    default:    doorDesc = ""; break;
                                }
                            }
                            descriptions.add(doorDesc);
                            break;
                        default:
                            break;
                    }
                }
                // The original first word is kept so the clarifying question can repeat what the
                // player typed.
                return new MultipleItems(descriptions, first);
            }
        }
    }

    /**
     * Acts on the current command and writes the reply into the response fields. Most paths end in
     * finishCommand. Successful moves, look, an unknown direction value, and a known verb still
     * missing a target return early. On those paths nothing more is sent, and the fields are not
     * cleared here.
     */
    public final void resolveCommand() {
        Verb verb = world.parseCommand(commandWord);
        String[] personResponse = null;

        // A word that is not a verb may still be a direction, the hint word, the look word, or an
        // invalid command.
        if (verb == Verb.Unknown) {
            Direction dir = world.parseDirection(commandWord, context.visible);
            if (dir != Direction.Unknown) {
                // Exits A to F belong to North, South, East, West, Up and Down in that order. A
                // value of 0 means there is no exit in that direction.
                Room cur = world.rooms.get(world.currentRoom);
                switch (dir) {
                    case North:
                        // The move happens only if the exit exists and no closed, locked or
                        // stuck-closed door stands in that direction. It returns at once, leaving
                        // the reply to the new room.
                        if (cur.exitIdA != 0 && !hasBlockingDoor(Direction.North)) {
                            notifyOutput(cur.exitIdA); return;
                        }
                        // A failed move shows the exit heading over the room's own blocked text
                        // for that direction. When that text id is 0, the generic blocked message
                        // is shown instead.
                        responseText = world.getMessage(ExamineResponse.VisibleExitNorth);
                        if (cur.textNorth != 0)
                            responseLines = world.getGrammarParts(cur.textNorth);
                        else
                            responseLines = new String[]{ world.getMessage(ExamineResponse.DirectionBlockedError) };
                        finishCommand(); return;
                    case South:
                        if (cur.exitIdB != 0 && !hasBlockingDoor(Direction.South)) {
                            notifyOutput(cur.exitIdB); return;
                        }
                        responseText = world.getMessage(ExamineResponse.VisibleExitSouth);
                        if (cur.textSouth != 0)
                            responseLines = world.getGrammarParts(cur.textSouth);
                        else
                            responseLines = new String[]{ world.getMessage(ExamineResponse.DirectionBlockedError) };
                        finishCommand(); return;
                    case East:
                        if (cur.exitIdC != 0 && !hasBlockingDoor(Direction.East)) {
                            notifyOutput(cur.exitIdC); return;
                        }
                        responseText = world.getMessage(ExamineResponse.VisibleExitEast);
                        if (cur.textEast != 0)
                            responseLines = world.getGrammarParts(cur.textEast);
                        else
                            responseLines = new String[]{ world.getMessage(ExamineResponse.DirectionBlockedError) };
                        finishCommand(); return;
                    case West:
                        if (cur.exitIdD != 0 && !hasBlockingDoor(Direction.West)) {
                            notifyOutput(cur.exitIdD); return;
                        }
                        responseText = world.getMessage(ExamineResponse.VisibleExitWest);
                        if (cur.textWest != 0)
                            responseLines = world.getGrammarParts(cur.textWest);
                        else
                            responseLines = new String[]{ world.getMessage(ExamineResponse.DirectionBlockedError) };
                        finishCommand(); return;
                    case Up:
                        if (cur.exitIdE != 0 && !hasBlockingDoor(Direction.Up)) {
                            notifyOutput(cur.exitIdE); return;
                        }
                        responseText = world.getMessage(ExamineResponse.VisibleExitUp);
                        if (cur.textUp != 0)
                            responseLines = world.getGrammarParts(cur.textUp);
                        else
                            responseLines = new String[]{ world.getMessage(ExamineResponse.DirectionBlockedError) };
                        finishCommand(); return;
                    case Down:
                        if (cur.exitIdF != 0 && !hasBlockingDoor(Direction.Down)) {
                            notifyOutput(cur.exitIdF); return;
                        }
                        responseText = world.getMessage(ExamineResponse.VisibleExitDown);
                        if (cur.textDown != 0)
                            responseLines = world.getGrammarParts(cur.textDown);
                        else
                            responseLines = new String[]{ world.getMessage(ExamineResponse.DirectionBlockedError) };
                        finishCommand(); return;
                    // Any other direction value returns without a reply and without clearing the
                    // command.
                    default:
                        return;
                }
            } else {
                String hintCueWord = world.getMessage(ExamineResponse.SingleWordHint);
                if (commandWord.equalsIgnoreCase(hintCueWord)) {
                    // Rotate through active rules starting after hintIndex,
                    // wrapping around to the beginning if none remain.
                    String hintText;
                    // When lit is false, every hint rule is checked against the world now. When it
                    // is true, only the expert-mode message is shown.
                    if (!context.lit) {
                        // Collect all active rules once.
                        List<SpecialRule> active = new ArrayList<>();
                        // Rules are visited in the table's key order, and that is the order used
                        // for rotation below.
                        for (int i = 0; i < world.hintRules.size(); i++) {
                            int key = world.hintRules.keyAt(i);
                            SpecialRule g = world.hintRules.get(key);
                            boolean condOneDone;
                            // The kind of condition is taken from the ordinal of resolve().
                            // Ordinals 1 to 4 are cast to the matching SpecialRule subtype, and an
                            // id not found in its table makes the condition false. Any other
                            // ordinal makes it false as well.
                            switch (g.firstCondition.resolve().ordinal()) {
                                case 1: {
                                    SpecialProcedure sp = world.procedures.get(((SpecialRule.SpecialDone)(g.firstCondition)).specialId);
                                    condOneDone = sp != null && sp.active == ((SpecialRule.SpecialDone)(g.firstCondition)).done;
                                    break;
                                }
                                case 2: {
                                    Room r = world.rooms.get(((SpecialRule.BeenAtLocation)(g.firstCondition)).locationId);
                                    condOneDone = r != null && r.visited == ((SpecialRule.BeenAtLocation)(g.firstCondition)).visited;
                                    break;
                                }
                                case 3: {
                                    Item itm = world.items.get(((SpecialRule.ItemAtLocation)(g.firstCondition)).itemId);
                                    condOneDone = itm != null && itm.getFirstLocation() == ((SpecialRule.ItemAtLocation)(g.firstCondition)).locationId;
                                    break;
                                }
                                case 4: {
                                    Item itm = world.items.get(((SpecialRule.ItemNotAtLocation)(g.firstCondition)).itemId);
                                    condOneDone = itm != null && itm.getFirstLocation() != ((SpecialRule.ItemNotAtLocation)(g.firstCondition)).locationId;
                                    break;
                                }
                                default:
                                    condOneDone = false;
                                    break;
                            }
                            boolean condTwoDone;
                            // The second condition is only checked when the rule has a connective.
                            // Its ordinal 0 counts as met.
                            if (g.outcome != Connective.NA) {
                                switch (g.secondCondition.resolve().ordinal()) {
                                    case 0:
                                        condTwoDone = true;
                                        break;
                                    case 1: {
                                        SpecialProcedure sp = world.procedures.get(((SpecialRule.SpecialDone)(g.secondCondition)).specialId);
                                        condTwoDone = sp != null && sp.active == ((SpecialRule.SpecialDone)(g.secondCondition)).done;
                                        break;
                                    }
                                    case 2: {
                                        Room r = world.rooms.get(((SpecialRule.BeenAtLocation)(g.secondCondition)).locationId);
                                        condTwoDone = r != null && r.visited == ((SpecialRule.BeenAtLocation)(g.secondCondition)).visited;
                                        break;
                                    }
                                    case 3: {
                                        Item itm = world.items.get(((SpecialRule.ItemAtLocation)(g.secondCondition)).itemId);
                                        condTwoDone = itm != null && itm.getFirstLocation() == ((SpecialRule.ItemAtLocation)(g.secondCondition)).locationId;
                                        break;
                                    }
                                    case 4: {
                                        Item itm = world.items.get(((SpecialRule.ItemNotAtLocation)(g.secondCondition)).itemId);
                                        condTwoDone = itm != null && itm.getFirstLocation() != ((SpecialRule.ItemNotAtLocation)(g.secondCondition)).locationId;
                                        break;
                                    }
                                    default:
                                        condTwoDone = false;
                                        break;
                                }
                            } else {
                                condTwoDone = false;
                            }
                            // Outcome ordinal 0 uses the first condition alone, 1 needs both, 2
                            // needs either, and a higher ordinal never makes the rule active. With
                            // the first condition true and the second false, ordinals 0 and 2 make
                            // the rule active and 1 does not.
                            int outcome = g.outcome.ordinal();
                            boolean rt = outcome != 0
                                    ? outcome != 1 ? outcome == 2 && (condOneDone || condTwoDone) : condOneDone && condTwoDone
                                    : condOneDone;
                            if (rt) { active.add(g); }
                        }

                        // With no active rule, the no-hint message is shown and hintIndex keeps
                        // its value.
                        if (active.size() == 0) {
                            hintText = world.getMessage(ExamineResponse.NoHintAvailable);
                        } else if (active.size() == 1) {
                            hintText = world.getGrammarParts(active.get(0).hintTextId)[0];
                            hintIndex = active.get(0).ruleId;
                        } else {
                            // Pick the first rule after the last-seen one; wrap to the start if needed.
                            SpecialRule chosen = null;
                            // The chosen rule is the first active rule, in table order, whose
                            // ruleId is greater than the last one shown. With active ids 3, 7 and
                            // 9 and hintIndex 7, rule 9 is shown. On the next request no id is
                            // greater than 9, so it wraps around to 3.
                            for (SpecialRule g : active) {
                                if (g.ruleId > hintIndex) { chosen = g; break; }
                            }
                            if (chosen != null) {
                                hintText = world.getGrammarParts(chosen.hintTextId)[0];
                                hintIndex = chosen.ruleId;
                            } else {
                                hintText = world.getGrammarParts(active.get(0).hintTextId)[0];
                                hintIndex = active.get(0).ruleId;
                            }
                        }
                    } else {
                        hintText = world.getMessage(ExamineResponse.ExpertModeMessage);
                    }
                    // The heading is the hint word itself. The prompt is not rebuilt on this path.
                    responseText = world.getMessage(ExamineResponse.SingleWordHint);
                    responseLines = new String[] { hintText };
                } else if (commandWord.equalsIgnoreCase(world.getMessage(ExamineResponse.SingleWordLook))) {
                    // Look redraws the current room through the same route as a move, and sends no
                    // reply of its own.
                    notifyOutput(world.currentRoom);
                    return;
                } else {
                    // Any other verbless word is answered with the invalid-command error that
                    // names the word.
                    updatePrompt();
                    // The prompt is rebuilt first, so the heading repeats the rejected word above
                    // the error.
                    responseLines = new String[] { world.describeInvalidCommand(commandWord) };
                }
            }
        } else if (primaryTarget == null) {
            // A known verb with no target yet sends nothing and keeps commandWord set, so the
            // prompt still shows the verb.
            return;
        } else {
            // Entity ordinal 0 means the words matched nothing and get the unknown-item error.
            // Ordinal 4 is handled as a MultipleItems and gets a question naming the choices.
            int firstOrdinal = primaryTarget.getEntity().ordinal();
            if (firstOrdinal == 0) {
                responseLines = new String[] {
                    world.getMessage(ExamineResponse.UnknownItemActionError)
                };
            } else if (firstOrdinal == 4) {
                responseLines = new String[] {
                    world.describeMultipleMatch(((MultipleItems) primaryTarget).options,
                        primaryTarget.getText(), commandWord)
                };
            } else if (verb != Verb.Use) {
                // Every verb except Use needs only the first target.
                responseLines = executeAllOtherCommands();
            } else {
                // Use without a second target returns like a verb without a target: no reply and
                // no reset.
                if (secondaryTarget == null) {
                    return;
                }
                int secondOrdinal = secondaryTarget.getEntity().ordinal();
                if (secondOrdinal == 0) {
                    responseLines = new String[] {
                        world.getMessage(ExamineResponse.UnknownItemActionError)
                    };
                } else if (secondOrdinal == 4) {
                    responseLines = new String[] {
                        world.describeMultipleMatch(((MultipleItems) secondaryTarget).options,
                            secondaryTarget.getText(), commandWord)
                    };
                } else {
                    // Both are concrete items — walk the lock table.
                    int roomBefore = world.currentRoom;
                    // Room id before any procedure runs. A changed room at the end means the
                    // player moved and the new room is the reply.
                    LockData hardLock = null;
                    LockData conditionalLock = null;
                    // Each lock lists transfers that pair a source entity with a target entity,
                    // using getScore as the id. The scan does not stop early, so when several
                    // locks match, the last one wins.
                    for (int i = 0; i < world.locks.size(); i++) {
                        int key = world.locks.keyAt(i);
                        LockData e = world.locks.get(key);
                        for (ItemTransfer f : e.transfers) {
                            // A transfer between the two targets counts in either order, so "use
                            // key door" and "use door key" find the same lock.
                            if (f.fromType == primaryTarget.getEntity()
                                && f.fromId == primaryTarget.getScore()
                                && f.toType == secondaryTarget.getEntity()
                                && f.toId == secondaryTarget.getScore()) {
                                hardLock = e;
                            }
                            if (f.fromType == secondaryTarget.getEntity()
                                && f.fromId == secondaryTarget.getScore()
                                && f.toType == primaryTarget.getEntity()
                                && f.toId == primaryTarget.getScore()) {
                                hardLock = e;
                            }
                            // A transfer from one target to the Multiple kind with the Anything
                            // code works with any partner. It is kept apart as a conditional lock
                            // and only used if nothing else answers.
                            if (f.fromType == primaryTarget.getEntity()
                                && f.fromId == primaryTarget.getScore()
                                && f.toType == ItemType.Multiple
                                && f.toId == SpecialLocation.Anything.code) {
                                conditionalLock = e;
                            }
                            if (f.fromType == secondaryTarget.getEntity()
                                && f.fromId == secondaryTarget.getScore()
                                && f.toType == ItemType.Multiple
                                && f.toId == SpecialLocation.Anything.code) {
                                conditionalLock = e;
                            }
                            // When the first target is the key ring, every key now on the ring
                            // stands in for it. A ring key whose id is the transfer's source and
                            // whose pair matches the other target makes this a hard lock.
                            if (f.fromType == ItemType.NonFixedItem
                                && primaryTarget.getEntity() == ItemType.NonFixedItem
                                && primaryTarget.getScore() == Owner.KeyRing.code) {
                                List<MovableItem> keysOnRing = new ArrayList<>();
                                for (int j = 0; j < world.items.size(); j++) {
                                    int ringKey = world.items.keyAt(j);
                                    MovableItem res = world.items.get(ringKey);
                                    if (res.getFirstLocation() == SpecialLocation.KeyRing.code) {
                                        keysOnRing.add(res);
                                    }
                                }
                                for (MovableItem m : keysOnRing) {
                                    if (m.itemId == f.fromId
                                        && secondaryTarget.getEntity() == f.toType
                                        && f.toId == secondaryTarget.getScore()) {
                                        hardLock = e;
                                    }
                                }
                            }
                            // The same key-ring rule, with the ring as the second target.
                            if (f.fromType == ItemType.NonFixedItem
                                && secondaryTarget.getEntity() == ItemType.NonFixedItem
                                && secondaryTarget.getScore() == Owner.KeyRing.code) {
                                List<MovableItem> keysOnRing = new ArrayList<>();
                                for (int j = 0; j < world.items.size(); j++) {
                                    int ringKey = world.items.keyAt(j);
                                    MovableItem res = world.items.get(ringKey);
                                    if (res.getFirstLocation() == SpecialLocation.KeyRing.code) {
                                        keysOnRing.add(res);
                                    }
                                }
                                for (MovableItem m : keysOnRing) {
                                    if (m.itemId == f.fromId
                                        && primaryTarget.getEntity() == f.toType
                                        && f.toId == primaryTarget.getScore()) {
                                        hardLock = e;
                                    }
                                }
                            }
                        }
                    }
                    // A hard lock either runs its procedure or shows its message. If the lock has
                    // neither, the reply is the no-effect message.
                    if (hardLock != null) {
                        String[] noEffect = new String[]{ world.getMessage(ExamineResponse.NoEffectError) };
                        int specialId = hardLock.specialId;
                        // If a procedure id is set, it is used instead of the message id.
                        if (specialId != 0) {
                            SpecialProcedure special = world.procedures.get(specialId);
                            if (special == null) {
                                reportError("Command ExecuteUseCommand error: special number "
                                    + specialId + " does not exist.");
                                personResponse = noEffect;
                            } else if (special.finished || !special.active) {
                                int pc = special.performSpecials(world);
                                String[] specialLines = world.getGrammarParts(special.currentIndex);
                                if (pc != 0) {
                                    notifyOutput(pc);
                                } else {
                                    personResponse = specialLines;
                                }
                            } else {
                                personResponse = noEffect;
                            }
                        } else {
                            int messageId = hardLock.messageId;
                            if (messageId != 0) {
                                personResponse = world.getGrammarParts(messageId);
                            } else {
                                personResponse = noEffect;
                            }
                        }
                    } else if (primaryTarget.getEntity() == secondaryTarget.getEntity()
                            && primaryTarget == secondaryTarget) {
                        // Using a target on itself is caught only when no lock matched, and only
                        // by object identity, not by id.
                        personResponse = new String[]{ world.getMessage(ExamineResponse.UseItemOnSelfError) };
                    } else if (primaryTarget.getEntity() == ItemType.NonFixedItem
                            && primaryTarget.getScore() == Owner.KeyRing.code
                            && secondaryTarget.getEntity() == ItemType.Door) {
                        // The key ring on a door with no matching ring key gets its own error
                        // instead of the no-effect message.
                        personResponse = new String[]{ world.getMessage(ExamineResponse.UseKeyRingOnDoorError) };
                    } else {
                        String[] lines;
                        // Use with Yourself as one target acts like the plain verb on the other
                        // target. The swap stays in the target fields until clearCommand runs.
                        if (primaryTarget.getEntity() == ItemType.NonFixedItem
                            && primaryTarget.getScore() == Owner.Yourself.code) {
                            // use <item> Yourself is equivalent to use Yourself <item>
                            ParseResult swap = primaryTarget;
                            primaryTarget = secondaryTarget;
                            secondaryTarget = swap;
                            lines = executeAllOtherCommands();
                        } else if (secondaryTarget.getEntity() != ItemType.NonFixedItem
                            || secondaryTarget.getScore() != Owner.Yourself.code) {
                            // Two ordinary objects with no hard lock give no lines here, which
                            // leaves room for the conditional lock.
                            lines = null;
                        } else {
                            lines = executeAllOtherCommands();
                        }
                        // The conditional lock answers only when nothing else did. Unlike the hard
                        // lock, an active and unfinished procedure here still falls back to the
                        // lock's message, and only after that to no effect.
                        if (lines == null && conditionalLock != null) {
                            lines = new String[]{ world.getMessage(ExamineResponse.NoEffectError) };
                            int specialId = conditionalLock.specialId;
                            if (specialId != 0) {
                                SpecialProcedure special = world.procedures.get(specialId);
                                if (special == null) {
                                    reportError("Command ExecuteUseCommand error: special number "
                                        + specialId + " does not exist.");
                                    personResponse = lines;
                                } else if (special.finished || !special.active) {
                                    int pc = special.performSpecials(world);
                                    lines = world.getGrammarParts(special.currentIndex);
                                    if (pc != 0) {
                                        notifyOutput(pc);
                                    } else {
                                        personResponse = lines;
                                    }
                                } else {
                                    int messageId = conditionalLock.messageId;
                                    if (messageId == 0) {
                                        personResponse = lines;
                                    } else {
                                        personResponse = world.getGrammarParts(messageId);
                                    }
                                }
                            } else {
                                int messageId = conditionalLock.messageId;
                                if (messageId == 0) {
                                    personResponse = lines;
                                } else {
                                    personResponse = world.getGrammarParts(messageId);
                                }
                            }
                        } else {
                            personResponse = lines;
                        }
                        // Use always answers with something, and the fallback is the no-effect
                        // message, unless a procedure has moved the player and the new room shows.
                        if (personResponse == null && world.currentRoom == roomBefore) {
                            // This also covers null lines from executeAllOtherCommands and a
                            // procedure that neither moved the player nor gave text.
                            personResponse = new String[]{ world.getMessage(ExamineResponse.NoEffectError) };
                        }
                    }
                    // If a procedure moved the player, this may be null. notifyOutput has already
                    // cleared the reply for the new room.
                    responseLines = personResponse;
                }
            }
        }
        // Each path that gets here sends its reply and resets the command. The early returns above
        // skip this step.
        finishCommand();
    }

    /**
     * Carries out a one-target verb on primaryTarget and returns the reply lines. It returns null
     * when the item is not at hand, when a procedure moved the player, or when a door verb has no
     * case. Movable objects first pass the take, drop and examine checks. Then movable objects and
     * fixtures take their text from the per-verb message table and may run a per-verb procedure.
     */
    public final String[] executeAllOtherCommands() {
        String[] result = null;
        String[] lines;
        switch (primaryTarget.getEntity()) {
            case NonFixedItem: {
                boolean space;
                switch (world.parseCommand(commandWord)) {
                    case Take: {
                        MovableItem obj2 = (MovableItem) primaryTarget;
                        // An item that is not in the current room cannot be taken. Carrying it
                        // already gives an error, and being elsewhere gives null, which the caller
                        // treats as having no effect.
                        if (obj2.getFirstLocation() != world.currentRoom) {
                            if (obj2.getFirstLocation() != SpecialLocation.Inventory.code
                                    && obj2.getFirstLocation() != SpecialLocation.KeyRing.code) {
                                lines = null;
                            } else {
                                lines = new String[]{ world.getMessage(ExamineResponse.AlreadyCarryingError) };
                            }
                            space = false;
                        } else if (obj2.isKey) {
                            obj2.addLocation(SpecialLocation.KeyRing.code);
                            lines = new String[]{ world.getMessage(ExamineResponse.KeyTakeResponse) };
                            for (int ii = 0; ii < world.events.size(); ii++) {
                                LocationState step = world.events.get(ii);
                                if (step.kind == ActionType.TakeItem
                                        && step.targetId == primaryTarget.getScore()) {
                                    step.done = true;
                                }
                            }
                            space = true;
                        } else {
                            // Only items in the inventory count toward the limit, and keys on the
                            // ring are left out. With a limit of 5 and five items carried, a sixth
                            // is refused.
                            List<Object> carried = new ArrayList<>();
                            for (int index = 0; index < world.items.size(); index++) {
                                int key = world.items.keyAt(index);
                                Item carriedItem = world.items.get(key);
                                if (carriedItem.getFirstLocation() == SpecialLocation.Inventory.code) {
                                    carried.add(carriedItem.owner);
                                }
                            }
                            // When the limit is reached, the item stays where it is and no event
                            // is marked.
                            if (carried.size() >= Constants.maxCarriedItems) {
                                lines = new String[]{ world.getMessage(ExamineResponse.CarryingTooMuchError) };
                                space = false;
                            } else {
                                ((MovableItem) primaryTarget).addLocation(SpecialLocation.Inventory.code);
                                lines = new String[]{ world.describeDefaultCommand(Verb.Take, ItemType.NonFixedItem) };
                                for (int ii = 0; ii < world.events.size(); ii++) {
                                    LocationState step = world.events.get(ii);
                                    if (step.kind == ActionType.TakeItem
                                            && step.targetId == primaryTarget.getScore()) {
                                        step.done = true;
                                    }
                                }
                                space = true;
                            }
                        }
                        break;
                    }
                    case Drop: {
                        MovableItem obj2 = (MovableItem) primaryTarget;
                        // Only carried items, in the inventory or on the key ring, can be dropped.
                        // An item already lying here gives its own error, and one lying elsewhere
                        // gives null.
                        if (obj2.getFirstLocation() != SpecialLocation.Inventory.code
                                && obj2.getFirstLocation() != SpecialLocation.KeyRing.code) {
                            if (obj2.getFirstLocation() == world.currentRoom) {
                                lines = new String[]{ world.getMessage(ExamineResponse.AlreadyDroppedError) };
                            } else {
                                lines = null;
                            }
                            space = false;
                        } else {
                            Room rs2 = world.rooms.get(world.currentRoom);
                            // A room that refuses drops takes precedence over the item's own rule.
                            // Both give their stored refusal text, and the item stays carried.
                            if (rs2.dropRefused) {
                                lines = world.getGrammarParts(rs2.dropRefusalId);
                                space = false;
                            } else if (obj2.noDropRooms != null
                                    && obj2.noDropRooms.contains(world.currentRoom)
                                    || obj2.undroppable) {
                                // Because && binds tighter than ||, the item is refused if it is
                                // banned in this room or if it is undroppable anywhere. The
                                // no-drop list may be null.
                                lines = world.getGrammarParts(obj2.dropRefusalId);
                                space = false;
                            } else {
                                lines = new String[]{ world.describeDefaultCommand(Verb.Drop, ItemType.NonFixedItem) };
                                obj2.addLocation(world.currentRoom);
                                space = true;
                            }
                        }
                        break;
                    }
                    case Examine: {
                        // Examining the key ring lists the ids of the keys now on it. It skips the
                        // item's own texts and procedures.
                        if (primaryTarget.getScore() == Owner.KeyRing.code) {
                            List<Integer> keyIds = new ArrayList<>();
                            for (int index = 0; index < world.items.size(); index++) {
                                int key = world.items.keyAt(index);
                                MovableItem keyItem = world.items.get(key);
                                if (keyItem.getFirstLocation() == SpecialLocation.KeyRing.code) {
                                    keyIds.add(Integer.valueOf(keyItem.itemId));
                                }
                            }
                            lines = new String[]{ world.describeKeys(keyIds) };
                            space = false;
                        } else {
                            lines = new String[]{ world.describeDefaultCommand(Verb.Examine, ItemType.NonFixedItem) };
                            space = true;
                        }
                        break;
                    }
                    // Any other verb on a movable item goes straight to the item's own text and
                    // procedures.
                    default: {
                        lines = new String[]{ world.describeDefaultCommand(world.parseCommand(commandWord), ItemType.NonFixedItem) };
                        space = true;
                        break;
                    }
                }
                // A refused or failed take, drop, or key-ring examine returns its message at once.
                // Yourself always falls through to its own verb texts, even when refused.
                if (!space && primaryTarget.getScore() != Owner.Yourself.code) {
                    return lines;
                }
                // On success the earlier message is replaced. The default verb text is used unless
                // the item's verbValues gives a non-zero text id for this verb.
                lines = new String[] { world.describeDefaultCommand(world.parseCommand(commandWord), ItemType.NonFixedItem) };
                if (((MovableItem) primaryTarget).verbValues.containsKey(world.parseCommand(commandWord))
                        && ((MovableItem) primaryTarget).verbValues.get(world.parseCommand(commandWord)) != 0) {
                    lines = world.getGrammarParts(((MovableItem) primaryTarget).verbValues.get(world.parseCommand(commandWord)));
                }
                // A per-verb procedure overrides the text when it runs. It runs only when finished
                // or inactive. A missing id is reported, and the earlier text is kept.
                if (((MovableItem) primaryTarget).verbAlternatives.containsKey(world.parseCommand(commandWord))) {
                    int sn = ((MovableItem) primaryTarget).verbAlternatives.get(world.parseCommand(commandWord));
                    SpecialProcedure sp = world.procedures.get(sn);
                    if (sp == null) {
                        reportError("Command ExecuteAllOtherCommands error: special number "
                            + sn + " does not exist.");
                    } else if (sp.finished || !sp.active) {
                        int pc = sp.performSpecials(world);
                        lines = world.getGrammarParts(sp.currentIndex);
                        // The procedure moved the player, so null is returned and the new room is
                        // the reply.
                        if (pc != 0) {
                            notifyOutput(pc);
                            return result;
                        }
                    }
                }
                break;
            }
            // Fixtures skip the carry checks and use only their default text, per-verb text ids
            // and per-verb procedures, as movable items do.
            case FixedItem: {
                lines = new String[] { world.describeDefaultCommand(world.parseCommand(commandWord), ItemType.FixedItem) };
                if (((Fixture) primaryTarget).verbValues.containsKey(world.parseCommand(commandWord))
                        && ((Fixture) primaryTarget).verbValues.get(world.parseCommand(commandWord)) != 0) {
                    lines = world.getGrammarParts(((Fixture) primaryTarget).verbValues.get(world.parseCommand(commandWord)));
                }
                if (((Fixture) primaryTarget).verbAlternatives.containsKey(world.parseCommand(commandWord))) {
                    int sn = ((Fixture) primaryTarget).verbAlternatives.get(world.parseCommand(commandWord));
                    SpecialProcedure sp = world.procedures.get(sn);
                    if (sp == null) {
                        reportError("Command ExecuteAllOtherCommands error: special number "
                            + sn + " does not exist.");
                    } else if (sp.finished || !sp.active) {
                        int pc = sp.performSpecials(world);
                        lines = world.getGrammarParts(sp.currentIndex);
                        if (pc != 0) {
                            notifyOutput(pc);
                            return result;
                        }
                    }
                }
                break;
            }
            case Door: {
                // Door verbs branch on the verb's ordinal. Ordinals without a case, such as 6 or
                // anything above 11, return null.
                switch (world.parseCommand(commandWord).ordinal()) {
                    case 0:
                        return new String[]{ world.getMessage(ExamineResponse.TakeDoorError) };
                    case 1:
                        return new String[]{ world.getMessage(ExamineResponse.NoSenseError) };
                    // The side facing the player is chosen as in parseCommand: locationA uses the
                    // A texts, and any other room uses the B texts.
                    case 2: {
                        // examine: side- and state-specific text, else the door's default message
                        Doorway dd = (Doorway) primaryTarget;
                        int textId;
                        if (dd.locationA == world.currentRoom) {
                            switch (dd.doorState) {
                                case Open:        textId = dd.openTextA; break;
                                case Closed:      textId = dd.closedTextA; break;
                                case Locked:      textId = dd.lockedTextA; break;
                                case StuckClosed: textId = dd.stuckClosedTextA; break;
                                case StuckOpen:   textId = dd.stuckOpenTextA; break;
                                default:          textId = 0; break;
                            }
                        } else {
                            switch (dd.doorState) {
                                case Open:        textId = dd.openTextB; break;
                                case Closed:      textId = dd.closedTextB; break;
                                case Locked:      textId = dd.lockedTextB; break;
                                case StuckClosed: textId = dd.stuckClosedTextB; break;
                                case StuckOpen:   textId = dd.stuckOpenTextB; break;
                                default:          textId = 0; break;
                            }
                        }
                        ExamineResponse fallback = ((Doorway) primaryTarget).getExamineResponse();
                        // A stored text id of 0 means no custom text, so the door's general
                        // examine message is used.
                        if (textId != 0) {
                            return world.getGrammarParts(textId);
                        }
                        lines = new String[]{ world.getMessage(fallback) };
                        break;
                    }
                    case 3:
                        return new String[]{ world.getMessage(ExamineResponse.EnterDoorError) };
                    case 4: {
                        // open
                        switch (((Doorway) primaryTarget).doorState) {
                            // Only a Closed door opens. Locked and stuck doors stay as they are,
                            // and a StuckClosed door may have its own refusal text.
                            case Closed:
                                ((Doorway) primaryTarget).doorState = DoorState.Open;
                                return new String[]{ world.getMessage(ExamineResponse.DoorNowOpen) };
                            case Locked:
                                return new String[]{ world.getMessage(ExamineResponse.OpenDoorLockedError) };
                            case StuckClosed:
                                if (((Doorway) primaryTarget).stuckClosedOpenText != 0)
                                    return world.getGrammarParts(((Doorway) primaryTarget).stuckClosedOpenText);
                                return new String[]{ world.getMessage(ExamineResponse.DoorStuckClosedOpenErrorResponse) };
                            case Open:
                            case StuckOpen:
                                return new String[]{ world.getMessage(ExamineResponse.OpenDoorAlreadyOpen) };
                            default:
                                return result;
                        }
                    }
                    case 5: {
                        // close
                        switch (((Doorway) primaryTarget).doorState) {
                            // Only an Open door closes. A StuckOpen door may have its own refusal
                            // text.
                            case Open:
                                ((Doorway) primaryTarget).doorState = DoorState.Closed;
                                return new String[]{ world.getMessage(ExamineResponse.DoorNowClosed) };
                            case Closed:
                                return new String[]{ world.getMessage(ExamineResponse.CloseDoorAlreadyClosedError) };
                            case Locked:
                                return new String[]{ world.getMessage(ExamineResponse.CloseDoorLockedError) };
                            case StuckClosed:
                                return new String[]{ world.getMessage(ExamineResponse.CloseDoorStuckError) };
                            case StuckOpen:
                                if (((Doorway) primaryTarget).stuckOpenCloseText != 0)
                                    return world.getGrammarParts(((Doorway) primaryTarget).stuckOpenCloseText);
                                return new String[]{ world.getMessage(ExamineResponse.OpenDoorStuckError) };
                            default:
                                return result;
                        }
                    }
                    case 7: {
                        // lock
                        Doorway dd = (Doorway) primaryTarget;
                        // A door whose locked flag is false has no lock at all. It can never be
                        // locked or unlocked, whatever its state.
                        if (!dd.locked) {
                            return new String[] { world.getMessage(ExamineResponse.NoLockOnDoorError) };
                        }
                        // Locking without a key is allowed when the lock kind is not Neither and
                        // the player is on the side it names: PrimarySide at locationA, or
                        // SecondarySide at locationB.
                        if (dd.lockKind != UnlockMode.UnlockWithoutAKeyNeither
                                && ((dd.locationA == world.currentRoom
                                        && dd.lockKind == UnlockMode.UnlockWithoutAKeyPrimarySide)
                                    || (((Doorway) primaryTarget).locationB == world.currentRoom
                                        && ((Doorway) primaryTarget).lockKind == UnlockMode.UnlockWithoutAKeySecondarySide))) {
                            // A StuckClosed door reaches the default case and gets the can't-lock
                            // error.
                            switch (((Doorway) primaryTarget).doorState) {
                                case Open:
                                case Closed:
                                    ((Doorway) primaryTarget).doorState = DoorState.Locked;
                                    if (((Doorway) primaryTarget).lockWithoutKeyText != 0) {
                                        result = world.getGrammarParts(((Doorway) primaryTarget).lockWithoutKeyText);
                                    } else {
                                        result = new String[] {
                                            world.getMessage(ExamineResponse.DoorLockDoorWithoutAKeyResponse)
                                        };
                                    }
                                    break;
                                case Locked:
                                    result = new String[] {
                                        world.getMessage(ExamineResponse.LockDoorAlreadyLockedError)
                                    };
                                    break;
                                case StuckOpen:
                                    result = new String[] {
                                        world.getMessage(ExamineResponse.DoorStuckOpenCloseErrorResponse)
                                    };
                                    break;
                                default:
                                    result = new String[] {
                                        world.getMessage(ExamineResponse.CantLockDoorError)
                                    };
                                    break;
                            }
                            return result;
                        }
                        // With a key, the lock item must be available. A lockId of 0 means no key
                        // fits this door.
                        int lockId = ((Doorway) primaryTarget).lockId;
                        if (lockId != 0) {
                            // The item is looked up by lockId, so that id must exist in the items
                            // table.
                            if (world.items.get(lockId).isAvailable(true)) {
                                switch (((Doorway) primaryTarget).doorState) {
                                    case Open:
                                    case Closed:
                                        ((Doorway) primaryTarget).doorState = DoorState.Locked;
                                        return new String[] { world.getMessage(ExamineResponse.LockDoorNowLocked) };
                                    case Locked:
                                        return new String[] { world.getMessage(ExamineResponse.LockDoorAlreadyLockedError) };
                                    case StuckClosed:
                                        return new String[] { world.getMessage(ExamineResponse.CantLockDoorError) };
                                    case StuckOpen:
                                        return new String[] { world.getMessage(ExamineResponse.DoorStuckOpenCloseErrorResponse) };
                                    default:
                                        return result;
                                }
                            }
                            // A key that exists but is not at hand gives the same no-key error as
                            // a door with no key id.
                            return new String[] { world.getMessage(ExamineResponse.NoKeyThatFitsError) };
                        }
                        lines = new String[] { world.getMessage(ExamineResponse.NoKeyThatFitsError) };
                        break;
                    }
                    case 8: {
                        // unlock
                        Doorway dd = (Doorway) primaryTarget;
                        DoorState st = dd.doorState;
                        // Open and Closed doors get the isn't-locked error before the lock check.
                        // A lockless door in either of those states is told it is not locked,
                        // rather than that it has no lock.
                        if (st == DoorState.Open || st == DoorState.Closed) {
                            return new String[] { world.getMessage(ExamineResponse.UnlockDoorIsntLockedError) };
                        }
                        if (!dd.locked) {
                            return new String[] { world.getMessage(ExamineResponse.NoLockOnDoorError) };
                        }
                        // The same side rule as for locking. Unlocking without a key turns Locked
                        // into Closed, and stuck states get the isn't-locked error.
                        if (dd.lockKind != UnlockMode.UnlockWithoutAKeyNeither
                                && ((dd.locationA == world.currentRoom
                                        && dd.lockKind == UnlockMode.UnlockWithoutAKeyPrimarySide)
                                    || (((Doorway) primaryTarget).locationB == world.currentRoom
                                        && ((Doorway) primaryTarget).lockKind == UnlockMode.UnlockWithoutAKeySecondarySide))) {
                            if (((Doorway) primaryTarget).doorState == DoorState.Locked) {
                                ((Doorway) primaryTarget).doorState = DoorState.Closed;
                                if (((Doorway) primaryTarget).unlockWithoutKeyText != 0) {
                                    result = world.getGrammarParts(((Doorway) primaryTarget).unlockWithoutKeyText);
                                } else {
                                    result = new String[] {
                                        world.getMessage(ExamineResponse.DoorUnlockDoorWithoutAKeyResponse)
                                    };
                                }
                            } else {
                                result = new String[] {
                                    world.getMessage(ExamineResponse.UnlockDoorIsntLockedError)
                                };
                            }
                            return result;
                        }
                        int lockId = ((Doorway) primaryTarget).lockId;
                        if (lockId != 0) {
                            if (world.items.get(lockId).isAvailable(true)) {
                                // Only stuck states reach this line, because Open and Closed
                                // returned above. They are reported as not locked and keep their
                                // state.
                                if (((Doorway) primaryTarget).doorState != DoorState.Locked) {
                                    lines = new String[] {
                                        world.getMessage(ExamineResponse.UnlockDoorIsntLockedError)
                                    };
                                    break;
                                }
                                ((Doorway) primaryTarget).doorState = DoorState.Closed;
                                lines = new String[] {
                                    world.getMessage(ExamineResponse.UnlockDoorNowUnlocked)
                                };
                                break;
                            }
                            lines = new String[] {
                                world.getMessage(ExamineResponse.NoKeyThatFitsError)
                            };
                            break;
                        }
                        // A door with lockId 0 can only be unlocked from its keyless side.
                        lines = new String[] {
                            world.getMessage(ExamineResponse.NoKeyThatFitsError)
                        };
                        break;
                    }
                    case 9:
                        return new String[]{ world.getMessage(ExamineResponse.EnterDoorError) };
                    case 10:
                        return new String[]{ world.getMessage(ExamineResponse.MoveDoorError) };
                    case 11:
                        return new String[]{ world.getMessage(ExamineResponse.NoSenseError) };
                    // Ordinals with no case here return null.
                    default:
                        return result;
                }
                break;
            }
            // Entity kinds other than movable items, fixtures and doors give null.
            default:
                return result;
        }
        // Lines set by a case that breaks out of the switch become the result.
        result = lines;
        return result;
    }

    /**
     * Type of the listener field. The code here calls the listener only through its TextSink cast,
     * so an implementation must be a TextSink as well.
     */
    public interface OutputListener {
        /**
         * Takes a command string together with the game state.
         */
        void onCommand(String cmd, GameWorld newState);

        /**
         * Takes no arguments and returns nothing.
         */
        void onResponse();
    }
}
