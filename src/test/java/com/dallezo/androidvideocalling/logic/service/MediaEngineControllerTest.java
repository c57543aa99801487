package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.assertFalse;

import com.dallezo.androidvideocalling.logic.service.MediaEngineController.MECInitializationFailureCode;
import com.dallezo.androidvideocalling.logic.service.MediaEngineController.MediaEngineControllerState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaEngineControllerTest
{
	@Rule
	public final EngineRule engine = new EngineRule();

	@Test
	public void startStopsAtTheRefusedLicence() throws Exception
	{
		MediaEngineController controller = new MediaEngineController(engine);
		controller.initialize(RuntimeEnvironment.getApplication());

		engine.await("onMediaEngineControllerStateChange", MediaEngineControllerState.MEC_STATE_FAILURE, MECInitializationFailureCode.MEC_FAILURE_LICENSE_INVALID);
		assertFalse(controller.isInitialized());
	}
}
