package adventure.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicates a list of <see cref="Special" /> instances that must be executed.
 */
public class SpecialProcedure {
    public List<Special> specials;
    public int initialIndex;
    public int currentIndex;
    public int number;
    public boolean finished;
    public boolean active;

    /**
     * Goes through all <see cref="Special" /> instances and executes them.
     * @param world Used to determine if a <see cref="Special" /> can execute.
     * @return New room location for the player after all <see cref="Special" /> instances were executed.
     */
    public int performSpecials(GameWorld world) {
        // set current index to initial index
        this.currentIndex = this.initialIndex;
        // active marks a procedure that has run, and it stays set: the hint rules read it as done,
        // the save keeps it, and one that is not repeatable (finished false) runs only once. It is
        // set before the loop, so a conditional special that points back here skips it too.
        this.active = true;

        int newLocation = 0;

        // mark event with step number equal to this special number
        for (int i = 0; i < world.events.size(); i++) {
            LocationState evt = world.events.get(i);
            if (evt.kind == ActionType.PerformSpecial) {
                if (evt.targetId == this.number) {
                    evt.done = true;
                }
            }
        }

        // Remembers where the last MoveItem took an item from, so a later MoveItem to
        // PreviousItemLocation in the same run can put an item back there; it starts at 0 for each
        // call.
        int oldLocation = 0;
        boolean shouldStop = false;

        // go through all special instructions of current special list
        for (Special instruction : this.specials) {
            // Set only by the conditional cases; once a branch runs another procedure or hits
            // DoNothingSpecial, the remaining instructions of this list are skipped.
            if (shouldStop) {
                break;
            }

            switch (instruction.getKind()) {
                case AddFixedLocation:
                    // add a fixed location to a fixed item
                    AddFixedLocationSpecial addSpecial = (AddFixedLocationSpecial)instruction;

                    // find fixed item
                    int targetItem = addSpecial.locationId;
                    Fixture fixtureAdd = world.fixtures.get(targetItem);
                    // Duplicate positions are not added, so running the same special twice leaves
                    // one entry.
                    if (!fixtureAdd.locations.contains(addSpecial.position)) {
                        fixtureAdd.locations.add(addSpecial.position);
                    }
                    break;

                case DeleteFixedLocations:
                    // delete a fixed location of a fixed item
                    DeleteFixedLocationsSpecial fixedDelSpecial = (DeleteFixedLocationsSpecial)instruction;

                    // find fixed item
                    targetItem = fixedDelSpecial.locationId;
                    Fixture fixtureDel = world.fixtures.get(targetItem);
                    // Clears every location of the fixture rather than a single one; the position
                    // field of the special is not read here.
                    fixtureDel.locations = new ArrayList<Integer>();
                    break;

                case TeleportWithItems:
                    // move all items from one location to another
                    for (int i = 0; i < world.items.size(); i++) {
                        int key = world.items.keyAt(i);
                        MovableItem movable = world.items.get(key);

                        // find movable items that are in the source location
                        int itemLoc = movable.getFirstLocation();
                        TeleportItemsSpecial itemsSpecial = (TeleportItemsSpecial)instruction;

                        // Only the first location of each item is compared, so an item counts as
                        // being in the source room only when that room comes first in its list.
                        if (itemLoc == itemsSpecial.itemId) {
                            movable.addLocation(itemsSpecial.destination);
                        }
                    }

                    TeleportItemsSpecial itemsSpecial = (TeleportItemsSpecial)instruction;
                    // Unlike the other cases, this sets the target room to the source location and
                    // returns the destination as the new player location.
                    world.targetRoom = itemsSpecial.itemId;
                    newLocation = itemsSpecial.destination;
                    break;

                case ChangeMap:
                    // change a map exit to a new location and update the doors that used the old one
                    ChangeMapSpecial mapSpecial = (ChangeMapSpecial)instruction;
                    Room fromRoom = world.rooms.get(mapSpecial.locationId);
                    int secretPanelId = 0;

                    // find out which exit to change
                    switch (mapSpecial.direction) {
                        case North:
                            // Each slot case keeps the old exit value so doors that joined this
                            // room to it can be repointed below.
                            secretPanelId = fromRoom.exitIdA;
                            fromRoom.exitIdA = mapSpecial.target;
                            break;
                        case South:
                            secretPanelId = fromRoom.exitIdB;
                            fromRoom.exitIdB = mapSpecial.target;
                            break;
                        case East:
                            secretPanelId = fromRoom.exitIdC;
                            fromRoom.exitIdC = mapSpecial.target;
                            break;
                        case West:
                            secretPanelId = fromRoom.exitIdD;
                            fromRoom.exitIdD = mapSpecial.target;
                            break;
                        case Up:
                            secretPanelId = fromRoom.exitIdE;
                            fromRoom.exitIdE = mapSpecial.target;
                            break;
                        case Down:
                            secretPanelId = fromRoom.exitIdF;
                            fromRoom.exitIdF = mapSpecial.target;
                            break;
                    }

                    // replace the old exit location in the doors of this room
                    for (int i = 0; i < world.exits.size(); i++) {
                        int key = world.exits.keyAt(i);
                        Doorway door = world.exits.get(key);

                        // An old exit of 0 means the slot had no exit, so no door is touched.
                        if (secretPanelId != 0) {
                            // Only doors that join exactly this room and the old exit are changed;
                            // see replaceLocation.
                            door.replaceLocation(secretPanelId, mapSpecial.target, fromRoom.id);
                        }
                    }
                    break;

                case SpecialTypeHasLocationBeenVisited:
                    // if a room is marked visited we first check if we can run the special defined in locationID,
                    // otherwise we run the special defined in value
                    if (!shouldStop) {
                        LocationVisitedSpecial lvs = (LocationVisitedSpecial)instruction;
                        // The room to test comes from specialId, while locationId and value hold
                        // the special numbers for the visited and not-visited branches.
                        Room room = world.rooms.get(lvs.specialId);
                        boolean hasVisited = room.visited;
                        int specialNumTrue = lvs.locationId;
                        int specialNumFalse = lvs.value;
                        SpecialProcedure procedureForTrue = null;
                        SpecialProcedure procedureForFalse = null;

                        // ContinueWithSpecialsList and DoNothingSpecial are control codes, not
                        // procedure numbers, so they are never looked up.
                        if (specialNumTrue != SpecialLocation.SpecialLocationContinueWithSpecialsList.code && specialNumTrue != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                            procedureForTrue = world.procedures.get(specialNumTrue);
                        }

                        if (specialNumFalse != SpecialLocation.SpecialLocationContinueWithSpecialsList.code && specialNumFalse != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                            procedureForFalse = world.procedures.get(specialNumFalse);
                        }

                        // A target procedure that is active and not finished has already run
                        // and is not repeatable, or is running further up the call chain, so its
                        // branch is ignored.
                        boolean ignoreTrue = hasVisited && procedureForTrue != null && !procedureForTrue.finished && procedureForTrue.active;
                        boolean ignoreFalse = !hasVisited && procedureForFalse != null && !procedureForFalse.finished && procedureForFalse.active;
                        if (hasVisited && !ignoreTrue) {
                            // a special number of 0 is skipped, ContinueWithSpecialsList goes on with this list,
                            // DoNothingSpecial stops this list, any other number runs that special and stops this list
                            if (specialNumTrue != 0) {
                                if (specialNumTrue == SpecialLocation.SpecialLocationContinueWithSpecialsList.code) {
                                    // continue special procedure
                                    shouldStop = false;
                                    // This break leaves only the switch, so the loop moves on to
                                    // the next instruction of this list.
                                    break;
                                } else if (specialNumTrue != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                                    if (procedureForTrue == null) {
                                        String errorString = "SpecialProcedure ExecuteThisSpecial Is Item Somewhere error: true perform special number " + specialNumTrue + " does not exist.";
                                    }

                                    // run special
                                    int newLoc = 0;
                                    if (procedureForTrue != null) {
                                        // The nested procedure runs to completion first; a nonzero
                                        // location it returns overrides any location set earlier
                                        // in this list.
                                        newLoc = procedureForTrue.performSpecials(world);
                                    }

                                    // assign new room location if any
                                    if (newLoc != 0) {
                                        newLocation = newLoc;
                                    }

                                    // set current index
                                    if (procedureForTrue != null) {
                                        // The index is taken from the nested procedure so callers
                                        // see where execution ended.
                                        this.currentIndex = procedureForTrue.currentIndex;
                                    }
                                }
                                shouldStop = true;
                            }
                        } else if (!ignoreTrue && !ignoreFalse) {
                            if (specialNumFalse != 0) {
                                if (specialNumFalse == SpecialLocation.SpecialLocationContinueWithSpecialsList.code) {
                                    // continue special procedure
                                    shouldStop = false;
                                    break;
                                } else if (specialNumFalse != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                                    if (procedureForFalse == null) {
                                        String errorString = "SpecialProcedure ExecuteThisSpecial Is Item Somewhere error: true perform special number " + specialNumTrue + " does not exist.";
                                    }

                                    // run special
                                    int newLoc = 0;
                                    if (procedureForFalse != null ) {
                                        newLoc = procedureForFalse.performSpecials(world);
                                    }
                                    if (newLoc != 0) {
                                        newLocation = newLoc;
                                    }

                                    // set current index
                                    if (procedureForFalse != null) {
                                        this.currentIndex = procedureForFalse.currentIndex;
                                    }
                                }
                                shouldStop = true;
                            }
                        }
                    }
                    break;

                case IsItemSomewhere:
                    // check if an item is in a location or if two items are each in a given location
                    IsItemSomewhereSpecial item2Somewhere = (IsItemSomewhereSpecial)instruction;
                    int item1Id = item2Somewhere.itemId;
                    int location1Id = item2Somewhere.locationId;
                    MovableItem item1 = world.items.get(item1Id);
                    MovableItem item2 = null;

                    // minValue and maxValue carry the optional second item and its required
                    // location; an item number of 0 means only the first item is tested.
                    int item2Id = item2Somewhere.minValue;
                    int location2Id = item2Somewhere.maxValue;

                    if (item2Id != 0) {
                        item2 = world.items.get(item2Id);
                        if (item2 == null) {
                            String errorString = "SpecialProcedure ExecuteThisSpecial Is Item Somewhere error: non fixed item 2 number " + item2Id + " does not exist.";
                        }
                    }

                    // Only the first location counts, so an item held in several places matches
                    // only its first one.
                    boolean item1AtLocation1 = item1.getFirstLocation() == location1Id;
                    boolean item1EnclosedByItem2 = false;

                    // if item 2 is null, it means we check on item 1 only
                    // otherwise, we check on item 1 and item 2
                    if (item2 == null) {
                        item1EnclosedByItem2 = item1AtLocation1;
                    } else {
                        item1EnclosedByItem2 = item1AtLocation1 && item2.getFirstLocation() == location2Id;
                    }

                    // flags and count hold the special numbers for the true and false branches.
                    int specialNumT = item2Somewhere.flags;
                    int specialNumF = item2Somewhere.count;
                    SpecialProcedure procedureIfTrue = null;
                    SpecialProcedure procedureIfFalse = null;
                    if (specialNumT != SpecialLocation.SpecialLocationContinueWithSpecialsList.code && specialNumT != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                        procedureIfTrue = world.procedures.get(specialNumT);
                    }
                    if (specialNumF != SpecialLocation.SpecialLocationContinueWithSpecialsList.code && specialNumF != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                        procedureIfFalse = world.procedures.get(specialNumF);
                    }

                    boolean skippedT = item1EnclosedByItem2 && procedureIfTrue != null && !procedureIfTrue.finished && procedureIfTrue.active;
                    boolean skippedF = !item1EnclosedByItem2 && procedureIfFalse != null && !procedureIfFalse.finished && procedureIfFalse.active;

                    if (item1EnclosedByItem2 && !skippedT) {
                        // a special number of 0 is skipped, ContinueWithSpecialsList goes on with this list,
                        // DoNothingSpecial stops this list, any other number runs that special and stops this list
                        if (specialNumT != 0) {
                            if (specialNumT == SpecialLocation.SpecialLocationContinueWithSpecialsList.code) {
                                // continue special procedure
                                shouldStop = false;
                                break;
                            } else if (specialNumT != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                                int newLoc = 0;
                                if (procedureIfTrue != null) {
                                    newLoc = procedureIfTrue.performSpecials(world);
                                }

                                // assign new room location if any
                                if (newLoc != 0) {
                                    newLocation = newLoc;
                                }

                                if (procedureIfTrue != null) {
                                    this.currentIndex = procedureIfTrue.currentIndex;
                                }
                            }
                            shouldStop = true;
                            // Unlike the false branch, this break leaves the switch right after
                            // stopping the list.
                            break;
                        }
                    } else if (!skippedT && !skippedF) {
                        // a special number of 0 is skipped, ContinueWithSpecialsList goes on with this list,
                        // DoNothingSpecial stops this list, any other number runs that special and stops this list
                        if (specialNumF != 0) {
                            if (specialNumF == SpecialLocation.SpecialLocationContinueWithSpecialsList.code) {
                                // continue special procedure
                                shouldStop = false;
                                break;
                            } else if (specialNumF != SpecialLocation.SpecialLocationDoNothingSpecial.code) {
                                if (procedureIfFalse == null) {
                                    String error = "SpecialProcedure ExecuteThisSpecial Is Item Somewhere error: true perform special number " + specialNumT + " does not exist.";
                                }

                                int newLoc = 0;
                                if (procedureIfFalse != null) {
                                    newLoc = procedureIfFalse.performSpecials(world);
                                }

                                // assign new room location if any
                                if (newLoc != 0) {
                                    newLocation = newLoc;
                                }

                                if (procedureIfFalse != null) {
                                    this.currentIndex = procedureIfFalse.currentIndex;
                                }
                            }
                            shouldStop = true;
                        }
                    }
                    break;

                case BeenAtLocation:
                    // set the visited flag of a room
                    BeenAtLocationSpecial visitedSpecial = (BeenAtLocationSpecial)instruction;
                    world.rooms.get(visitedSpecial.locationId).visited = visitedSpecial.visited;
                    break;

                case MoveItem:
                    MoveItemSpecial moveSpecial = (MoveItemSpecial)instruction;

                    // move item from one location to another
                    MovableItem mi = world.items.get(moveSpecial.itemId);

                    // PreviousItemLocation uses the location saved by an earlier MoveItem in this
                    // run without updating it, so it is 0 if no move came first.
                    if (moveSpecial.toLocation == SpecialLocation.PreviousItemLocation.code) {
                        mi.addLocation(oldLocation);
                    } else {
                        // OnGround places the item in the player's current room.
                        if (moveSpecial.toLocation == SpecialLocation.OnGround.code) {
                            oldLocation = mi.getFirstLocation();
                            mi.addLocation(world.currentRoom);
                        } else {
                            oldLocation = mi.getFirstLocation();
                            mi.addLocation(moveSpecial.toLocation);

                            // Putting an item into the inventory or keyring counts as taking it,
                            // so its TakeItem events are marked done.
                            if (moveSpecial.toLocation == SpecialLocation.Inventory.code || moveSpecial.toLocation == SpecialLocation.KeyRing.code) {
                                // if this action moves the item in the inventory or in keyring,
                                // we flag all events that are related to the item
                                for (int i = 0; i < world.events.size(); i++) {
                                    LocationState evt = world.events.get(i);
                                    if (evt.kind == ActionType.TakeItem) {
                                        if (evt.targetId == mi.itemId) {
                                            evt.done = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case TeleportWithoutItems:
                    GotoSpecial gotoSpecial = (GotoSpecial)instruction;

                    world.targetRoom = gotoSpecial.roomId;
                    // The special's nextSpecial value is returned as the player's new location.
                    newLocation = gotoSpecial.nextSpecial;
                    break;

                case ContinueAnotherSpecial:
                    ContinueSpecial contSpecial = (ContinueSpecial)instruction;
                    int specialID = contSpecial.specialId;
                    // Runs another procedure unconditionally; its active flag is not checked, so a
                    // procedure can run itself recursively.
                    SpecialProcedure special = world.procedures.get(specialID);
                    if (special == null) {
                        String errorString = "SpecialProcedure ExecuteThisSpecial continue another special: special number " + specialID + " does not exist.";
                    }

                    int loc = 0;
                    if (special != null) {
                        loc = special.performSpecials(world);
                    }
                    if (loc != 0) {
                        newLocation = loc;
                    }

                    if (special != null) {
                        this.currentIndex = special.currentIndex;
                    }
                    break;

                case MoveAllItems:
                    MoveAllItemsSpecial moveAllItemsSpecial = (MoveAllItemsSpecial)instruction;

                    int fromLoc = moveAllItemsSpecial.fromLocation;
                    int toLoc = moveAllItemsSpecial.toLocation;

                    for (int i = 0; i < world.items.size(); i++) {
                        int key = world.items.keyAt(i);
                        MovableItem movable = world.items.get(key);

                        // find movable items that are in the source location
                        int itemLoc = movable.getFirstLocation();
                        // Only the first location of each item is compared with the source
                        // location.
                        if (itemLoc == fromLoc) {
                            movable.addLocation(toLoc);

                            if (moveAllItemsSpecial.toLocation == SpecialLocation.Inventory.code || moveAllItemsSpecial.toLocation == SpecialLocation.KeyRing.code) {
                                // if this action moves the item in the inventory or in keyring,
                                // we flag all events that are related to the item
                                for (int j = 0; j < world.events.size(); j++) {
                                    LocationState evt = world.events.get(j);
                                    if (evt.kind == ActionType.TakeItem) {
                                        if (evt.targetId == movable.itemId) {
                                            evt.done = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case ChangeDoorPosition:
                    ChangeDoorPositionSpecial posSpecial = (ChangeDoorPositionSpecial)instruction;
                    Doorway door = world.exits.get(posSpecial.doorId);
                    door.doorState = posSpecial.doorState;
                    break;

                default:
                    break;
            }
        }
        // 0 means no instruction asked for the player to move.
        return newLocation;
    }

    /**
     * Creates a special procedure instance.
     * @param number Unique identifier for a special procedure.
     * @param specials List of special actions to perform for this special procedure.
     * @param finished Indicates whether this special procedure performed its actions.
     * @param active Indicates whether this special procedure is active.
     * @param currentIndex Current index of this special procedure.
     */
    public SpecialProcedure(int number, ArrayList<Special> specials, boolean finished, boolean active, int currentIndex) {
        this.number = number;
        this.specials = specials;
        this.finished = finished;
        this.active = active;
        this.currentIndex = currentIndex;
    }
}
