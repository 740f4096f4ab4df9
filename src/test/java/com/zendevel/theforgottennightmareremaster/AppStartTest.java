/*
 * Starts the app as the launcher would and follows it from the splash screen to the main menu,
 * moving time forward with Robolectric's main looper instead of waiting. The first test resolves
 * the launch intent, lets the splash's delay pass, and checks that the menu is started and the
 * splash finishes. It then builds the menu from that intent and prints its texts. The second test
 * checks that a recreated splash starts the menu once and that a splash closed early starts
 * nothing. The last test loads the drawables the controls use.
 */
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
        // Cleared so that no store built by an earlier test is reused.
        GameDataStore.instance = null;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertEquals("A Small Adventure", ((ImageView) splash.findViewById(R.id.splashimageview)).getContentDescription());

        // Advances the main looper by two seconds, so any delayed start of the menu runs now.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The menu is built from the very intent the splash started, as the system would deliver
        // it.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        String[] shown = {
                ((TextView) menu.findViewById(R.id.menutitle)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menusubtitle)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menunewgamebutton)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menuabout)).getText().toString(),
                ((TextView) menu.findViewById(R.id.menucopyright)).getText().toString()};
        // Printed so that running this test alone shows the menu as text.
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
        // recreate destroys and rebuilds the splash during its delay. After the wait, exactly one
        // menu start is queued, so the second read returns null.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(MainMenuActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        assertNull(started.getNextStartedActivity());

        ActivityController<SplashScreenActivity> closed = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // A back press, then pause, stop and destroy, all before the delay ends; no start may
        // follow.
        closed.get().getOnBackPressedDispatcher().onBackPressed();
        closed.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void theImagesTheControlsDecodeAreBitmapsAndTheFramesNinePatches() {
        int[] decoded = {R.drawable.action_group_icon, R.drawable.walkthrough_background, R.drawable.door_icon,
                R.drawable.inventory_icon, R.drawable.item_icon, R.drawable.list_background};
        for (int id : decoded) {
            // BitmapFactory.decodeResource returns null for a resource it cannot decode as a
            // bitmap, so getWidth would throw here instead of failing the assertion.
            assertTrue(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getWidth() > 0);
        }
        // The frames stretched over whole panels keep thin borders.
        for (int frame : new int[]{R.drawable.frame_overlay, R.drawable.frame_clear_centre}) {
            assertTrue(RuntimeEnvironment.getApplication().getDrawable(frame) instanceof android.graphics.drawable.NinePatchDrawable);
        }
    }
}
