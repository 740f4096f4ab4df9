/*
 * Checks the panels that open over the game screen: the opening quote, the map behind the map
 * toggle, the walkthrough cover and the options cover. Each test opens a new game with
 * NewGame.open. idle gives the looper a second after a toggle or tap, so that animations and
 * delayed work finish. Tests mix engine commands sent directly with taps on the screen's controls,
 * then read the panels' fields and the settings stored through BitmapLoader.
 */
package com.zendevel.theforgottennightmareremaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.BitmapLoader;
import adventure.engine.GameDataStore;
import adventure.engine.GameEngine;
import app.ui.controls.ItemLabelView;
import app.ui.controls.JoystickView;
import app.ui.controls.MapControls;
import app.ui.controls.MapImageView;
import app.ui.controls.QuoteDialogFragment;
import app.ui.controls.SettingKey;
import app.ui.controls.StoryTextView;
import app.ui.controls.WalkthroughView;

/** The game screen's panels: the map, the walkthrough, the options cover and the quote. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    MainGameActivity game;
    GameEngine engine;

    @Before
    public void openNewGame() {
        game = NewGame.open();
        engine = game.engine;
    }

    QuoteDialogFragment quote() {
        return NewGame.quote(game);
    }

    void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured for real
    public void theQuoteShowsAtANewGameAndClosesBackToTheGame() {
        QuoteDialogFragment quote = quote();
        assertEquals("Every house keeps one room for its secrets.", quote.quoteTextView.getText().toString());
        assertEquals("An old saying", quote.authorTextView.getText().toString());
        for (android.widget.TextView text : new android.widget.TextView[]{quote.quoteTextView, quote.authorTextView}) {
            // The laid-out text must fit inside its view and take at most two lines.
            assertTrue("shown whole", text.getLayout().getHeight() <= text.getHeight() && text.getLineCount() <= 2);
        }
        // The fade length comes from the QuoteDisappearingAnimationTime resource.
        assertEquals(game.getResources().getInteger(R.integer.QuoteDisappearingAnimationTime), quote.fadeDuration);
        assertFalse(game.bottomControls.executeButton.isEnabled());
        quote.continueButton.performClick();
        idle();
        assertNull(quote());
        assertTrue(game.bottomControls.executeButton.isEnabled());
    }

    @Test
    public void theMapShowsTheVisitedRoomsWithTheMarkerAndKeepsItsZoom() {
        game.bottomControls.mapToggle.setChecked(true);
        idle();
        MapImageView map = game.bottomControls.gameView.mapView;
        assertNotNull(map.mapBitmap);
        assertTrue("the map view is laid out", map.getWidth() > 0 && map.getHeight() > 0);
        assertEquals(R.drawable.maploc10_pt1, GameDataStore.getInstance().loadMapResources(game).get(10));
        assertTrue("the hall is drawn", map.drawnIds.get(10));
        assertFalse("the unvisited kitchen is not", map.drawnIds.get(11));
        // origin.x follows the room: 100 minus half the tile's right edge in the hall, and 200
        // minus it in the kitchen. With a right edge of 80, that is 60, then 160.
        assertEquals(100 - map.tileBounds.right / 2, map.origin.x);
        assertEquals(View.INVISIBLE, game.bottomControls.gameView.noMapText.getVisibility());

        map.setZoom(0.5f);
        // Mapping room 11 to resource 0 leaves the kitchen without an image, so the bitmap painted
        // before the move must be kept.
        GameDataStore.getInstance().loadMapResources(game).put(11, 0);
        android.graphics.Bitmap painted = map.mapBitmap;
        engine.handleCommand("east");
        idle();
        assertSame("a room with no image keeps the painted map", painted, map.mapBitmap);
        // setZoom writes the zoom to the MapZoom setting.
        assertEquals(0.5f, BitmapLoader.getFloatSetting(game, SettingKey.MapZoom, 0f), 0.001f);
        assertTrue(map.drawnIds.get(11));
        assertEquals(200 - map.tileBounds.right / 2, map.origin.x);

        engine.handleCommand("west");
        engine.handleCommand("north");
        // The walk through the hall ends in the garden, room 13. The tap continues any description
        // waiting for a tap before the map is reopened on a room with no map.
        game.topControls.contentLayout.performClick();
        game.bottomControls.mapToggle.setChecked(true);
        idle();
        assertEquals(View.VISIBLE, game.bottomControls.gameView.noMapText.getVisibility());
        assertTrue(game.bottomControls.gameView.noMapText.getHeight() > 0);
        assertEquals("There is no map of this place.", game.bottomControls.gameView.noMapText.getText().toString());
    }

    @Test
    public void holdingTheHintCornerOpensTheWalkthrough() {
        quote().continueButton.performClick();
        engine.handleCommand("take key");
        WalkthroughView walkthrough = game.topControls.bottomCover;
        // The walkthrough cover starts moved out of view, which a non-zero offset shows.
        assertTrue(walkthrough.translationOffset != 0);
        // Releasing the joystick's hint-corner hold slides the cover in, bringing its offset to
        // about zero and leaving the toggle unchecked.
        JoystickView.triggerRelease(game.bottomControls.mapView);
        idle();
        assertEquals(0f, walkthrough.translationOffset, 0.5f);
        assertFalse(game.bottomCoverToggle.isChecked());
        // There is one row per walkthrough event. Row 0 is the key step, which take key has
        // already completed.
        assertEquals(4, walkthrough.itemList.getChildCount());
        ItemLabelView takeKey = (ItemLabelView) walkthrough.itemList.getChildAt(0);
        assertEquals("Take the iron key in the hall.", takeKey.getText().toString());
        assertEquals("Done steps are hidden among the unfinished ones", View.GONE, takeKey.getVisibility());
        walkthrough.allButton.performClick();
        assertEquals(View.VISIBLE, takeKey.getVisibility());
        // In the All view, done steps are drawn in gray.
        assertEquals(android.graphics.Color.GRAY, takeKey.getCurrentTextColor());
        walkthrough.unfinishedButton.performClick();
        assertEquals(View.GONE, takeKey.getVisibility());
        // Checking the toggle slides the cover away again.
        game.bottomCoverToggle.setChecked(true);
        idle();
        assertTrue(walkthrough.translationOffset > 0);
    }

    @Test
    public void theOptionsCoverSetsTheStoryFontAndSizeAndExpertMode() {
        quote().continueButton.performClick();
        MapControls options = game.topControls.topCover;
        game.optionsToggle.setChecked(true);
        idle();
        assertEquals(0f, options.coverOffset, 0.5f);

        // Tapping options.view switches the story to sans serif and stores TextFontSerifStyle as
        // false.
        options.view.performClick();
        assertFalse(BitmapLoader.getBooleanSetting(game, SettingKey.TextFontSerifStyle, true));
        // A seek bar progress of 10 stores a font size of 22.
        options.seekBar.setProgress(10);
        assertEquals(22f, BitmapLoader.getFloatSetting(game, SettingKey.TextFontSize, 0f), 0.001f);
        // options.mapToggle turns off engine.settings.lit, which lets hints through, as EngineTest
        // shows.
        options.mapToggle.performClick();
        assertFalse(engine.settings.lit);

        game.optionsToggle.setChecked(false);
        idle();
        assertTrue(options.coverOffset < 0);
        // Closing the cover applies the chosen size and typeface to story views that are already
        // shown.
        StoryTextView first = (StoryTextView) game.topControls.contentLayout.getChildAt(0);
        assertEquals(22f, first.getTextSize(), 0.001f);
        assertEquals(GameDataStore.getInstance().sansSerifTypeface, first.getTypeface());
        engine.handleCommand("hint");
        // readItems gives the top panel's phrase queue, and its last pending phrase is the hint.
        assertTrue(game.topControls.readItems().pendingEvents.get(game.topControls.readItems().pendingEvents.size() - 1)
                .text.contains("That iron key in the hall may be useful."));
    }
}
