/*
 * Checks EndpointController against the MediaEngineStandIn endpoint. SIP registration must follow
 * the sip_setting_* preferences, both when the controllers start and when configuration is
 * updated. Microphone, speaker and camera mutes and a camera switch must each be reported through
 * onMediaControlStateChange and read back from getMediaControlsState.
 */
package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.CameraType;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.EndpointState;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.SIPRegistrationErrorCode;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.SIPRegistrationState;
import com.dallezo.androidvideocalling.logic.service.EndpointController.MediaControlsState;
import com.dallezo.mediaengine.SIPRegistration;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import java.util.EnumSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndpointControllerTest
{
	@Rule
	public final EngineRule engine = new EngineRule();

	@Test
	public void sipRegistrationFollowsThePreferences() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Committed before start because start reads these preferences; commit writes
		// synchronously, unlike apply.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("sip_setting_enable_sip", true)
				.putString("sip_setting_sip_registrar_uri", "alice@registrar.example")
				.putString("sip_setting_sip_registrar_login", "alice")
				.putString("sip_setting_sip_registrar_password", "secret")
				.commit();
		EndpointController endpoint = engine.start().getEndpointController();

		// Registering is reported before registered, and the endpoint turns operational after
		// that.
		engine.await("onSIPRegistrationState", SIPRegistrationState.SIP_REG_STATE_REGISTERING);
		engine.await("onSIPRegistrationState", SIPRegistrationState.SIP_REG_STATE_REGISTERED, SIPRegistrationErrorCode.SIP_REG_ERROR_SUCCESS);
		engine.await("onEndpointState", EndpointState.EP_STATE_OPERATIONAL);
		SIPRegistration registration = MediaEngineStandIn.endpoint().getSIPRegistration();
		// The registrar preference holds no scheme, and the endpoint receives it with sip: added.
		assertEquals("sip:alice@registrar.example", registration.getSIPAddressOfRecord());
		assertEquals("alice", registration.getSIPRegistrarUser());
		assertTrue(endpoint.isOperational());

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sip_setting_enable_sip", false).commit();
		// Changing the preference alone does nothing; updateEndpointConfiguration reapplies it,
		// which disables registration.
		endpoint.updateEndpointConfiguration(context);
		engine.await("onSIPRegistrationState", SIPRegistrationState.SIP_REG_STATE_DISABLED);
	}

	@Test
	public void microphoneSpeakerAndCameraMutesAreReadBack() throws Exception
	{
		EndpointController endpoint = engine.start().getEndpointController();
		endpoint.muteMicrophone(true);
		endpoint.muteSpeaker(true);
		endpoint.muteCamera(true);

		// Each request gives its own change carrying only its flag, awaited in request order; the
		// combined state then holds all three.
		engine.await("onMediaControlStateChange", EnumSet.of(MediaControlsState.Flag.MIC_MUTE));
		engine.await("onMediaControlStateChange", EnumSet.of(MediaControlsState.Flag.SPEAKER_MUTE));
		engine.await("onMediaControlStateChange", EnumSet.of(MediaControlsState.Flag.CAMERA_MUTE));
		MediaControlsState state = endpoint.getMediaControlsState();
		assertTrue(state.mIsMicMuted);
		assertTrue(state.mIsSpeakerMuted);
		assertTrue(state.mIsCameraMuted);
	}

	@Test
	public void cameraSwitchIsReadBack() throws Exception
	{
		EndpointController endpoint = engine.start().getEndpointController();
		// The front camera is the default before any switch.
		assertEquals(CameraType.CAMERA_FRONT, endpoint.getMediaControlsState().mCameraType);

		endpoint.toggleCamera(CameraType.CAMERA_BACK);

		Object[] change = engine.await("onMediaControlStateChange", EnumSet.of(MediaControlsState.Flag.CAMERA_TYPE));
		// Element 1 is the state recorded with the change; element 0 is its flags.
		assertEquals(CameraType.CAMERA_BACK, ((MediaControlsState) change[1]).mCameraType);
		assertEquals(CameraType.CAMERA_BACK, endpoint.getMediaControlsState().mCameraType);
	}
}
