/*
 * Tests MainActivity from launch onward: the drawer and main screen, the service it starts and the
 * licence failure it reports, its reaction to network loss, the checks on the call form, numbers
 * taken from links and dial intents, the one-time home screen shortcut, and the report of a saved
 * crash. Some tests start the service through EngineRule and wait for engine effects. Others feed
 * events straight to onEventMainThread, or start the screen with a chosen intent through
 * Screens.start.
 */
package com.dallezo.androidvideocalling.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.service.EngineRule;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.SIPRegistrationStateChangedEvent;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final EngineRule engine = new EngineRule();

    private static String number(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.txt_video_number)).getText().toString();
    }

    @Test
    public void launcherStartShowsMainScreenAndDrawer() throws Exception {
        MainActivity activity = Screens.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoCallingApp);
        assertEquals(Arrays.asList("Recent calls", "Settings", "Check network", "Feedback", "EULA", "About"),
                Screens.texts(activity.findViewById(R.id.navigation_drawer)));
        // At start the main fragment has only these two non-empty visible texts, because its empty
        // name and number fields add nothing.
        assertEquals(Arrays.asList("Settings", "Version 1.5.0.289"),
                Screens.texts(activity.findViewById(R.id.main_fragment)));
        // the service is not ready yet: progress instead of the call buttons
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_init_progress_layout).getVisibility());
        // The launch itself starts VideoCallingService, and Robolectric records that intent
        // instead of running the service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(VideoCallingService.class.getName(), service.getComponent().getClassName());

        // the service the screen started ends at the refused licence, and the screen says so
        Robolectric.buildService(VideoCallingService.class, service).create();
        String refused = activity.getString(R.string.msg_error_me_license_invalid);
        // The toast arrives through the screen's event handling, so it is waited for rather than
        // read at once.
        engine.until("licence toast", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkDownWarnsAndHidesTheCallButtonsUntilItComesBack() throws Exception {
        engine.startService();
        MainActivity activity = Screens.launch();
        View buttons = activity.findViewById(R.id.main_call_controls_layout);
        // The buttons show only once the service is ready, so network loss is tested from that
        // state.
        engine.until("call buttons", () -> buttons.getVisibility() == View.VISIBLE);

        MediaEngineStandIn.network(false);
        String warning = activity.getString(R.string.msg_warning_network_down);
        engine.until("network down warning", () -> warning.equals(ShadowToast.getTextOfLatestToast()));
        // The buttons are INVISIBLE rather than GONE, so the layout keeps their space while the
        // network is down.
        assertEquals(View.INVISIBLE, buttons.getVisibility());

        MediaEngineStandIn.network(true);
        engine.until("call buttons back", () -> buttons.getVisibility() == View.VISIBLE);
    }

    @Test
    public void callButtonChecksNameAndNumber() {
        MainActivity activity = Screens.launch();
        // the state past the engine's start: endpoint operational, SIP registration off
        activity.onEventMainThread(new EndpointStateChangedEvent(EndpointHelper.EndpointState.EP_STATE_OPERATIONAL));
        activity.onEventMainThread(new SIPRegistrationStateChangedEvent(EndpointHelper.SIPRegistrationState.SIP_REG_STATE_DISABLED,
                EndpointHelper.SIPRegistrationErrorCode.SIP_REG_ERROR_SUCCESS));
        View call = activity.findViewById(R.id.btn_av_call);
        // With both events delivered the call button is shown, so the clicks below reach the form
        // checks.
        assertTrue(call.isShown());

        // The name is checked first, then the number, then its format, and each failure stops at
        // its own toast. For example, a name with an empty number yields the empty-number message.
        call.performClick();
        assertEquals(activity.getString(R.string.msg_error_empty_name), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.txt_name)).setText("Alice");
        call.performClick();
        assertEquals(activity.getString(R.string.msg_error_empty_number), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.txt_video_number)).setText("no such number!");
        call.performClick();
        // Spaces and punctuation make the input neither a number nor a user@host form, so it gets
        // the bad-number message.
        assertEquals(activity.getString(R.string.msg_error_bad_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callLinksFillTheNumber() {
        // Both link forms must resolve to MainActivity through the manifest. The number comes from
        // after the scheme in the first link and from the fragment after # in the second.
        assertEquals("alice@host.example",
                number(Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("infocus-121://alice@host.example")))));
        assertEquals("bob@host.example",
                number(Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://launch.example/launch#bob@host.example")))));
    }

    @Test
    public void dialAndCallIntentsFillTheNumber() {
        // A sip: URI is kept whole, scheme included, while a tel: URI yields only its number.
        assertEquals("sip:carol@host.example",
                number(Screens.start(new Intent(Intent.ACTION_DIAL, Uri.parse("sip:carol@host.example")))));
        assertEquals("1234", number(Screens.start(new Intent(Intent.ACTION_CALL, Uri.parse("tel:1234")))));
    }

    @Test
    public void homeScreenShortcutIsRequestedOnce() {
        Screens.launch();
        // The second launch must not request the shortcut again, so the first launch's one-time
        // record has to hold across activity instances.
        Screens.launch();

        int shortcuts = 0;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only install-shortcut broadcasts are counted among everything the application sent.
            if (MainActivity.ACTION_INSTALL_SHORTCUT.equals(broadcast.getAction())) {
                shortcuts++;
                assertEquals("121 Video Calling", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void savedJavaCrashIsReportedWithThePastLaunchLogs() throws Exception {
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // The file written here is the saved crash the launch is expected to find and report.
        Files.write(new File(filesDir, "crash.stacktrace").toPath(), "java.lang.IllegalStateException".getBytes());

        MainActivity activity = Screens.launch();

        // Sending the report fails in this environment, and the screen says so with a toast.
        assertEquals(activity.getString(R.string.msg_error_crash_report_sending_failed), ShadowToast.getTextOfLatestToast());
        // the listener zipped the past launch's logs to go with the report, and let the archive go
        Matcher attachment = Pattern.compile("attachment (\\S+\\.logs\\.zip) \\((\\d+) bytes\\)")
                .matcher(ShadowLog.getLogsForTag("CrashManager").get(0).msg);
        assertTrue(attachment.find());
        // The archive must not be empty, and after the report it no longer exists in filesDir.
        assertTrue(Long.parseLong(attachment.group(2)) > 0);
        assertFalse(new File(filesDir, attachment.group(1)).exists());
    }
}
