/*
 * Clicks each drawer row in turn and checks the result. The container must then hold that row's
 * fragment class, and the toolbar must be shown with the row's title. Row 2 is not in the table.
 * The EULA screen must also have loaded its bundled HTML asset. After the loop the About screen,
 * the last one opened, must show the version text.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.androidvideocalling.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = Screens.launch();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // drawer positions: Recent calls, Settings, Check network, Feedback, EULA, About
        Object[][] screens = {
                {0, RecentCallsFragment.class, "Recent calls"},
                {1, SettingsFragment.class, "Settings"},
                {3, FeedbackFragment.class, "Feedback"},
                {4, EULAFragment.class, "EULA"},
                {5, AboutFragment.class, "About"},
        };
        for (Object[] screen : screens) {
            int position = (Integer) screen[0];
            // performItemClick goes through the list's item-click listener as a tap would, passing
            // the row view, its position and the adapter's id for it.
            drawer.performItemClick(drawer.getChildAt(position), position, drawer.getItemIdAtPosition(position));
            Screens.idle();

            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Exact class equality, so a subclass of the expected fragment would fail here.
            assertEquals(screen[1], shown.getClass());
            assertTrue(toolbar.isShown());
            assertEquals(screen[2], toolbar.getTitle());
            // The cast holds only for the EULA screen, whose root view is taken to be the WebView
            // itself.
            if (shown instanceof EULAFragment) {
                assertEquals("file:///android_asset/EULA.html", shadowOf((WebView) shown.getView()).getLastLoadedUrl());
            }
        }
        assertTrue(Screens.texts(activity.findViewById(R.id.container)).contains("Version 1.5.0.289"));
    }
}
