/*
 * Seeds 49 old calls straight into the app's content provider, then places two more through the
 * running service's call controller. It then opens Recent calls from the drawer and checks the
 * list. The list must hold 50 rows, newest first, with the two placed calls on top and the far
 * end's reported name shown for Bob. Tapping Bob's row must copy his address into the video-number
 * field and start a new call to it. EngineRule supplies the service start and the until() waits
 * used throughout.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.AppContentProvider;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallMediaType;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.EngineRule;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.androidvideocalling.ui.activities.MainActivity;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsFragmentTest {
    @Rule
    public final EngineRule engine = new EngineRule();

    @Test
    public void savedCallsAreListedNewestFirstAndRedialled() throws Exception {
        // 49 older calls; with the app's two the list keeps the newest 50
        for (int i = 1; i <= 49; i++) {
            ContentValues values = new ContentValues();
            values.put("url", "old" + i + "@far.example");
            values.put("time", "2020-03-05 14:07:00");
            // Each insert must return a calls Uri ending in the loop counter, so the table is
            // expected empty at start, with ids given from 1 upwards.
            assertEquals(Uri.parse("content://com.dallezo.androidvideocalling.provider/calls/" + i),
                    RuntimeEnvironment.getApplication().getContentResolver().insert(AppContentProvider.CALLS_URI, values));
        }
        engine.startService();
        CallController calls = VideoCallingService.getCallController();
        // Bob is called first, so Carol's call is the newest, and Carol's has no name reported.
        call(calls, "sip:bob@far.example", "Bob");
        call(calls, "sip:carol@far.example", null);

        MainActivity activity = Screens.launch();
        engine.until("call buttons", () -> activity.findViewById(R.id.btn_av_call).isShown());
        ((EditText) activity.findViewById(R.id.txt_name)).setText("Alice");
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getChildAt(0), 0, drawer.getItemIdAtPosition(0));
        Screens.idle();
        ListView list = (ListView) activity.findViewById(R.id.lv_recent_calls);
        // getCount is the adapter's row total (50), while getChildCount counts row views built so
        // far; more than two are needed because text() reads child views 0 to 2.
        engine.until("recent calls", () -> list.getCount() == 50 && list.getChildCount() > 2);

        // The list shows the stored address without the sip: scheme that was dialled.
        assertEquals("carol@far.example", text(list, 0, R.id.item_url));
        assertEquals("Bob", text(list, 1, R.id.item_name));
        assertEquals("bob@far.example", text(list, 1, R.id.item_url));
        // Row 2 holds the last seeded call, old49, right under the two placed ones.
        assertEquals("old49@far.example", text(list, 2, R.id.item_url));

        // Tapping Bob's row puts his bare address in the video-number field and starts a call; the
        // engine then reports that same bare address as the remote URI.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("bob@far.example", ((EditText) activity.findViewById(R.id.txt_video_number)).getText().toString());
        engine.until("redial", calls::isCallEstablishedOrInviting);
        assertEquals("bob@far.example", calls.getCallInfo().getRemoteURI());
    }

    /** Places the call, the far end tells its name (if any) as the engine reports it, and hangs up. */
    private void call(CallController calls, String uri, String farName) throws Exception {
        calls.startCall(CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION, uri);
        // Waits until the call is inviting or established before naming the far end, so the name
        // is given to this call.
        engine.until(uri, calls::isCallEstablishedOrInviting);
        if (farName != null) {
            // MediaEngineStandIn's lastCall() is taken as the call just placed, and the name is
            // reported on it.
            MediaEngineStandIn.remoteDisplayName(MediaEngineStandIn.lastCall(), farName);
        }
        calls.hangup();
        // Waiting until no call is active keeps the next call() or the screen launch from meeting
        // a call still ending.
        engine.until(uri + " hung up", () -> !calls.isCallActive());
    }

    private static String text(ListView list, int row, int id) {
        // Reads the built child view of the row, not the adapter item, so the row must already be
        // laid out; a row not yet built gives null from getChildAt.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
