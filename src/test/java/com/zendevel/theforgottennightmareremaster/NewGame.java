package com.zendevel.theforgottennightmareremaster;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import adventure.engine.GameDataStore;
import app.ui.controls.QuoteDialogFragment;

/** Opens the game screen as the main menu's New game does, in a fresh process. */
final class NewGame {
    static MainGameActivity open() {
        GameDataStore.instance = null;
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.menunewgamebutton).performClick();
        // Advances the main looper by a second so work the click posted, up to that delay, runs
        // before the started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return game;
    }

    /** The quote dialog that a new game opens over the game screen, or null once it is closed. */
    static QuoteDialogFragment quote(MainGameActivity game) {
        // Fragment commits run asynchronously; flushing them makes the tag lookup reflect the
        // latest show or dismiss.
        game.getSupportFragmentManager().executePendingTransactions();
        return (QuoteDialogFragment) game.getSupportFragmentManager().findFragmentByTag("quote");
    }
}
