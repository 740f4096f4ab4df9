/*
 * Opens the game screen the way the main menu's New game does and drives it through its own
 * controls: the verb and object pickers, the execute button, the joystick and the story area.
 * story() reads back the text of every StoryTextView in the top panel, so tests check what the
 * player sees. Several tests first close the opening quote with closeQuote, because the execute
 * button stays disabled while the quote is shown. Each test starts from a new game, since
 * NewGame.open clears the shared data store.
 */
package com.zendevel.theforgottennightmareremaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.BitmapLoader;
import adventure.engine.GameEngine;
import app.ui.controls.JoystickView;
import app.ui.controls.LabelData;
import app.ui.controls.ScrollItemView;
import app.ui.controls.SettingKey;
import app.ui.controls.StoryTextView;

/** The game screen as the main menu's New game opens it. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    MainGameActivity game;
    GameEngine engine;

    @Before
    public void openNewGame() {
        game = NewGame.open();
        engine = game.engine;
    }

    /**
     * Skips children that are not StoryTextView and adds \n after each one, which is why the
     * endsWith checks end in \n.
     */
    String story() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < game.topControls.contentLayout.getChildCount(); i++) {
            View child = game.topControls.contentLayout.getChildAt(i);
            if (child instanceof StoryTextView) text.append(((StoryTextView) child).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aNewGameOpensOnTheStartRoom() {
        assertTrue(story(), story().contains("You stand in the hall of an old house."));
        assertTrue(engine.commandsEnabled);
    }

    /**
     * Taps Continue on the quote dialog, then gives the looper a second to finish its fade and
     * dismissal.
     */
    void closeQuote() {
        NewGame.quote(game).continueButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aVerbAndAnObjectPickedAndExecutedChangeTheStory() {
        closeQuote();
        CompleteBottomControls bottom = game.bottomControls;
        assertTrue(bottom.executeButton.isEnabled());
        // Calls the pickers' listeners directly instead of scrolling. Selecting a verb and then
        // clicking an object builds the text in the command line.
        bottom.actionScrollView.getScrollView().listener.onItemSelected("take");
        bottom.mainItemScrollView.getScrollView().listener.onItemClicked("brass lamp");
        assertEquals("take brass lamp", bottom.commandTextView.getText().toString());
        bottom.executeButton.performClick();
        assertTrue(story(), story().endsWith("> take brass lamp\nTaken.\n"));
        // 9998 is the location of items carried in the hands.
        assertEquals(9998, engine.state.items.get(20).getFirstLocation());
    }

    @Test
    public void theJoystickMovesLooksAndAsksForHints() {
        // The joystick buttons send whole commands, and unlike the execute button they work here
        // without the quote being closed first.
        JoystickView joystick = game.bottomControls.mapView;
        joystick.westButton.performClick();
        assertTrue(story(), story().endsWith("> west\nShelves of books block the way west.\n"));
        joystick.hintButton.performClick();
        assertTrue(story(), story().endsWith("> hint\nExpert mode is on: no hints.\n"));
        joystick.downButton.performClick();
        assertTrue(story(), story().endsWith("> down\nYou can't go that way.\n"));
        joystick.eastButton.performClick();
        assertEquals(11, engine.state.currentRoom);
        joystick.lookAroundButton.performClick();
        // After the move east, looking around repeats the kitchen description with its short
        // heading.
        assertTrue(story(), story().contains("The cold kitchen.\nYou see an oak table."));
    }

    @Test
    public void theJoystickImagesAreLaidOutInTheRightPanel() {
        JoystickView joystick = game.bottomControls.mapView;
        // The look button fills the right third of the joystick. With a joystick 300 pixels wide,
        // it is 100 wide and starts at 200.
        assertEquals(joystick.getWidth() / 3, joystick.lookAroundButton.getWidth());
        assertEquals(joystick.getWidth() * 2 / 3, joystick.lookAroundButton.getLeft());
        assertTrue(joystick.knob.getWidth() > 0);
    }

    @Test
    public void afterAJoystickMoveAPickedCommandRunsWithGo() {
        closeQuote();
        CompleteBottomControls bottom = game.bottomControls;
        JoystickView joystick = bottom.mapView;
        // A touch at the right edge, halfway down, counts as east.
        float east = joystick.getWidth() - 1, middle = joystick.getHeight() / 2f;
        // Pressing shows the direction in the command line and disables execute while the finger
        // is down; the move itself happens on release.
        joystick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, east, middle, 0));
        assertEquals("east", bottom.commandTextView.getText().toString());
        assertFalse(bottom.executeButton.isEnabled());
        joystick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, east, middle, 0));
        assertEquals(11, engine.state.currentRoom);
        // After the move, picking a verb and an object enables execute again, so the picked
        // command runs through the normal path.
        bottom.actionScrollView.getScrollView().listener.onItemSelected("take");
        bottom.mainItemScrollView.getScrollView().listener.onItemClicked("oak table");
        assertEquals("take oak table", bottom.commandTextView.getText().toString());
        assertTrue(bottom.executeButton.isEnabled());
        bottom.executeButton.performClick();
        assertTrue(story(), story().contains("> take oak table\n"));
    }

    @Test
    public void aDescriptionBrokenAtItsEndIsShownWholeAndWaitsForATap() {
        closeQuote();
        String first = "A walled garden, overgrown and quiet.";
        // Room 13's priority is set to the length of its first sentence. The description then
        // stops after that sentence with a tap prompt, and execute stays off until the tap.
        engine.state.rooms.get(13).priority = first.length();
        game.bottomControls.mapView.northButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(story(), story().contains(first + "\n(Tap here to continue.)\n"));
        assertFalse(game.bottomControls.executeButton.isEnabled());
        // Tapping the story area shows the rest of the description and enables execute again.
        game.topControls.contentLayout.performClick();
        assertTrue(story(), story().contains("A rose bush has flowered by the gate."));
        assertTrue(game.bottomControls.executeButton.isEnabled());
    }

    @Test
    public void reachingTheFinalRoomOpensQuestionsAndCredits() {
        // Commands go straight to the engine to reach the open trapdoor; only the last move uses
        // the joystick.
        for (String command : new String[]{"take key", "east", "unlock door", "open door"}) engine.handleCommand(command);
        // ShowQandA starts false, so its being true after the descent comes from reaching room 12.
        assertFalse(BitmapLoader.getBooleanSetting(game, SettingKey.ShowQandA, false));
        game.bottomControls.mapView.downButton.performClick();
        assertEquals(12, engine.state.currentRoom);
        assertTrue(BitmapLoader.getBooleanSetting(game, SettingKey.EndOfGameReached, false));
        assertTrue(BitmapLoader.getBooleanSetting(game, SettingKey.ShowQandA, false));
        // A menu built afterwards shows the Q&A and credits entries that the stored flags now
        // allow.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuqandabutton).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menucredits).getVisibility());
    }

    /** The object picker after its first draw, which fills its list. */
    CustomActionScrollViewFrameLayout drawnPicker() {
        CustomActionScrollViewFrameLayout picker = game.bottomControls.mainItemScrollView;
        // Draws once into an offscreen bitmap of the picker's size, then requests layout and idles
        // so the filled list is laid out.
        picker.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        picker.requestLayout();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return picker;
    }

    /**
     * Collects, in child order, every ScrollItemView in the object picker whose label equals the
     * given text; the list is empty when none match.
     */
    List<ScrollItemView> rows(String label) {
        List<ScrollItemView> rows = new ArrayList<>();
        app.ui.controls.LabelledScrollLayout items = game.bottomControls.mainItemScrollView.scrollContent;
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (child instanceof ScrollItemView && label.equals(((ScrollItemView) child).getLabel())) {
                rows.add((ScrollItemView) child);
            }
        }
        return rows;
    }

    @Test
    public void twoWordPickerLabelsAreLaidOutInsideTheirItem() {
        drawnPicker();
        ScrollItemView lamp = rows("brass lamp").get(0);
        assertTrue(lamp.getTop() > 0);
        // Two forced measure passes check that the height is stable, since each must equal the
        // content height.
        for (int pass = 0; pass < 2; pass++) {
            lamp.forceLayout();
            lamp.measure(View.MeasureSpec.makeMeasureSpec(lamp.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals("measure " + pass, lamp.getContentHeight(), lamp.getMeasuredHeight());
        }
        assertEquals("brass", lamp.topLabel.getText().toString());
        // Each label box is twice the single-label height, and the two lines are moved by equal
        // and opposite translations.
        int labelBox = 2 * (int) game.getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);
        assertEquals(labelBox, lamp.topLabel.getHeight());
        assertEquals(labelBox, lamp.bottomLabel.getHeight());
        float shift = lamp.bottomLabel.getTranslationY(), line = lamp.topLabel.getLineHeight();
        assertEquals(-shift, lamp.topLabel.getTranslationY(), 0f);
        assertTrue("the two lines are apart", 2 * shift >= lamp.topLabel.getTextSize());
        // For example, with a box of 40, a shift of 8 and a line height of 16: 20 + 8 + 8 = 36,
        // which is at most 40, so the lower line fits.
        assertTrue("both lines stay inside the item", labelBox / 2f + shift + line / 2 <= labelBox);
    }

    @Test
    public void thePickerListFollowsItsItems() {
        CustomActionScrollViewFrameLayout picker = drawnPicker();
        ArrayList<LabelData> twoKinds = new ArrayList<>();
        // The same name under two kinds, carried and visible, must give two rows.
        twoKinds.add(new LabelData(ScrollItemView.ItemKind.Inventory, "brass lamp"));
        twoKinds.add(new LabelData(ScrollItemView.ItemKind.VisibleItem, "brass lamp"));
        picker.setItems(twoKinds);
        assertEquals("one row for each kind", 2, rows("brass lamp").size());
        picker.setItems(new ArrayList<>());
        assertEquals(0, rows("brass lamp").size());
        // With no items, there is no closest row.
        assertNull(picker.getClosestItem());
    }
}
