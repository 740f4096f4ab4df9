package com.zendevel.theforgottennightmareremaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import adventure.engine.GameDataStore;

/**
 * The app from its launcher: the splash screen, then the main menu it hands on to. Run alone, it is
 * the README's start command and prints the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theLauncherShowsTheSplashAndThenTheMainMenu() {
        GameDataStore.instance = null;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertEquals("A Small Adventure", ((ImageView) splash.findViewById(R.id.splashimageview)).getContentDescription());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        String[] shown = {
                ((TextView) menu.findViewById(R.id.menutitle)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menusubtitle)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menunewgamebutton)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menuabout)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menucopyright)).getText().toString()};
        System.out.println("Main menu:\n  " + String.join("\n  ", shown));
        assertEquals("A Small Adventure", shown[0]);
        assertEquals("Version 1.0", shown[1]);
        assertEquals("New game", shown[2]);
        assertEquals("Copyright 2026 the developers", shown[4]);
    }

    @Test
    public void aSplashRecreatedOrClosedDuringItsDelayOpensTheMenuOnceOrNot() {
        GameDataStore.instance = null;
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(MainMenuActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        assertNull(started.getNextStartedActivity());

        ActivityController<SplashScreenActivity> closed = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        closed.get().getOnBackPressedDispatcher().onBackPressed();
        closed.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void theImagesTheCodeNamesByNumberKeepTheirIds() {
        int[][] named = {{0x7f07005e, R.drawable.action_group_icon}, {0x7f070062, R.drawable.frame_overlay},
                {0x7f070063, R.drawable.bottom_shadow}, {0x7f070071, R.drawable.walkthrough_background},
                {0x7f070078, R.drawable.door_icon}, {0x7f07008e, R.drawable.inventory_icon}, {0x7f07008f, R.drawable.item_icon},
                {0x7f070095, R.drawable.frame_clear_centre}, {0x7f07018f, R.drawable.list_background},
                {0x7f0701a2, R.drawable.all_selected}, {0x7f0701a3, R.drawable.all_normal},
                {0x7f0701a4, R.drawable.unfinished_selected}, {0x7f0701a5, R.drawable.unfinished_normal}};
        for (int[] pair : named) {
            assertEquals(Integer.toHexString(pair[0]), pair[0], pair[1]);
            assertTrue(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), pair[0]).getWidth() > 0);
        }
        // The frames stretched over whole panels keep thin borders.
        for (int frame : new int[]{0x7f070062, 0x7f070095}) {
            assertTrue(RuntimeEnvironment.getApplication().getDrawable(frame) instanceof android.graphics.drawable.NinePatchDrawable);
        }
    }
}
