/*
 * Tests behaviour MainActivity gets from its base activity: a drawer entry that hands a page to
 * another app, a key that only shows a toast, and the service stopping once the app's last screen
 * goes away. Every test runs with EngineRule in place.
 */
package com.dallezo.androidvideocalling.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.dallezo.androidvideocalling.logic.service.EngineRule;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Rule
    public final EngineRule engine = new EngineRule();

    @Test
    public void checkNetworkOpensTheCheckPage() {
        MainActivity activity = Screens.launch();
        // The item is selected by calling the handler directly rather than clicking the list. The
        // page must leave the app as an ACTION_VIEW intent, which Robolectric records as the next
        // started activity instead of opening anything.
        activity.onNavigationDrawerItemSelected(1); // Check network
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://network-check.example", browser.getDataString());
    }

    @Test
    public void hangUpKeyOnlyShowsAToast() {
        MainActivity activity = Screens.launch();
        // dispatchKeyEvent must report the key as handled, and the toast is the only effect
        // checked.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 211)));
        assertEquals("HangUp!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheAppStopsTheService() throws Exception {
        VideoCallingService service = engine.startService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // finish is called first so that isFinishing is true while pause, stop and destroy run, as
        // when the user really leaves.
        main.get().finish();
        main.pause().stop().destroy();
        // isStoppedBySelf holds only when the service ended itself through stopSelf, not when
        // another component stopped it.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
