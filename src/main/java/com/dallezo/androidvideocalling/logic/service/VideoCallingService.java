/*
 * Runs an Android started service that owns the media engine controller and republishes its
 * notifications as events on the default greenrobot EventBus. onCreate builds the
 * MediaEngineController, starts its initialization, and then publishes the service in a
 * lock-guarded static field. The static methods read that field, so other components use them
 * instead of binding. The controller reports progress through onMediaEngineControllerStateChange,
 * which fetches the endpoint and call controllers and records the state. Only after
 * MEC_STATE_INITIALIZED do the controller getters and setNotificationsHandler stop throwing. Most
 * later callbacks become ServiceEvent posts, an incoming call instead launches
 * IncomingCallActivity, and onDestroy terminates the engine synchronously before clearing the
 * static instance.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.events.CallCreatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CallDeclinedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.IncomingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.PoorBandwidthEvent;
import com.dallezo.androidvideocalling.logic.service.events.SIPRegistrationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceExceptionEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceInitializedEvent;
import com.dallezo.androidvideocalling.logic.service.events.StatisticsUpdatedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.androidvideocalling.ui.activities.IncomingCallActivity;
import com.dallezo.mediaengine.GeneralException;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the controller callback interface, whose endpoint and call methods are grouped in the
 * sections below, so the one service instance receives every engine notification and fans it out
 * to bus subscribers.
 */
public class VideoCallingService extends Service implements MediaEngineController.MediaEngineControllerCallbacks
{
	private static final Logger                       LOG         = LoggerFactory.getLogger(VideoCallingService.class);
	private static final EventBus                     mEventBus   = EventBus.getDefault();
	/**
	 * Non-null from the end of onCreate until onDestroy; all reads go through getInstance so they
	 * hold mInstanceLock.
	 */
	private static       VideoCallingService          mInstance   = null;
	private static       ReentrantLock                mInstanceLock          = new ReentrantLock();
	/**
	 * Guards mMediaEngineState, which is written by onCreate and the state callback and read by
	 * isServiceInitialized from any thread calling the static methods.
	 */
	private              ReentrantLock                mMediaEngineStateLock  = new ReentrantLock();

	private Notifications                 mNotificationsHandler = null;
	private MediaEngineController         mMediaEngineController;
	private MediaEngineController.MediaEngineControllerState    mMediaEngineState;
	/**
	 * Stays null until the state callback reports MEC_STATE_INITIALIZED; the getters below check
	 * that state first, so they never hand out these fields before then.
	 */
	private EndpointController            mEndpointController;
	private CallController                mCallController;

	public static final int NOTIFICATION_ID = 77;

	/**
	 * A method to get notification which will be used by service itself
	 */
	public interface Notifications
	{
		/**
		 * Configures the builder to be used for creating notification.
		 * @param builder Notification builder which is created and can be configured
		 * @return Notification ID to be used by this notification, so following notifications can replace this build the same id.
		 */
		int configureNotification(Notification.Builder builder);
	}

	//====================================================
	// Service static section
	//====================================================
	public static void endService() throws VideoCallingInitializationException
	{
		// Throws when the service was never created or is already destroyed; otherwise stopSelf
		// lets Android run onDestroy, which tears the engine down.
		LOG.debug("endService()");
		VideoCallingService instance = getInstance();
		if (instance == null)
		{
			throw new VideoCallingInitializationException();
		}

		instance.stopSelf();
	}

	public static boolean isInitializingOrInitialized()
	{
		LOG.debug("isInitializingOrInitialized()");
		// True as soon as onCreate finishes, even while the engine is still initializing or has
		// failed, because only instance existence is checked.
		return getInstance() != null;
	}

	public static boolean isInitialized()
	{
		LOG.debug("isInitialized()");
		VideoCallingService instance = getInstance();
		return  instance != null && instance.isServiceInitialized();
	}

	public static boolean isOperational()
	{
		LOG.debug("isOperational()");
		boolean isOperational = false;

		VideoCallingService instance = getInstance();
		if (instance != null)
		{
			try
			{
				// The && short-circuit keeps mEndpointController from being dereferenced before
				// initialization sets it; controller state errors are logged and reported as not
				// operational.
				isOperational = (instance.isServiceInitialized() && instance.mEndpointController.isOperational());
			}
			catch(IllegalControllerStateException | IllegalHelperStateException e)
			{
				LOG.error("S.isOperational() exception: " + e.getMessage());
			}
		}

		return isOperational;
	}

	public static void setNotificationsHandler(Notifications handler) throws VideoCallingInitializationException
	{
		LOG.trace("setNotificationsHandler()");
		VideoCallingService instance = getInstance();
		if(instance == null || !instance.isServiceInitialized())
		{
			throw new VideoCallingInitializationException();
		}
		// The handler is stored before the null check, and a null handler does not call
		// stopForeground, so an earlier foreground notification stays until onDestroy.
		instance.mNotificationsHandler = handler;
		if (handler != null)
		{
			Notification.Builder builder = new Notification.Builder(instance);
			// The id returned by the handler, not NOTIFICATION_ID, is passed to startForeground,
			// so later notifications built with the same id replace this one.
			final int notificationId = instance.mNotificationsHandler.configureNotification(builder);
			instance.startForeground(notificationId, builder.build());
			LOG.info("Notification created with id: " + notificationId);
		}
	}

	public static MediaEngineController getMediaEngineController() throws VideoCallingInitializationException
	{
		LOG.trace("getMediaEngineController()");
		VideoCallingService instance = getInstance();
		if (instance == null || !instance.isServiceInitialized())
		{
			throw new VideoCallingInitializationException();
		}

		return instance.mMediaEngineController;
	}

	public static EndpointController getEndpointController() throws VideoCallingInitializationException
	{
		LOG.trace("getMediaEngineController()");
		VideoCallingService instance = getInstance();
		if (instance == null || !instance.isServiceInitialized())
		{
			throw new VideoCallingInitializationException();
		}

		return instance.mEndpointController;
	}

	public static CallController getCallController() throws VideoCallingInitializationException
	{
		LOG.trace("getMediaEngineController()");
		VideoCallingService instance = getInstance();
		if (instance == null || !instance.isServiceInitialized())
		{
			throw new VideoCallingInitializationException();
		}

		return instance.mCallController;
	}

	//====================================================
	// Event Bus section
	//====================================================
	public static void registerEventBus(Object subscriber)
	{
		LOG.trace("registerEventBus()");
		// The bus is the process-wide default, so subscribers may register before the service
		// exists and still receive its later posts.
		mEventBus.register(subscriber);
	}

	public static void unregisterEventBus(Object subscriber)
	{
		LOG.trace("unregisterEventBus()");
		mEventBus.unregister(subscriber);
	}

	private static void postEvent(ServiceEvent event)
	{
		LOG.trace("postEvent(): " + event.getClass().getSimpleName());
		mEventBus.post(event);
	}

	//====================================================
	// Helper methods
	//====================================================
	/**
	 * Return instance of VideoCallingService if it is created or null if not yet or not anymore
	 * @return VideoCallingService instance or null
	 */
	private static VideoCallingService getInstance()
	{
		LOG.trace("getInstance()");

		// The lock only makes the read consistent with onCreate and onDestroy; the returned
		// reference can be destroyed right after the unlock.
		mInstanceLock.lock();
		try
		{
			return mInstance;
		}
		finally
		{
			mInstanceLock.unlock();
		}
	}

	private boolean isServiceInitialized()
	{
		LOG.debug("isServiceInitialized()");
		mMediaEngineStateLock.lock();
		try
        {
            // Every state except MEC_STATE_INITIALIZED, including MEC_STATE_FAILURE, counts as not
            // initialized.
            return mMediaEngineState == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED;
        }
        finally
        {
            mMediaEngineStateLock.unlock();
        }
	}

	private void dumpDeviceInformation()
	{
		LOG.trace("dumpDeviceInformation()");
		LOG.info("" +
				"DEVICE=" + Build.DEVICE +
				"\nMODEL=" + Build.MODEL +
				"\nSDK=" + Build.VERSION.SDK_INT);
	}

	//====================================================
	// Android Lifecycle Service
	//====================================================

	@Override
	public void onCreate()
	{
		LOG.trace("onCreate()");
		super.onCreate();

		dumpDeviceInformation();

		// The service is passed to both the constructor and initialize; the outcome arrives later
		// through onMediaEngineControllerStateChange.
		mMediaEngineController = new MediaEngineController(this);
		mMediaEngineController.initialize(this);
		mMediaEngineStateLock.lock();
		try
		{
			// Starting at NOT_INITIALIZED keeps the static getters throwing until the engine
			// reports success.
			mMediaEngineState = MediaEngineController.MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED;
		}
		finally
		{
			mMediaEngineStateLock.unlock();
		}

		mInstanceLock.lock();
		try
		{
			// Publishing the instance last means static callers never see a service whose
			// controller has not been created.
			mInstance = this;
		}
		finally
		{
			mInstanceLock.unlock();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LOG.info("onStartCommand(), intent = " + intent + ", flags = " + flags + ", startId = " + startId);
		// START_STICKY asks Android to recreate the service after it is killed; the intent can
		// then be null and is only logged.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		LOG.trace("onBind()");
		// Binding is unsupported; clients reach the service through the static accessors instead.
		return null;
	}

	@Override
	public void onDestroy()
	{
		LOG.debug("onDestroy()");
		super.onDestroy();

		// Passing true also removes the notification posted by setNotificationsHandler.
		stopForeground(true);

		try
		{
			mMediaEngineController.terminateSync();
		}
		catch(IllegalControllerStateException | IllegalHelperStateException | GeneralException e)
		{
			// Termination failures are only logged so the static instance is still cleared below.
			LOG.error("S.onDestroy() exception: " + e.getMessage());
		}

		mInstanceLock.lock();
		try
		{
			mInstance = null;
		}
		finally
		{
			mInstanceLock.unlock();
		}
	}

	//====================================================
	// MediaEngineControllerCallbacks interface
	//====================================================
	@Override
	public void onMediaEngineControllerStateChange(MediaEngineController.MediaEngineControllerState mediaEngineControllerState,
			MediaEngineController.MECInitializationFailureCode mecInitializationFailureCode)
	{
		boolean isInitialized = false;
		// The lock is held while the controllers are fetched and the state is written, so
		// isServiceInitialized cannot report initialized while the controller fields are still
		// being filled.
		mMediaEngineStateLock.lock();

		// get controllers if MEC is initialized
		if (mediaEngineControllerState == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED)
		{
			try
			{
				mEndpointController = mMediaEngineController.getEndpointController();
				mCallController = mMediaEngineController.getCallController();
			}
			catch(IllegalControllerStateException e)
			{
				// The explicit unlock is needed because this early return skips the finally below;
				// the recorded state keeps its previous value and subscribers get a failure event
				// with MEC_FAILURE_UNKNOWN.
				mMediaEngineStateLock.unlock();
				LOG.error("VCS.onMediaEngineControllerStateChange exception: " + e.getMessage());
				postEvent(new ServiceInitializedEvent(false, MediaEngineController.MECInitializationFailureCode.MEC_FAILURE_UNKNOWN));
				return;
			}
		}

		try
		{
			mMediaEngineState = mediaEngineControllerState;
		}
		finally
		{
			mMediaEngineStateLock.unlock();
		}

		// Only the two terminal states post ServiceInitializedEvent; intermediate states are just
		// recorded. For example, MEC_STATE_FAILURE with code C posts (false, C), and
		// MEC_STATE_INITIALIZED posts (true, its code).
		if (mediaEngineControllerState == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED ||
				mediaEngineControllerState == MediaEngineController.MediaEngineControllerState.MEC_STATE_FAILURE)
		{
			isInitialized = mediaEngineControllerState == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED;
			postEvent(new ServiceInitializedEvent(isInitialized, mecInitializationFailureCode));
		}
	}

	@Override
	public void onAsyncExecutorException(boolean critical, Exception exception)
	{
		// Only the critical flag reaches subscribers; the exception itself is dropped.
		postEvent(new ServiceExceptionEvent(critical));
	}

	//====================================================
	// EndpointController interface
	//====================================================
	@Override
	public void onMediaControlStateChange(EndpointController.MediaControlsState mediaControlsState, EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType)
	{
		postEvent(new MediaControlStateChangedEvent(mediaControlsState, mediaControlType));
	}

	@Override
	public void onEndpointState(EndpointHelper.EndpointState state)
	{
		postEvent(new EndpointStateChangedEvent(state));
	}

	@Override
	public void onSIPRegistrationState(EndpointHelper.SIPRegistrationState sipRegistrationState, EndpointHelper.SIPRegistrationErrorCode sipRegistrationErrorCode)
	{
		postEvent(new SIPRegistrationStateChangedEvent(sipRegistrationState, sipRegistrationErrorCode));
	}

	//====================================================
	// CallController interface
	//====================================================
	@Override
	public void onIncomingCall(String remoteDisplayName, String remoteURL, boolean isAudioOnly)
	{
		// Launching Incoming call activity over most of the other activities
		final Intent intent = new Intent(getApplicationContext(), IncomingCallActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
		// CLEAR_TOP and REORDER_TO_FRONT reuse an existing IncomingCallActivity instead of
		// stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
			| Intent.FLAG_FROM_BACKGROUND);
		// Null names and URLs are left out of the intent, so the activity must handle missing
		// extras; is_audio_only is always present.
		if (remoteDisplayName != null)
		{
			intent.putExtra("remote_display_name", remoteDisplayName);
		}
		if (remoteURL != null)
		{
			intent.putExtra("remote_url", remoteURL);
		}
		intent.putExtra("is_audio_only", isAudioOnly);
		startActivity(intent);
	}

	@Override
	public void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode)
	{
		postEvent(new OutgoingPresentationStartFailedEvent(errorCode));
	}

	@Override
	public void onCallCreated()
	{
		postEvent(new CallCreatedEvent());
	}

	@Override
	public void onCallDeclined()
	{
		postEvent(new CallDeclinedEvent());
	}

	@Override
	public void onIncomingPresentationState(boolean isPresentationActive)
	{
		postEvent(new IncomingPresentationStateChangedEvent(isPresentationActive));
	}

	@Override
	public void onOutgoingPresentationState(boolean isPresentationActive)
	{
		postEvent(new OutgoingPresentationStateChangedEvent(isPresentationActive));
	}

	@Override
	public void onCallStateChanged(CallController.CallState callState,
			CallHelper.CallFinishedErrorCode callFinishedErrorCode,
			boolean isOnHold,
			boolean hasVideo,
			CallHelper.RemotePeerType remotePeerType)
	{
		postEvent(new CallStateChangedEvent(callState, callFinishedErrorCode, isOnHold, hasVideo, remotePeerType));
	}

	@Override
	public void onStatisticsUpdated(CallStatistics callStatistics)
	{
		postEvent(new StatisticsUpdatedEvent(callStatistics));
	}

	@Override
	public void onCallPoorBandwidth()
	{
		// The flag is always true; no callback here posts the bandwidth-recovered case.
		postEvent(new PoorBandwidthEvent(true));
	}
}
