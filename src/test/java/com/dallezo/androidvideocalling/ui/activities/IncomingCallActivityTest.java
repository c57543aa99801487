/*
 * Tests the incoming call flow. ring starts the service, waits for the endpoint, has
 * MediaEngineStandIn offer a call, and builds the IncomingCallActivity whose start the service
 * requested. started reads each started activity from the application, because the service, not an
 * activity, launches these screens. Accepting must lead to an established CallActivity, while
 * declining returns to MainActivity and finishes the offered call.
 */
package com.dallezo.androidvideocalling.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.service.EngineRule;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

    @Rule
    public final EngineRule engine = new EngineRule();

    @Test
    public void acceptedCallOpensTheCallScreen() throws Exception {
        IncomingCallActivity ringing = ring("Alice", true);
        // The texts come in layout order: title, caller name and address, then the three answer
        // buttons. All three buttons are shown because this call offers video.
        assertEquals(Arrays.asList("Incoming call", "Alice", "alice@far.example", "Accept video", "Accept audio", "Decline"),
                Screens.texts(ringing.getWindow().getDecorView()));

        ringing.findViewById(R.id.btn_accept_av_call).performClick();

        // Robolectric only records the start caused by the accept click, so the test builds
        // CallActivity from that intent.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup().get();
        engine.until("established call shown", () -> call.findViewById(R.id.calling_fragment).getVisibility() == View.GONE);
        List<String> top = Screens.texts(call.findViewById(R.id.pnl_top));
        assertEquals("Alice", top.get(0));
        // pnl_top shows the caller name first and the duration second, e.g. 0:00 right after the
        // answer.
        assertTrue(top.get(1).matches("\\d+:\\d\\d"));
    }

    @Test
    public void declinedCallReturnsToTheMainScreen() throws Exception {
        IncomingCallActivity ringing = ring("Carol", false);
        // The call is kept before declining so its state can still be checked after the screen has
        // moved on.
        Call offered = MediaEngineStandIn.lastCall();
        // offered without video: only the audio answer
        assertFalse(ringing.findViewById(R.id.btn_accept_av_call).isShown());

        ringing.findViewById(R.id.btn_decline_call).performClick();

        started(MainActivity.class);
        // Declining must finish the engine's call, not only close the screen.
        assertEquals(DVCallState.DVCS_FINISHED, offered.getState());
    }

    /** A call comes in behind the licence check; returns the screen the service starts for it. */
    private IncomingCallActivity ring(String name, boolean video) throws Exception {
        engine.startService();
        engine.until("endpoint operational", VideoCallingService::isOperational);
        // The address is built from the lower-cased name, which is what the accept test expects to
        // see. video says whether the offer includes video.
        MediaEngineStandIn.incomingCall("sip:" + name.toLowerCase() + "@far.example", name, video);
        return Robolectric.buildActivity(IncomingCallActivity.class, started(IncomingCallActivity.class)).setup().get();
    }

    private Intent started(Class<? extends Activity> activity) throws Exception {
        Intent[] started = new Intent[1];
        // The wait keeps the intent from the first poll that finds a recorded start, and the
        // assert then checks that it targets the expected screen.
        engine.until(activity.getSimpleName() + " started",
                () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
