/*
 * Drives the feedback screen, opened through the activity's drawer callback, by pressing its send
 * button once for each faulty form. The toast after each press shows the order of the checks:
 * subject first, then message, then email. A complete form with logs attached is then sent. The
 * test polls until the container holds no fragment. It then expects the sending-failed toast and
 * no .logs.zip file left in the app's files directory.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.androidvideocalling.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void formIsCheckedSentAndClosedWithTheResult() throws Exception {
        MainActivity activity = Screens.launch();
        activity.onNavigationDrawerItemSelected(2); // Feedback
        Screens.idle();
        View send = activity.findViewById(R.id.btn_feedback_send);

        // Each press with a field still wrong only raises a toast, so the same button view is
        // reused for every try.
        send.performClick();
        assertEquals(activity.getString(R.string.msg_error_feedback_empty_subject), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.txt_feedback_subject)).setText("Echo");
        send.performClick();
        assertEquals(activity.getString(R.string.msg_error_feedback_empty_message), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.txt_feedback_message)).setText("I hear myself");
        ((EditText) activity.findViewById(R.id.txt_feedback_email)).setText("not-an-address");
        send.performClick();
        assertEquals(activity.getString(R.string.msg_error_feedback_email_not_valid), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.txt_feedback_email)).setText("alice@example.com");
        ((CheckBox) activity.findViewById(R.id.cb_feedback_logs)).setChecked(true);
        send.performClick();
        // The button goes disabled as soon as sending starts, before any result comes back.
        assertFalse(send.isEnabled());
        // Once the task has tried the server (not reachable here), the screen tells so, drops its logs archive and closes.
        for (int i = 0; i < 800 && activity.getSupportFragmentManager().findFragmentById(R.id.container) != null; i++) {
            Thread.sleep(25);
            Screens.idle();
        }
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(activity.getString(R.string.msg_error_feedback_sending_failed), ShadowToast.getTextOfLatestToast());
        // The filter matches any name ending in .logs.zip, so the archive made for the attachment
        // must be gone whatever it is called.
        assertEquals(0, activity.getFilesDir().list((dir, name) -> name.endsWith(".logs.zip")).length);
    }
}
