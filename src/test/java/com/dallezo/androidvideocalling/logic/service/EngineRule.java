/*
 * Serves as a JUnit rule and as the MediaEngineController callback target for service-layer tests.
 * before prepares the engine and the ringtone. start or startService then builds the controllers
 * on a fresh HandlerThread, with fields set by reflection. Tests drive calls and wait with await,
 * until and settle. after quits that thread, unregisters everything from the default EventBus,
 * drains the main looper and clears the service singleton, so no state passes to the next test.
 */
package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineConfiguration;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper over the media engine stand-in: resets it before each test, plays the service's listener
 * role (records every MediaEngineController callback), and builds the state that follows a passed licence
 * check without making the check pass.
 */
public class EngineRule extends ExternalResource implements MediaEngineController.MediaEngineControllerCallbacks
{
	/**
	 * Upper bound for until and settle; a wait that passes it fails the test and lists the
	 * callbacks recorded so far.
	 */
	private static final long TIMEOUT_MS = 20000;

	/**
	 * Controller threads append while until scans on the test thread. A copy-on-write list
	 * iterates over a snapshot, so appends and await's removals during a scan cause no
	 * ConcurrentModificationException.
	 */
	private final List<Object[]> mCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * Holds only the latest thread made by build, which after quits.
	 */
	private HandlerThread mHandlerThread;

	@Override
	protected void before()
	{
		MediaEngineStandIn.reset();
		// the ringtone CallRing plays for an incoming call
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	@Override
	protected void after()
	{
		if (mHandlerThread != null)
			mHandlerThread.quit();
		// screens still subscribed to the app's static EventBus would get the next test's events, and its posts
		// still queued would be dropped with the looper, leaving it waiting for them: let go of both
		EventBus bus = EventBus.getDefault();
		// The keys are copied with toArray first because unregister removes them from that same
		// map while it is walked.
		for (Object subscriber : ReflectionHelpers.<Map<Object, ?>>getField(bus, "typesBySubscriber").keySet().toArray())
			bus.unregister(subscriber);
		shadowOf(Looper.getMainLooper()).idle();
		// the post-check state has no MediaEngineHelper to terminate: the service is only let go
		ReflectionHelpers.setStaticField(VideoCallingService.class, "mInstance", null);
	}

	/**
	 * What MediaEngineController.initializeSync does after MediaEngineHelper.initialize: an EndpointHelper on the
	 * stand-in's endpoint, EndpointController and CallController initialized over it, and the controller told
	 * MEC_STATE_INITIALIZED. Reads the sip_setting_* preferences as the app does.
	 */
	public MediaEngineController start() throws Exception
	{
		// The rule itself is the callback target, so every callback lands in mCallbacks; the
		// INITIALIZED state is recorded here as the controller would report it.
		MediaEngineController controller = build(this);
		onMediaEngineControllerStateChange(MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED,
				MediaEngineController.MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
		return controller;
	}

	/**
	 * VideoCallingService as the app starts it (its own start ends at the refused licence), then the same
	 * post-check state under it, the service told MEC_STATE_INITIALIZED: the screens reach the controllers
	 * through it. The service is let go after the test.
	 */
	public VideoCallingService startService() throws Exception
	{
		// create runs the service's own startup; settle waits for its queued tasks so they end
		// before the controllers are swapped in.
		VideoCallingService service = Robolectric.buildService(VideoCallingService.class).create().get();
		settle();
		// The replacement controller has the service as its callback target, so callbacks go to
		// the service, not to this rule's record.
		ReflectionHelpers.setField(service, "mMediaEngineController", build(service));
		service.onMediaEngineControllerStateChange(MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED,
				MediaEngineController.MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
		return service;
	}

	private MediaEngineController build(MediaEngineController.MediaEngineControllerCallbacks callbacks) throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		MediaEngineController controller = new MediaEngineController(callbacks);
		// A new thread per build: the EndpointHelper and the CallController both post to its
		// looper rather than the main one.
		mHandlerThread = new HandlerThread(context.getPackageName() + "-handler-thread");
		mHandlerThread.start();
		Handler handler = new Handler(mHandlerThread.getLooper());
		EndpointHelper endpointHelper = new EndpointHelper(MediaEngineStandIn.endpoint(), handler, new MediaEngineConfiguration());
		EndpointController endpointController = new EndpointController(controller, endpointHelper);
		ReflectionHelpers.setField(controller, "mEndpointController", endpointController);
		// The endpoint controller is set and initialized before the CallController is created, and
		// the CallController shares its handler and EndpointHelper.
		endpointController.initialize(context);
		CallController callController = new CallController(controller, context, handler, endpointHelper);
		ReflectionHelpers.setField(controller, "mCallController", callController);
		callController.initialize();
		ReflectionHelpers.setField(controller, "mHandlerThread", mHandlerThread);
		// The state is set last, after both controllers exist.
		ReflectionHelpers.setField(controller, "mMediaEngineControllerState", MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED);
		return controller;
	}

	/**
	 * Waits for the first recorded callback of that name whose leading arguments equal args, and returns its
	 * arguments. It and the earlier callbacks of that name are used up.
	 */
	public Object[] await(String callback, Object... args) throws Exception
	{
		// A one-element array lets the lambda hand out the match, since captured locals must be
		// effectively final.
		Object[][] found = new Object[1][];
		until(callback + Arrays.toString(args), () ->
		{
			for (Object[] recorded : mCallbacks)
			{
				// Only the first args.length values are compared, so await("onCallStateChanged",
				// CALL_STATE_ESTABLISHED) matches any state change starting with ESTABLISHED. When
				// more args are given than were recorded, copyOfRange pads with nulls and the
				// match fails.
				if (recorded[0].equals(callback) && Arrays.equals(Arrays.copyOfRange(recorded, 1, args.length + 1), args))
				{
					// Removes every callback of this name up to and including the match, and keeps
					// later ones, so a following await cannot match an older event.
					for (Object[] earlier : mCallbacks)
					{
						if (earlier[0].equals(callback))
							mCallbacks.remove(earlier);
						if (earlier == recorded)
							break;
					}
					found[0] = Arrays.copyOfRange(recorded, 1, recorded.length);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits until condition holds, running the main looper meanwhile. */
	public void until(String what, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// The condition is tested before any idling, so one that already holds returns at once.
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + "; callbacks: " + Arrays.deepToString(mCallbacks.toArray()));
			// Idling runs whatever the controllers posted to the main looper, and the 5 ms sleep
			// lets the handler thread and executor progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Waits until the controllers' tasks queued so far (AsyncTask's serial executor) have run. */
	public void settle() throws Exception
	{
		CountDownLatch latch = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this countDown runs only after
		// every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		if (!latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS))
			fail("controller tasks did not finish");
	}

	private void record(Object... callback)
	{
		mCallbacks.add(callback);
	}

	@Override public void onAsyncExecutorException(boolean isCritical, Exception e) { record("onAsyncExecutorException", isCritical, e); }
	@Override public void onMediaEngineControllerStateChange(MediaEngineController.MediaEngineControllerState state, MediaEngineController.MECInitializationFailureCode failureCode) { record("onMediaEngineControllerStateChange", state, failureCode); }
	@Override public void onEndpointState(EndpointHelper.EndpointState state) { record("onEndpointState", state); }
	@Override public void onSIPRegistrationState(EndpointHelper.SIPRegistrationState state, EndpointHelper.SIPRegistrationErrorCode errorCode) { record("onSIPRegistrationState", state, errorCode); }
	/**
	 * The flags are recorded before the state, the reverse of the parameter order, so await can
	 * match on the flags.
	 */
	@Override public void onMediaControlStateChange(EndpointController.MediaControlsState mediaControlsState, EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType) { record("onMediaControlStateChange", mediaControlType, mediaControlsState); }
	@Override public void onIncomingCall(String callerName, String callerAddress, boolean isAudioOnly) { record("onIncomingCall", callerName, callerAddress, isAudioOnly); }
	@Override public void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode) { record("onOutgoingPresentationStartFailed", errorCode); }
	/**
	 * Recorded in parameter order: state, error code, local hold, HD quality, then peer type.
	 */
	@Override public void onCallStateChanged(CallController.CallState callState, CallHelper.CallFinishedErrorCode errorCode, boolean isLocalHold, boolean isHDQuality, CallHelper.RemotePeerType remotePeerType) { record("onCallStateChanged", callState, errorCode, isLocalHold, isHDQuality, remotePeerType); }
	@Override public void onCallCreated() { record("onCallCreated"); }
	@Override public void onCallDeclined() { record("onCallDeclined"); }
	@Override public void onIncomingPresentationState(boolean isActive) { record("onIncomingPresentationState", isActive); }
	@Override public void onOutgoingPresentationState(boolean isActive) { record("onOutgoingPresentationState", isActive); }
	@Override public void onStatisticsUpdated(CallStatistics callStatistics) { record("onStatisticsUpdated", callStatistics); }
	@Override public void onCallPoorBandwidth() { record("onCallPoorBandwidth"); }
}
