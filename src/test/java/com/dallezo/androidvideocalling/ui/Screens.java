/*
 * Helpers shared by the UI tests. start routes an intent through the package manager, so the
 * manifest's intent filters are exercised, and then builds MainActivity with that intent. idle
 * drains the main looper so that posted work has run before assertions. texts walks a view tree to
 * collect what a user would actually read. Tests call idle after any action whose effect is posted
 * rather than immediate.
 */
package com.dallezo.androidvideocalling.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallezo.androidvideocalling.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts MainActivity through the manifest's intent filters and reads what the screen shows.
 */
public final class Screens {
    private Screens() { }

    /** Resolves the intent as Android does (it must reach MainActivity) and starts the activity with it. */
    public static MainActivity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so a match by another installed activity
        // cannot take the intent.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // setup runs the activity through create, start, resume and becoming visible. The idle
        // that follows runs whatever those callbacks posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts MainActivity as the launcher does. */
    public static MainActivity launch() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so a hidden view drops out together with its whole
        // subtree. Empty texts are skipped, so an empty EditText adds nothing.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first with the parent before its children, so siblings' texts keep their child
        // order.
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
