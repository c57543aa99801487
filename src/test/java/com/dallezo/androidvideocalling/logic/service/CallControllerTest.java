/*
 * Exercises CallController over MediaEngineStandIn through EngineRule. It covers outgoing and
 * incoming calls, refusal of a second ringing call, teardown, DTMF, media type switches, image
 * presentation, statistics, conference mute notifications and transfers. Each test starts the
 * controllers, drives the controller or the engine, and then waits with await or until. The
 * controllers report from their handler thread and the AsyncTask executor, never synchronously.
 */
package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallFinishedErrorCode;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallMediaType;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.service.CallController.CallState;
import com.dallezo.androidvideocalling.logic.service.EndpointController.MediaControlsState;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallControllerTest
{
	@Rule
	public final EngineRule engine = new EngineRule();

	@Test
	public void placedCallIsEstablishedAndHungUp() throws Exception
	{
		CallController calls = engine.start().getCallController();

		calls.startCall(CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION, "sip:bob@far.example");

		engine.await("onCallCreated");
		engine.await("onCallStateChanged", CallState.CALL_STATE_PENDING);
		// The trailing values match local hold false and HD quality true; await compares only the
		// leading arguments given, so the remote peer type is not checked.
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS, false, true);
		// The sip: scheme is absent from what getCallInfo reports.
		assertEquals("bob@far.example", calls.getCallInfo().getRemoteURI());

		calls.hangup();

		engine.await("onCallStateChanged", CallState.CALL_STATE_FINISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS);
		assertFalse(calls.isCallActive());
	}

	@Test
	public void incomingCallsAreAcceptedOrDeclined() throws Exception
	{
		CallController calls = engine.start().getCallController();

		// The flag given to incomingCall comes back inverted as isAudioOnly: false here gives true
		// in onIncomingCall, and Carol's true below gives false.
		Call accepted = MediaEngineStandIn.incomingCall("sip:alice@far.example", "Alice", false);
		engine.await("onIncomingCall", "Alice", "alice@far.example", true);
		// The first argument accepts the call with true and declines it with false.
		calls.processIncomingCall(true, true);
		engine.await("onCallCreated");
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS, false, false);
		MediaEngineStandIn.remoteHangup(accepted);
		engine.await("onCallStateChanged", CallState.CALL_STATE_FINISHED);

		Call declined = MediaEngineStandIn.incomingCall("sip:carol@far.example", "Carol", true);
		engine.await("onIncomingCall", "Carol", "carol@far.example", false);
		calls.processIncomingCall(false, false);
		engine.await("onCallDeclined");
		// Declining ends the call at the engine as well as in the controller.
		assertEquals(DVCallState.DVCS_FINISHED, declined.getState());
		assertFalse(calls.isCallActive());
	}

	@Test
	public void secondIncomingCallIsRefusedWhileTheFirstRings() throws Exception
	{
		CallController calls = engine.start().getCallController();
		Call first = MediaEngineStandIn.incomingCall("sip:alice@far.example", "Alice", true);
		engine.await("onIncomingCall", "Alice", "alice@far.example", false);

		Call second = MediaEngineStandIn.incomingCall("sip:carol@far.example", "Carol", true);

		// refused at the engine (hangup throws for a call still ringing, and the call rang on)
		engine.until("second call refused", () -> second.getState() == DVCallState.DVCS_FINISHED);
		// Lets the refusal's remaining queued tasks finish before the listener list is read.
		engine.settle();
		// cleaned up, the last step of the refusal: the helper no longer listens to the call
		assertTrue(((List<?>) ReflectionHelpers.getField(second, "listeners")).isEmpty());
		// The first call keeps ringing and remains the controller's incoming call.
		assertEquals(DVCallState.DVCS_RECV_RINGING, first.getState());
		assertEquals("alice@far.example", calls.getIncomingCallInfo().getRemoteURI());
	}

	@Test
	public void endingTheControllerLetsGoOfACallStillRinging() throws Exception
	{
		CallController calls = engine.start().getCallController();
		Call ringing = MediaEngineStandIn.incomingCall("sip:alice@far.example", "Alice", true);
		engine.await("onIncomingCall", "Alice", "alice@far.example", false);

		// terminate has to release a call that never got past ringing; the call's listener list is
		// read by reflection to confirm it.
		calls.terminate();

		assertFalse(calls.isCallControllerInitialized());
		assertTrue(((List<?>) ReflectionHelpers.getField(ringing, "listeners")).isEmpty());
	}

	@Test
	public void dtmfTonesReachTheEngine() throws Exception
	{
		CallController calls = establishedCall();

		// Digits are passed as indices: 1 arrives as DTMF_ONE and 11 as DTMF_POUND.
		calls.sendDTMFSignal(1);
		calls.sendDTMFSignal(11);

		// No callback reports a sent tone, so settle waits for the queued controller tasks
		// instead.
		engine.settle();
		assertEquals(Arrays.asList(DTMFDigit.DTMF_ONE, DTMFDigit.DTMF_POUND), MediaEngineStandIn.dtmfSent());
	}

	@Test
	public void callSwitchesToAudioOnlyAndBack() throws Exception
	{
		CallController calls = establishedCall();

		calls.switchCallType(CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY);
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS, false, false);
		// Switching to audio only also mutes the camera, reported as its own media control change;
		// the state is the second recorded value because EngineRule records the flags first.
		Object[] camera = engine.await("onMediaControlStateChange", EnumSet.of(MediaControlsState.Flag.CAMERA_MUTE));
		assertTrue(((MediaControlsState) camera[1]).mIsCameraMuted);

		calls.switchCallType(CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION);
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS, false, true);
		assertTrue(calls.getHasVideo());
	}

	@Test
	public void outgoingImagePresentationStartsAndStops() throws Exception
	{
		CallController calls = establishedCall();
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slide.png");
		try (FileOutputStream out = new FileOutputStream(image))
		{
			// A small real PNG is written to the cache dir so there is a decodable image file to
			// present.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		calls.startOutgoingPresentationImage("file://" + image.getAbsolutePath());
		engine.await("onOutgoingPresentationState", true);
		assertTrue(calls.isOutgoingPresentationActive());

		calls.stopOutgoingPresentation();
		engine.await("onOutgoingPresentationState", false);
		assertFalse(calls.isOutgoingPresentationActive());
	}

	@Test
	public void statisticsArePostedWhileTheCallLasts() throws Exception
	{
		establishedCall();
		// The first statistics arrive on their own once the call is up. Idling the main looper for
		// five seconds of Robolectric time brings the next update, whose received audio packet
		// count must have grown.
		CallStatistics first = (CallStatistics) engine.await("onStatisticsUpdated")[0];

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		CallStatistics next = (CallStatistics) engine.await("onStatisticsUpdated")[0];
		assertTrue(next.getItemAudio().getRecvPackets() > first.getItemAudio().getRecvPackets());
		// The received video resolution is reported as width x height text.
		assertEquals("640 x 360", next.getInfoRecv().getVideoRes());
	}

	@Test
	public void calledIntoConferenceTheSelfParticipantHearsOfMutes() throws Exception
	{
		MediaEngineController controller = engine.start();
		CallController calls = establishedCall(controller);

		MediaEngineStandIn.calledIntoConference(MediaEngineStandIn.lastCall());
		engine.until("conference", calls::isConferenceActive);
		MediaEngineStandIn.conferenceConnected();
		engine.until("mute notification", () -> MediaEngineStandIn.selfMuteNotification() != null);
		// The first self mute notification reports both flags clear.
		assertArrayEquals(new boolean[] {false, false}, MediaEngineStandIn.selfMuteNotification());

		controller.getEndpointController().muteMicrophone(true);
		// Muting through EndpointController reaches the conference: index 0 turns true while index
		// 1 stays false.
		engine.until("microphone mute notification", () -> MediaEngineStandIn.selfMuteNotification()[0]);
		assertFalse(MediaEngineStandIn.selfMuteNotification()[1]);
	}

	@Test
	public void offeredTransferIsTakenOver() throws Exception
	{
		CallController calls = establishedCall();
		Call first = MediaEngineStandIn.lastCall();

		MediaEngineStandIn.offerTransfer(first, "sip:carol@far.example", "Carol");
		// Accepting the transfer creates a new engine call, seen as lastCall changing. settle lets
		// the controller finish switching before the far end hangs up the old call.
		engine.until("transfer accepted", () -> MediaEngineStandIn.lastCall() != first);
		engine.settle();
		MediaEngineStandIn.remoteHangup(first);

		// The old call's hangup must not end the session: the controller is established again, now
		// with the transfer target.
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED);
		assertEquals("carol@far.example", calls.getCallInfo().getRemoteURI());
	}

	private CallController establishedCall() throws Exception
	{
		return establishedCall(engine.start());
	}

	/**
	 * Shared setup: places an outgoing call and returns once any established state is recorded.
	 * That callback is used up, so tests await only later ones.
	 */
	private CallController establishedCall(MediaEngineController controller) throws Exception
	{
		CallController calls = controller.getCallController();
		calls.startCall(CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION, "sip:bob@far.example");
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED);
		return calls;
	}
}
