/*
 * Robolectric tests that drive CallActivity against a scripted media engine: each test starts the
 * calling service through the EngineRule field, brings a call to some state through CallController
 * or MediaEngineStandIn, then checks the resulting views, popups, toasts and engine controls.
 * Asynchronous effects are awaited with engine.until, which pairs a label with a condition. The
 * private helpers share one required order: start the service, wait for
 * VideoCallingService.isOperational, place a call to a fixed SIP address, wait for the requested
 * CallState, and only then build the activity with EXTRA_START_NEW_CALL, so the screen always
 * opens over a call that already exists.
 */
package com.dallezo.androidvideocalling.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallMediaType;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.CallController.CallState;
import com.dallezo.androidvideocalling.logic.service.EngineRule;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.androidvideocalling.ui.fragments.StatisticsFragment;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    /**
     * JUnit builds a fresh test instance per test, so each test gets its own rule; tests still
     * start the service themselves, directly or through startEngine.
     */
    @Rule
    public final EngineRule engine = new EngineRule();

    @Test
    public void callFromMainScreenShowsTheCallingScreenUntilTheFarEndAnswers() throws Exception {
        // Unlike startEngine, this test waits for the main screen's call controls to become
        // visible rather than for isOperational.
        engine.startService();
        // Set before dialing because the test needs the call to sit in DVCS_CALL_RINGING, still
        // pending, until remoteAnswer is called below.
        MediaEngineStandIn.farEndRings(true);
        MainActivity main = Screens.launch();
        engine.until("call buttons", () -> main.findViewById(R.id.main_call_controls_layout).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.txt_name)).setText("Alice");
        ((EditText) main.findViewById(R.id.txt_video_number)).setText("bob@far.example");

        main.findViewById(R.id.btn_av_call).performClick();

        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is captured
        // inside the condition instead of being queried again afterwards.
        engine.until("CallActivity started", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), started[0].getComponent().getClassName());
        // The activity is built from the exact intent MainActivity sent, so it receives whatever
        // extras the main screen chose.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started[0]).setup().get();
        engine.until("far end ringing", () -> MediaEngineStandIn.lastCall().getState() == DVCallState.DVCS_CALL_RINGING);
        Screens.idle();
        assertEquals(Arrays.asList("Calling…"), Screens.texts(call.findViewById(R.id.calling_fragment)));
        assertEquals(CallState.CALL_STATE_PENDING, VideoCallingService.getCallController().getCallState());

        MediaEngineStandIn.remoteAnswer(MediaEngineStandIn.lastCall());
        engine.until("established call shown", () -> call.findViewById(R.id.calling_fragment).getVisibility() == View.GONE);
        assertEquals(View.GONE, call.findViewById(R.id.overlay_fragment).getVisibility());
        assertEquals(CallState.CALL_STATE_ESTABLISHED, VideoCallingService.getCallController().getCallState());
        // remote party and call duration
        assertEquals("bob@far.example", text(call, R.id.lbl_name));
        // matches needs the whole string to fit, so "12:05" passes while "1:02:03" or "12:5"
        // fails.
        assertTrue(text(call, R.id.lbl_call_duration).matches("\\d+:\\d\\d"));
    }

    @Test
    public void callScreenOpensAndClosesOnADeviceWithoutBluetooth() throws Exception {
        // Set before the service starts so both the service and the activity see no Bluetooth
        // support from the beginning.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        startEngine();
        ActivityController<CallActivity> call = callScreen(CallState.CALL_STATE_ESTABLISHED);
        assertEquals("bob@far.example", text(call.get(), R.id.lbl_name));
        // Runs the lifecycle through to destroy so that teardown also happens without Bluetooth.
        call.pause().stop().destroy();
    }

    @Test
    public void callAudioGoesToThePairedHeadsetOnlyWhileItIsConnected() throws Exception {
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        // BluetoothClass is created by reflection from the hands-free device class so the bonded
        // device is classified as a headset.
        shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)));
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setBondedDevices(Collections.singleton(headset));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        startEngine();

        // paired, but switched off or out of range
        ActivityController<CallActivity> call = callScreen(CallState.CALL_STATE_ESTABLISHED);
        // With the headset only bonded, audio is expected on the speakerphone.
        assertTrue(audio.isSpeakerphoneOn());

        adapter.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // The test sends no connection broadcast, so pause then resume is what gives the activity
        // its chance to re-check the audio route.
        call.pause().resume();
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void muteButtonsSwitchTheEngineAndTheirLook() throws Exception {
        CallActivity call = establishedCallScreen();
        // The controls come from the engine endpoint, so each wait below checks the engine's state
        // rather than the button's.
        MediaControls engineControls = MediaEngineStandIn.endpoint().getMediaControls();

        call.findViewById(R.id.btn_mic).performClick();
        engine.until("microphone muted", engineControls::getAudioInputMute);
        call.findViewById(R.id.btn_video).performClick();
        engine.until("camera muted", engineControls::getVideoMute);
        call.findViewById(R.id.btn_speaker).performClick();
        Screens.idle();
        // The speaker button opens a popup list instead of toggling directly; its content view is
        // read from the application's latest popup window.
        ListView speakerMenu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("Mute speaker", "Select device"), Screens.texts(speakerMenu));
        // Position 0 is "Mute speaker", as the assertion above fixes.
        speakerMenu.performItemClick(speakerMenu.getChildAt(0), 0, speakerMenu.getItemIdAtPosition(0));
        engine.until("speaker muted", engineControls::getAudioOutputMute);

        // Waits on the speaker drawable, the last change made, before checking the other two
        // buttons with plain assertions.
        engine.until("buttons redrawn", () -> background(call, R.id.btn_speaker) == R.drawable.btn_speaker_off);
        assertEquals(R.drawable.btn_mic_mute, background(call, R.id.btn_mic));
        assertEquals(R.drawable.btn_video_off, background(call, R.id.btn_video));

        // A second click must undo the mute, in the engine first and then on the button.
        call.findViewById(R.id.btn_mic).performClick();
        engine.until("microphone on", () -> !engineControls.getAudioInputMute());
        engine.until("microphone button redrawn", () -> background(call, R.id.btn_mic) == R.drawable.btn_mic_on);
    }

    @Test
    public void dtmfPadSendsTones() throws Exception {
        CallActivity call = establishedCallScreen();

        call.findViewById(R.id.btn_keyboard).performClick();
        // isShown is true only when the pad and all its ancestors are visible.
        assertTrue(call.findViewById(R.id.keyboard).isShown());
        call.findViewById(R.id.btn_keyboard_one).performClick();
        call.findViewById(R.id.btn_keyboard_sharp).performClick();

        // The tones are checked in send order: the one key gives DTMF_ONE and the sharp key gives
        // DTMF_POUND.
        engine.settle();
        assertEquals(Arrays.asList(DTMFDigit.DTMF_ONE, DTMFDigit.DTMF_POUND), MediaEngineStandIn.dtmfSent());
    }

    @Test
    public void backAndTerminateEndTheCallAndReturnToTheMainScreen() throws Exception {
        // a user who knows the drawer: it does not open at start, so Back goes to the call
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        CallActivity call = establishedCallScreen();

        // Back does not leave at once; it opens a confirmation dialog found by the tag
        // "TerminateDialog" after the idle step.
        call.onBackPressed();
        Screens.idle();
        DialogFragment dialog = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("TerminateDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] started = new Intent[1];
        engine.until("MainActivity started", () -> (started[0] = shadowOf(call).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // A call ended by the user returns to MainActivity without the call-finished-successfully
        // extra.
        assertFalse(started[0].hasExtra(MainActivity.EXTRA_IS_CALL_FINISHED_SUCCESSFUL));
        assertEquals(DVCallState.DVCS_FINISHED, MediaEngineStandIn.lastCall().getState());
    }

    @Test
    public void statisticsScreenShowsEachDirectionInItsOwnRow() throws Exception {
        CallActivity call = establishedCallScreen();
        ListView drawer = (ListView) call.findViewById(R.id.navigation_drawer);
        // drawer positions in an established call: Switch to audio only, Statistics, ...
        drawer.performItemClick(drawer.getChildAt(1), 1, drawer.getItemIdAtPosition(1));
        Screens.idle();
        assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatisticsFragment);

        engine.until("statistics shown", () -> {
            // Each check advances the main looper clock by one second so periodic statistics
            // updates get to run; waiting ends when the received resolution reads "640 x 360".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "640 x 360".equals(text(call, R.id.tw_recv_vid_res));
        });
        // CallStatistics: sent video is limited by bandwidth, received by nothing (each row its own direction)
        assertEquals("Bandwidth", text(call, R.id.tw_sent_limit));
        // Checking both rows together fails if the sent and received values are swapped.
        assertEquals("None", text(call, R.id.tw_recv_limit));
    }

    @Test
    public void refusedCallShowsTheReasonAndReturnsToTheMainScreen() throws Exception {
        startEngine();
        MediaEngineStandIn.farEndRings(true);
        // Codes and expected message resources are paired by index, so code 603 must give
        // msg_warning_call_declined; one service serves all three calls.
        int[] codes = {486, 603, 404};
        int[] reasons = {R.string.msg_warning_call_busy, R.string.msg_warning_call_declined, R.string.msg_warning_call_video_number_not_found};
        for (int i = 0; i < codes.length; i++) {
            // Each iteration opens a new call screen while the far end is ringing and destroys it
            // at the end, so the next callScreen starts from a closed screen.
            ActivityController<CallActivity> call = callScreen(CallState.CALL_STATE_PENDING);

            MediaEngineStandIn.remoteRefuse(MediaEngineStandIn.lastCall(), codes[i]);

            Intent[] started = new Intent[1];
            engine.until("MainActivity started", () -> (started[0] = shadowOf(call.get()).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            // The refusal reason is shown as the latest toast, compared with the localized string.
            assertEquals(call.get().getString(reasons[i]), ShadowToast.getTextOfLatestToast());
            call.pause().stop().destroy();
        }
    }

    @Test
    public void holdHidesTheIncomingPresentationAndResumeShowsIt() throws Exception {
        CallActivity call = establishedCallScreen();
        Call engineCall = MediaEngineStandIn.lastCall();
        View presentationSwitch = call.findViewById(R.id.ll_presentation_switch);
        // The presentation must be visible first, so that hiding it on hold is an observable
        // change.
        MediaEngineStandIn.incomingPresentation(engineCall, true);
        engine.until("presentation shown", () -> presentationSwitch.getVisibility() == View.VISIBLE);

        MediaEngineStandIn.callMode(engineCall, DVCallMode.DVCM_REMOTE_HOLD);
        engine.until("presentation hidden on hold", () -> presentationSwitch.getVisibility() == View.GONE);

        MediaEngineStandIn.callMode(engineCall, DVCallMode.DVCM_ACTIVE);
        engine.until("presentation shown on resume", () -> presentationSwitch.getVisibility() == View.VISIBLE);
    }

    @Test
    public void steadyPacketLossSwitchesToAudioOnlyUnderThePoorBandwidthOverlay() throws Exception {
        CallActivity call = establishedCallScreen();

        // 20 percent loss is above the 10 percent threshold given below.
        MediaEngineStandIn.packetLoss(MediaEngineStandIn.lastCall(), 20);

        // the statistics are polled every 5 s; loss above 10 % for more than 5 s makes the call audio only
        engine.until("poor bandwidth overlay", () -> {
            // One second per check means several checks pass before the periodic statistics are
            // read twice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return call.findViewById(R.id.overlay_fragment).getVisibility() == View.VISIBLE;
        });
        assertEquals(call.getString(R.string.lbl_audio_only_poor_band_text), text(call, R.id.lbl_overlay_message));
        // After the switch the controller reports no video, not just a changed overlay.
        assertFalse(VideoCallingService.getCallController().getHasVideo());
    }

    @Test
    public void callToAC3ConferenceOpensTheDtmfPad() throws Exception {
        startEngine();
        MediaEngineStandIn.farEndRings(true);
        CallActivity call = callScreen(CallState.CALL_STATE_PENDING).get();
        // The DTMF pad starts hidden while the call is still pending.
        assertFalse(call.findViewById(R.id.keyboard).isShown());

        // The peer type is set before answering so it is known when the call becomes established.
        MediaEngineStandIn.remotePeerType(MediaEngineStandIn.lastCall(), DVRemotePeerType.DV_REMOTE_PEER_C3C_CONFERENCE);
        MediaEngineStandIn.remoteAnswer(MediaEngineStandIn.lastCall());

        engine.until("DTMF pad shown", () -> call.findViewById(R.id.keyboard).isShown());
    }

    private static int background(CallActivity call, int button) {
        // Gives the resource id the background drawable was created from, compared against
        // R.drawable ids.
        return shadowOf(call.findViewById(button).getBackground()).getCreatedFromResId();
    }

    private static String text(CallActivity call, int view) {
        // Throws ClassCastException if the id does not refer to a TextView.
        return ((TextView) call.findViewById(view)).getText().toString();
    }

    /** A CallActivity as MainActivity starts it, over a call established at the engine. */
    private CallActivity establishedCallScreen() throws Exception {
        startEngine();
        return callScreen(CallState.CALL_STATE_ESTABLISHED).get();
    }

    private void startEngine() throws Exception {
        engine.startService();
        // isOperational is the readiness signal the call helpers depend on before startCall.
        engine.until("endpoint operational", VideoCallingService::isOperational);
    }

    /** A CallActivity as MainActivity starts it, over a new call placed at the engine once it is in that state. */
    private ActivityController<CallActivity> callScreen(CallState state) throws Exception {
        CallController calls = VideoCallingService.getCallController();
        calls.startCall(CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION, "sip:bob@far.example");
        // Both checks are needed, so a call that is active but still in another state keeps the
        // wait going.
        engine.until("call " + state, () -> calls.isCallActive() && calls.getCallState() == state);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class).putExtra(CallActivity.EXTRA_START_NEW_CALL, true);
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, intent).setup();
        // The pending work from setup runs before the caller inspects views or clicks buttons.
        Screens.idle();
        return call;
    }
}
