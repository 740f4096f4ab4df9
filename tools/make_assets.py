#!/usr/bin/env python3
"""Writes the game data assets src/main/assets/Data1.pt1 (the world), Data2.pt1 (the string
table's offsets) and Data3.pt1 (the strings, UTF-16LE) in the layout GameEngine.parseGameData and
GameDataStore.loadStrings read. Message codes come from ExamineResponse.java.
Run from the project root: python3 tools/make_assets.py"""
import re
import struct

ROOT = 'src/main/'
CODES = dict((name, int(code)) for name, code in re.findall(
    r'^\s+(\w+)\((\d+)\)[,;]', open(ROOT + 'java/adventure/engine/ExamineResponse.java').read(), re.M))

strings = []


def text(s):
    """The string id of s (1-based), 0 for no text."""
    if s is None:
        return 0
    if s not in strings:
        strings.append(s)
    return strings.index(s) + 1


MESSAGES = {
    # Output, parser words and replies.
    'CommandPromptLongText': '>',
    'VisibleDoorsMessage': 'There is %S here.',
    'VisibleClosedDoor': 'a closed door leading %D',
    'VisibleOpenDoor': 'an open door leading %D',
    'SingleWordAnd': 'and',
    'ExitVehicleMessage': 'You can leave the %V here.',
    'UseMissingObjectError': 'Use what?',
    'CommandOnJoinerFull': ' on ...',
    'StandardDoorExamine': 'It is a plain wooden door.',
    'DoorOpenDoorWithLockExamineDefaultResponse': 'The door stands open. It has a lock.',
    'DoorOpenDoorWithoutLockExamineDefaultResponse': 'The door stands open.',
    'DoorClosedDoorWithLockExamineDefaultResponse': 'The door is closed. It has a lock.',
    'DoorClosedDoorWithoutLockExamineDefaultResponse': 'The door is closed.',
    'DoorLockedDoorExamineDefaultResponse': 'The door is locked.',
    'DoorStuckClosedDoorExamineDefaultResponse': 'The door is stuck shut.',
    'DoorStuckOpenDoorExamineDefaultResponse': 'The door is stuck open.',
    'SingleWordOn': 'on',
    'VisibleDoorNorth': 'north door', 'VisibleDoorSouth': 'south door', 'VisibleDoorEast': 'east door',
    'VisibleDoorWest': 'west door', 'VisibleDoorUp': 'trapdoor above', 'VisibleDoorDown': 'trapdoor',
    'VisibleExitNorth': 'north', 'VisibleExitSouth': 'south', 'VisibleExitEast': 'east',
    'VisibleExitWest': 'west', 'VisibleExitUp': 'up', 'VisibleExitDown': 'down',
    'DirectionBlockedError': 'You can\'t go that way.',
    'SingleWordHint': 'hint',
    'NoHintAvailable': 'There is no hint for now.',
    'ExpertModeMessage': 'Expert mode is on: no hints.',
    'SingleWordLook': 'look',
    'UnknownItemActionError': 'You see no such thing.',
    'NoEffectError': 'Nothing happens.',
    'UseItemOnSelfError': 'You can\'t use a thing on itself.',
    'UseKeyRingOnDoorError': 'Name the key you want to use.',
    'AlreadyCarryingError': 'You already have it.',
    'KeyTakeResponse': 'You put the key on your key ring.',
    'CarryingTooMuchError': 'You are carrying too much.',
    'AlreadyDroppedError': 'It is already here.',
    'TakeDoorError': 'Doors stay where they are.',
    'NoSenseError': 'That makes no sense.',
    'EnterDoorError': 'Walk through it instead.',
    'DoorNowOpen': 'The door is now open.',
    'OpenDoorLockedError': 'The door is locked.',
    'DoorStuckClosedOpenErrorResponse': 'The door is stuck and won\'t open.',
    'OpenDoorAlreadyOpen': 'The door is already open.',
    'DoorNowClosed': 'The door is now closed.',
    'CloseDoorAlreadyClosedError': 'The door is already closed.',
    'CloseDoorLockedError': 'The door is locked shut already.',
    'CloseDoorStuckError': 'The door is stuck.',
    'OpenDoorStuckError': 'The door is stuck open.',
    'NoLockOnDoorError': 'The door has no lock.',
    'DoorLockDoorWithoutAKeyResponse': 'You lock the door from this side.',
    'LockDoorAlreadyLockedError': 'The door is already locked.',
    'DoorStuckOpenCloseErrorResponse': 'The door is stuck open and won\'t close.',
    'CantLockDoorError': 'You can\'t lock it now.',
    'LockDoorNowLocked': 'The door is now locked.',
    'NoKeyThatFitsError': 'You have no key that fits.',
    'UnlockDoorIsntLockedError': 'The door isn\'t locked.',
    'DoorUnlockDoorWithoutAKeyResponse': 'You unlock the door from this side.',
    'UnlockDoorNowUnlocked': 'The key turns: the door is unlocked.',
    'MoveDoorError': 'The door won\'t move.',
    'SingleWordDoor': 'door',
    'DoorButtonText': '%D door (%S)',
    'VisibleExitsMessage': 'Exits:%E.',
    'SingleWordNone': ' none',
    'YouSeePrefix': 'You see%I.',
    'NothingOfInterest': 'nothing of interest',
    'ExamineKeyMessage': 'You have %N %K',
    'SingleWordKeys': 'keys', 'SingleWordKey': 'key',
    'GrammarA': 'a %I', 'GrammarAn': 'an %I', 'GrammarSome': 'some %I', 'GrammarSeveral': 'several %I',
    'GrammarNothing': '%I', 'GrammarCustom1': 'the %I', 'GrammarCustom2': 'your %I',
    'GrammarCustom3': '%I', 'GrammarCustom4': '%I', 'GrammarCustom5': '%I',
    'FixedItemTakeDefault': 'It is fixed in place.', 'FixedItemDropDefault': 'You aren\'t holding it.',
    'FixedItemExamineDefault': 'Nothing special.', 'FixedItemEnterDefault': 'You can\'t get in there.',
    'FixedItemOpenDefault': 'It doesn\'t open.', 'FixedItemCloseDefault': 'It doesn\'t close.',
    'FixedItemUseDefault': 'You can\'t use that.', 'FixedItemLockDefault': 'It has no lock.',
    'FixedItemUnlockDefault': 'It has no lock.', 'FixedItemExitDefault': 'You aren\'t in it.',
    'FixedItemMoveDefault': 'It won\'t budge.', 'FixedItemClimbDefault': 'You can\'t climb that.',
    'NonFixedItemTakeDefault': 'Taken.', 'NonFixedItemDropDefault': 'Dropped.',
    'NonFixedItemExamineDefault': 'Nothing special.', 'NonFixedItemEnterDefault': 'It is too small.',
    'NonFixedItemOpenDefault': 'It doesn\'t open.', 'NonFixedItemCloseDefault': 'It doesn\'t close.',
    'NonFixedItemUseDefault': 'Use it on what?', 'NonFixedItemLockDefault': 'It has no lock.',
    'NonFixedItemUnlockDefault': 'It has no lock.', 'NonFixedItemExitDefault': 'You aren\'t in it.',
    'NonFixedItemMoveDefault': 'You move it a little.', 'NonFixedItemClimbDefault': 'You can\'t climb that.',
    'CommandTake': 'take', 'CommandDrop': 'drop', 'CommandExamine': 'examine', 'CommandEnter': 'enter',
    'CommandOpen': 'open', 'CommandClose': 'close', 'CommandUse': 'use', 'CommandLock': 'lock',
    'CommandUnlock': 'unlock', 'CommandExit': 'exit', 'CommandMove': 'move', 'CommandClimb': 'climb',
    'SingleWordClosed': 'closed', 'SingleWordOpen': 'open', 'SingleWordLocked': 'locked', 'SingleWordStuck': 'stuck',
    'InvalidCommandError': 'I don\'t understand "%V".',
    'MultipleMatchMain': 'Which do you mean: %M1%AI? Try "%M2".',
    'MultipleMatchAdditionalItem': 'or %M',
    # Screens, dialogs and descriptions for accessibility.
    'NavigationContinue': 'Continue',
    'JoystickGoNorthDescription': 'Go north', 'JoystickGoSouthDescription': 'Go south',
    'JoystickGoEastDescription': 'Go east', 'JoystickGoWestDescription': 'Go west',
    'JoystickLookAroundDescription': 'Look around', 'JoystickGoUpDescription': 'Go up',
    'JoystickNeedAHintDescription': 'Get a hint; hold for the walkthrough', 'JoystickGoDownDescription': 'Go down',
    'WalkthroughBackgroundDescription': 'Walkthrough',
    'WalkthroughShowUnfinishedDescription': 'Show unfinished steps',
    'WalkthroughShowAllDescription': 'Show all steps',
    'WalkthroughItemsDescription': 'Walkthrough steps',
    'TapHereToContinueText': '(Tap here to continue.)',
    'MapViewDescription': 'Map of the places you have been',
    'NoMapAvailableResponse': 'There is no map of this place.',
    'NavigationBack': 'Back',
    'CreditsTitle': 'Credits',
    'CreditsText': 'Story, code and art: the developers.$Thank you for playing.',
    'SplashScreenImageDescription': 'A Small Adventure',
    'DialogNewGameText': 'Start a new game? The saved game will be lost.',
    'DialogCancel': 'Cancel', 'DialogYes': 'Yes',
    'MenuItemContinue': 'Continue', 'MenuItemNewGame': 'New game', 'MenuItemQandA': 'Questions and answers',
    'MenuPayWhatItsWorth': 'Pay what it\'s worth', 'MenuAbout': 'About', 'MenuOtherGames': 'Other games',
    'MenuCredits': 'Credits',
    'AppTitle': 'A Small Adventure',
    'AppCopyright': 'Copyright 2026 the developers',
    'MenuFacebookLinkText': 'Facebook page', 'MenuInstagramLinkText': 'Instagram page',
    'AppVersionPrefix': 'Version %V',
    'OnlyAutoSaveFileLoadFailedMessage': 'The saved game could not be loaded.',
    'BothSaveFilesFailedMessage': 'Neither saved game could be loaded: a new game has begun.',
    'SingleWordOK': 'OK',
    'FacebookLinkURL': 'https://example.com/facebook', 'InstagramLinkURL': 'https://example.com/instagram',
    'CouldNotReachMarketToRate': 'The store could not be opened.',
    'ExecuteButtonDescription': 'Do it', 'MapButtonDescription': 'Show the map',
    'ActionScrollViewDescription': 'Actions', 'MainItemsScrollViewDescription': 'Things',
    'UseItemsScrollViewDescription': 'Use on',
    'QandAHeading': 'Questions and answers',
    'QandAIntroText': 'Answers to what players ask most.',
    'AuthorsStoryHeading': 'The story behind the game', 'AuthorsStoryAnswer': 'It began as a small evening project.',
    'AuthorsStoryButtonText': 'The story behind the game',
    'EmailOtherQuestionButtonText': 'Ask another question',
    'QuestionsEmailAddress': 'questions@example.com',
    'EmailNoClientError': 'No e-mail app is installed.',
    'MenuTitleAbout': 'About',
    'MainGameDescription': 'A short text adventure: find the way into the cellar.',
    'AndroidLicenseText': 'Uses the Android Open Source Project libraries under the Apache License 2.0.',
    'QuoteText': 'Every house keeps one room for its secrets.',
    'QuoteAuthor': 'An old saying',
    'OptionsSerifFont': 'Serif story text',
    'OptionsExpertMode': 'Expert mode (no hints)',
    'PayWhatItsWorthText': 'If you enjoyed the game, pay what you think it is worth.',
    'PayButtonText': 'Pay',
    'PaymentNotCompleted': 'The payment did not go through. Nothing was charged.',
}
for n in range(1, 8):
    MESSAGES['Question%dHeading' % n] = 'Question %d' % n
    MESSAGES['Question%dAnswer' % n] = 'The answer to question %d.' % n
    MESSAGES['Question%dButtonText' % n] = 'Question %d' % n
assert set(MESSAGES) == set(CODES), set(CODES) ^ set(MESSAGES)


def u8(v): return struct.pack('<B', v)
def u16(v): return struct.pack('<H', v)
def s16(v): return struct.pack('<h', v)


INVENTORY, KEY_RING, NOWHERE = 9998, 9997, 9994
N, S, E, W, UP, DOWN = 1, 2, 3, 4, 5, 6
TAKE, EXAMINE, USE, MOVE = 1, 3, 7, 11

# id: (title, description, brief, priority, exits N,S,E,W,Up,Down, blocked texts, enter proc,
#      map layer (0: no map), marker x, y)
ROOMS = {
    10: ('Hall', 'You stand in the hall of an old house. Dust lies on the floorboards.<A staircase is boarded up.',
         'The dusty hall.', 0, (13, 0, 11, 0, 0, 0),
         {W: 'Shelves of books block the way west.'}, 0, 1, 100, 150),
    11: ('Kitchen', 'A cold kitchen. A heavy oak table fills the middle of the room.',
         'The cold kitchen.', 0, (0, 0, 0, 10, 0, 12), {}, 0, 1, 200, 150),
    12: ('Cellar', 'The cellar at last: dry, quiet and full of old wine racks.', 'The cellar.', 0,
         (0, 0, 0, 0, 11, 0), {}, 0, 1, 200, 250),
    13: ('Garden', 'A walled garden, overgrown and quiet.<A rose bush has flowered by the gate.',
         'The walled garden.', 15, (0, 10, 0, 0, 0, 0), {}, 2, 0, 100, 50),
}


def room(rid, title, desc, brief, priority, exits, blocked, enter, layer, x, y):
    data = u16(rid) + u16(text(desc)) + u16(text(brief)) + u16(text(title)) + u16(text('Ground floor')) + u16(priority)
    data += b''.join(u16(e) for e in exits)
    data += b''.join(u16(text(blocked.get(d))) for d in (N, S, E, W, UP, DOWN))
    data += u16(enter) + u16(0) + u8(0) + u16(0) + u8(0) + u16(0) + u8(0)
    data += u8(layer) + s16(x) + s16(y)                                    # map layer, marker
    data += s16(x - 50) + s16(y - 50) + s16(100) + s16(100)                # tile: left, top, width, height
    data += u16(text(title)) + s16(x - 50) + s16(y + 20) + s16(100) + s16(30)  # label and its box
    assert len(data) == 70
    return data


def verbs(pairs, value):
    return u8(len(pairs)) + b''.join(u8(v) + value(t) for v, t in pairs)


world = u16(0) + u8(1)
world += u16(len(MESSAGES)) + b''.join(u16(CODES[n]) + u16(text(MESSAGES[n])) for n in sorted(MESSAGES, key=CODES.get))
world += u16(10) + u16(12)                    # start room, final room
world += u16(1) + u16(1) + u16(300) + u16(300)  # canvas of map layer 1
world += u16(len(ROOMS)) + b''.join(room(r, *ROOMS[r]) for r in sorted(ROOMS))
# Fixtures: the oak table in the kitchen.
world += u16(1) + u16(100) + u16(text('oak table')) + u8(2) + u8(0) + u8(1) + u16(11)
world += verbs([(EXAMINE, 'Scratches on the oak table spell out: LIGHT SHOWS THE WAY.')], lambda t: u16(text(t)))
world += verbs([], u16)
# Movable items: id, name, article, location, verb texts, verb procedures, hidden, locked (key).
ITEMS = [(1, 'yourself', 5, INVENTORY, [(EXAMINE, 'You look as tired as you feel.')], False, False),
         (2, 'key ring', 1, INVENTORY, [], True, False),
         (20, 'brass lamp', 1, 10, [(EXAMINE, 'A brass lamp, polished and full of oil.')], False, False),
         (21, 'iron key', 2, 10, [(EXAMINE, 'A heavy iron key.')], False, True),
         (22, 'silver coin', 1, NOWHERE, [], False, False),
         (23, 'red rose', 1, NOWHERE, [], False, False)]
world += u16(len(ITEMS))
for iid, name, article, location, texts, hidden, key in ITEMS:
    world += u16(iid) + u16(text(name)) + u8(article) + u16(location)
    world += verbs(texts, lambda t: u16(text(t))) + verbs([], u16)
    world += u8(0) + u8(hidden) + u16(text('You would rather keep it.' if hidden else None)) + u8(0) + u8(key)
# Doors: the trapdoor from the kitchen (side A, down) to the cellar (side B, up), locked by the key.
world += u16(1) + u16(30) + u8(DOWN) + u16(11) + u8(UP) + u16(12) + u8(1) + u16(21) + u8(3) + u8(1) + u8(1)
world += u16(text('The trapdoor in the floor is open.')) + u16(0) + u16(text('A trapdoor with an iron lock.'))
world += u16(0) * 11
# Use records: "use brass lamp on oak table" runs procedure 1.
world += u16(1) + u16(1) + u16(0) + u16(1) + u8(1) + u16(20) + u8(2) + u16(100) + u8(1)
# Hint rules.
world += u16(2)
world += u8(1) + u8(4) + u16(21) + u16(KEY_RING) + u8(0) + u16(text('That iron key in the hall may be useful.'))
world += u8(2) + u8(3) + u16(21) + u16(KEY_RING) + u8(1) + u8(2) + u16(12) + u8(0)
world += u16(text('The key on your ring fits the trapdoor in the kitchen.'))
# Procedures: 1 lights the table and shows a coin; 2 runs on the first visit to the garden.
world += u16(2)
world += u8(1) + u8(0) + u16(text('The lamp lights up the table: a silver coin glints on it.')) + u8(1) + u8(1) + u16(22) + u16(11)
world += u8(2) + u8(0) + u16(text('A rose has flowered.')) + u8(1) + u8(1) + u16(23) + u16(13)
# Walkthrough steps: label, kind (0 go to, 1 procedure, 2 take), target.
STEPS = [('Take the iron key in the hall.', 2, 21), ('Go east to the kitchen.', 0, 11),
         ('Use the brass lamp on the oak table.', 1, 1), ('Unlock the trapdoor and go down to the cellar.', 0, 12)]
world += u16(len(STEPS)) + b''.join(u16(text(label)) + u8(kind) + u16(target) for label, kind, target in STEPS)

blob = b''
table = struct.pack('<i', len(strings))
for s in strings:
    encoded = s.encode('utf-16-le')
    table += struct.pack('<ih', len(blob), len(encoded))
    blob += encoded
for name, data in (('Data1.pt1', world), ('Data2.pt1', table), ('Data3.pt1', blob)):
    open(ROOT + 'assets/' + name, 'wb').write(data)
