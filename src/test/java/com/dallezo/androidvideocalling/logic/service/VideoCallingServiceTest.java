/*
 * Checks that creating VideoCallingService under Robolectric ends its start at a refused licence.
 * The test subscribes itself to the default EventBus, creates the service, waits until a
 * ServiceInitializedEvent arrives, and then checks the event's failure code and the service's
 * static initialized flag. Both the subscription and the service are released in finally, so later
 * tests on the same bus start without them.
 */
package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dallezo.androidvideocalling.logic.service.MediaEngineController.MECInitializationFailureCode;
import com.dallezo.androidvideocalling.logic.service.events.ServiceInitializedEvent;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class VideoCallingServiceTest
{
	@Rule
	public final EngineRule engine = new EngineRule();

	/**
	 * Volatile, so the value written in onEvent is seen by the wait condition even if the event is
	 * posted from another thread.
	 */
	private volatile ServiceInitializedEvent mInitialized;

	public void onEvent(ServiceInitializedEvent event)
	{
		mInitialized = event;
	}

	@Test
	public void startStopsAtTheRefusedLicence() throws Exception
	{
		EventBus.getDefault().register(this);
		ServiceController<VideoCallingService> service = Robolectric.buildService(VideoCallingService.class).create();
		try
		{
			engine.until("ServiceInitializedEvent", () -> mInitialized != null);
			assertFalse(mInitialized.isSuccessful());
			assertEquals(MECInitializationFailureCode.MEC_FAILURE_LICENSE_INVALID, mInitialized.getFailureCode());
			assertFalse(VideoCallingService.isInitialized());
		}
		finally
		{
			EventBus.getDefault().unregister(this);
			service.destroy();
		}
	}
}
