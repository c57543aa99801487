package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallFinishedErrorCode;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallMediaType;
import com.dallezo.androidvideocalling.logic.service.CallController.CallState;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS, false, true);
		assertEquals("bob@far.example", calls.getCallInfo().getRemoteURI());

		calls.hangup();

		engine.await("onCallStateChanged", CallState.CALL_STATE_FINISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS);
		assertFalse(calls.isCallActive());
	}

	@Test
	public void incomingCallsAreAcceptedOrDeclined() throws Exception
	{
		CallController calls = engine.start().getCallController();

		Call accepted = MediaEngineStandIn.incomingCall("sip:alice@far.example", "Alice", false);
		engine.await("onIncomingCall", "Alice", "alice@far.example", true);
		calls.processIncomingCall(true, true);
		engine.await("onCallCreated");
		engine.await("onCallStateChanged", CallState.CALL_STATE_ESTABLISHED, CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS, false, false);
		MediaEngineStandIn.remoteHangup(accepted);
		engine.await("onCallStateChanged", CallState.CALL_STATE_FINISHED);

		Call declined = MediaEngineStandIn.incomingCall("sip:carol@far.example", "Carol", true);
		engine.await("onIncomingCall", "Carol", "carol@far.example", false);
		calls.processIncomingCall(false, false);
		engine.await("onCallDeclined");
		assertEquals(DVCallState.DVCS_FINISHED, declined.getState());
		assertFalse(calls.isCallActive());
	}
}
