/*
 * Starts up, shuts down and restarts the media engine for video calls, and relays events between
 * the endpoint controller, the call controller and one outer listener. initialize, terminate and
 * restart each hand their work to an async executor, which calls the synchronized initializeSync
 * or terminateSync off the caller's thread. initializeSync starts a HandlerThread, takes a Wi-Fi
 * lock and builds MediaEngineHelper, EndpointController and CallController in that order;
 * terminateSync undoes this in reverse. The controller state is guarded by its own lock and moves
 * from NOT_INITIALIZED to INITIALIZED or FAILURE, and back to NOT_INITIALIZED on terminate.
 * Sub-controller events are mostly forwarded to the listener, while a few are routed from one
 * sub-controller to the other.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.WorkerThread;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MEInitializationException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.mediaengine.GeneralException;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements three callback interfaces, so the same object receives executor errors, endpoint
 * events and call events, and reports them all through mCallbacks.
 */
public class MediaEngineController implements AbstractAsyncExecutor.AbstractAsyncExecutorCallback, EndpointController.EndpointControllerCallbacks, CallController.CallControllerCallbacks {
    private final static Logger LOG = LoggerFactory.getLogger(MediaEngineController.class);

    /**
     * Receives every outward notification; assigned once in the constructor and never replaced.
     */
    private MediaEngineControllerCallbacks mCallbacks;
    /**
     * Guards only mMediaEngineControllerState. It is separate from the object monitor used by the
     * synchronized methods, so isInitialized can read the state while initializeSync or
     * terminateSync holds the monitor.
     */
    private ReentrantLock mMediaEngineControllerStateLock = new ReentrantLock();
    private MediaEngineControllerState mMediaEngineControllerState;

    /**
     * Null until the first initializeSync reaches its try block; the endpoint and call controllers
     * below are built from this helper's endpoint helper.
     */
    private MediaEngineHelper mMediaEngineHelper;
    private EndpointController mEndpointController;
    private CallController mCallController;

    /**
     * Created in initializeSync with reference counting off, so one release in terminateSync or a
     * failure path frees it however many times it was acquired.
     */
    private WifiManager.WifiLock mWifiLock;
    /**
     * Quit in terminateSync; its looper backs the Handler given to the media engine helper and the
     * call controller.
     */
    private HandlerThread mHandlerThread;

    /**
     * Failure reason sent with each state change; MEC_FAILURE_SUCCESS goes with both the
     * INITIALIZED and the NOT_INITIALIZED notifications.
     */
    public enum MECInitializationFailureCode {
        MEC_FAILURE_SUCCESS,
        MEC_FAILURE_LICENSE_EXPIRED,
        MEC_FAILURE_LICENSE_INVALID,
        MEC_FAILURE_UNKNOWN,
    }

    /**
     * Both initializeSync and terminateSync reject MEC_STATE_FAILURE, since one needs
     * NOT_INITIALIZED and the other needs INITIALIZED.
     */
    public enum MediaEngineControllerState {
        MEC_STATE_NOT_INITIALIZED,
        MEC_STATE_INITIALIZED,
        MEC_STATE_FAILURE,
    }

    /**
     * Outward events. Apart from onAsyncExecutorException and onMediaEngineControllerStateChange,
     * each method is called from the matching endpoint or call controller callback below.
     */
    public interface MediaEngineControllerCallbacks {
        void onAsyncExecutorException(boolean isCritical, Exception e);

        void onMediaEngineControllerStateChange(MediaEngineControllerState state, MECInitializationFailureCode failureCode);

        void onEndpointState(EndpointHelper.EndpointState state);

        void onSIPRegistrationState(EndpointHelper.SIPRegistrationState state, EndpointHelper.SIPRegistrationErrorCode errorCode);

        void onMediaControlStateChange(EndpointController.MediaControlsState mediaControlsState, EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType);

        void onIncomingCall(String callerName, String callerAddress, boolean isAudioOnly);

        void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode);

        void onCallStateChanged(CallController.CallState callState, CallHelper.CallFinishedErrorCode errorCode, boolean isLocalHold, boolean isHDQuality, CallHelper.RemotePeerType eRemotePeerType);

        void onCallCreated();

        void onCallDeclined();

        void onIncomingPresentationState(boolean isActive);

        void onOutgoingPresentationState(boolean isActive);

        void onStatisticsUpdated(CallStatistics callStatistics);

        void onCallPoorBandwidth();
    }

    /**
     * Only stores the listener and the starting state; nothing engine-related is created until
     * initializeSync runs.
     */
    public MediaEngineController(MediaEngineControllerCallbacks mediaEngineControllerCallbacks) {
        mCallbacks = mediaEngineControllerCallbacks;
        mMediaEngineControllerState = MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED;
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

    /**
     * This asynchronous method initializes MediaEngine subsystem and creates handler thread.
     */
    public void initialize(final Context context) {
        LOG.trace("initialize()");
        // The executor keeps weak references to this controller and the context, so a queued
        // initialization does not keep either alive.
        new InitializeAsyncExecutor(this, "MEC.initialize", context).execute();
    }

    /**
     * This asynchronous method terminates MediaEngine subsystem and stops handler thread.
     */
    public void terminate() {
        LOG.trace("terminate()");
        // Errors thrown from Run, such as the state exception when not initialized, are expected
        // to reach onAsyncExecutorException through the executor callback.
        new MediaEngineControllerAsyncExecutor(this, "MEC.terminate") {
            @Override
            public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException {
                MediaEngineController mediaEngineController = retrieveMediaEngineController();
                mediaEngineController.terminateSync();
            }
        }.execute();
    }

    public void restart(final Context context) {
        LOG.trace("restart()");
        // Terminates and then initializes in one executor, so the two steps run in sequence rather
        // than as two separate tasks.
        new RestartAsyncExecutor(this, "MEC.restart", context).execute();
    }

    /**
     * This method initializes MediaEngine subsystem and creates handler thread. It must be executed in
     * a worker thread.
     *
     * @param context Application context
     */
    @WorkerThread
    synchronized public void initializeSync(Context context) throws VideoCallingInitializationException, IllegalControllerStateException {
        LOG.trace("initializeSync()");

        // Only NOT_INITIALIZED is accepted, so a second call after success, or any call after a
        // failure, throws instead of creating a second thread and lock.
        if (getMediaEngineControllerState() != MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED) {
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        }

        // Create handler thread.
        mHandlerThread = new HandlerThread(context.getPackageName() + "-handler-thread");
        mHandlerThread.start();
        // Work posted through this handler runs on the new thread, not on the thread that called
        // initializeSync.
        final Handler handler = new Handler(mHandlerThread.getLooper());

        // Take WIFI lock
        LOG.info("Performing WiFi lock");
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, context.getPackageName() + "-wifi-call-lock");
        // With reference counting off, repeated acquires need only one release, which both the
        // failure paths and terminateSync depend on.
        mWifiLock.setReferenceCounted(false);
        mWifiLock.acquire();

        // Initialize MediaEngine
        LOG.info("Initializing MediaEngine");
        try {
            // Order matters: both controllers are given the helper's endpoint helper, so the
            // helper must be initialized before either of them is created.
            mMediaEngineHelper = new MediaEngineHelper();
            mMediaEngineHelper.initialize(context, handler);
            mEndpointController = new EndpointController(this, mMediaEngineHelper.getEndpointHelper());
            mEndpointController.initialize(context);
            mCallController = new CallController(this, context, handler, mMediaEngineHelper.getEndpointHelper());
            mCallController.initialize();
        } catch (MEInitializationException e) {
            LOG.error("MediaEngine controller initialization failure, exception: " + e.getMessage());
            mWifiLock.release();
            setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_FAILURE);
            mCallbacks.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_FAILURE, translateMEHFailureReason(e.getMediaEngineFailureCode()));
            return;
        } catch (IllegalHelperStateException | GeneralException | MENullPointerException e) {
            LOG.error("MediaEngine controller initialization failure, exception: " + e.getMessage());
            mWifiLock.release();
            setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_FAILURE);
            mCallbacks.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_FAILURE, MECInitializationFailureCode.MEC_FAILURE_UNKNOWN);
            return;
        }

        LOG.info("Initialization completed, notifying.");
        // The state is set before notifying, so a listener that calls isInitialized or
        // getEndpointController from the callback sees the controller as ready.
        setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_INITIALIZED);
        mCallbacks.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_INITIALIZED, MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
    }

    /**
     * This method terminates MediaEngine subsystem and stops handler thread. It must be executed in
     * a worker thread.
     */
    @WorkerThread
    synchronized public void terminateSync() throws IllegalControllerStateException, IllegalHelperStateException, GeneralException {
        LOG.trace("initializeSync()");

        // Only INITIALIZED is accepted; from NOT_INITIALIZED or FAILURE this throws before
        // anything is torn down.
        if (!isInitialized()) {
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        }

        // Terminate MediaEngine
        mCallController.terminate();
        mEndpointController.terminate();

        try {
            mMediaEngineHelper.terminate();
        } catch (IllegalHelperStateException | MENullPointerException e) {
            LOG.error("MediaEngineHelper termination failure, exception: " + e.getMessage());
        }

        // Release WIFI lock
        mWifiLock.release();

        // Stop handler thread.
        mHandlerThread.quit();

        // After this, initializeSync will accept a new start, which restart relies on.
        setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED);
        mCallbacks.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED, MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
    }

    /**
     * Throws unless INITIALIZED, so callers never get the null controller held before
     * initialization.
     */
    synchronized public EndpointController getEndpointController() throws IllegalControllerStateException {
        LOG.trace("getEndpointController()");
        if (!isInitialized()) {
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        }
        return mEndpointController;
    }

    synchronized public CallController getCallController() throws IllegalControllerStateException {
        LOG.trace("getCallController()");
        if (!isInitialized()) {
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        }
        return mCallController;
    }

    synchronized public MediaEngineHelper.MediaEngineState getState() throws IllegalControllerStateException {
        LOG.trace("getState()");
        // Reads the helper directly rather than the controller state, giving
        // ME_STATE_NOT_INITIALIZED before a helper exists.
        return mMediaEngineHelper != null ? mMediaEngineHelper.getState() : MediaEngineHelper.MediaEngineState.ME_STATE_NOT_INITIALIZED;
    }

    synchronized public MediaEngineHelper.MediaEngineFailureCode getFailureCode() throws IllegalControllerStateException {
        LOG.trace("getFailureCode()");
        // Before a helper exists, this reports ME_FAILURE_SUCCESS.
        return mMediaEngineHelper != null ? mMediaEngineHelper.getFailureCode() : MediaEngineHelper.MediaEngineFailureCode.ME_FAILURE_SUCCESS;
    }

    // ------------------------------------------------------------------------
    // Public methods relating to controller's state
    // ------------------------------------------------------------------------
    public boolean isInitialized() {
        // Not synchronized; it takes only the state lock, so it does not wait for initializeSync
        // or terminateSync.
        return getMediaEngineControllerState() == MediaEngineControllerState.MEC_STATE_INITIALIZED;
    }


    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------

    private MediaEngineControllerState getMediaEngineControllerState() {
        // Reads and writes of the state go through this lock so that threads calling in from
        // outside see the latest value.
        mMediaEngineControllerStateLock.lock();
        try {
            return mMediaEngineControllerState;
        } finally {
            mMediaEngineControllerStateLock.unlock();
        }
    }

    private void setMediaEngineControllerState(MediaEngineControllerState mediaEngineControllerState) {
        mMediaEngineControllerStateLock.lock();
        try {
            mMediaEngineControllerState = mediaEngineControllerState;
        } finally {
            mMediaEngineControllerStateLock.unlock();
        }
    }

    /**
     * Maps helper failure codes onto the controller's own codes; any value without its own case
     * falls to MEC_FAILURE_UNKNOWN.
     */
    private static MECInitializationFailureCode translateMEHFailureReason(MediaEngineHelper.MediaEngineFailureCode mediaEngineFailureCode) {
        MECInitializationFailureCode mecCode;

        switch (mediaEngineFailureCode) {
            case ME_FAILURE_SUCCESS:
                mecCode = MECInitializationFailureCode.MEC_FAILURE_SUCCESS;
                break;
            case ME_FAILURE_LICENSE_EXPIRED:
                mecCode = MECInitializationFailureCode.MEC_FAILURE_LICENSE_EXPIRED;
                break;
            case ME_FAILURE_LICENSE_INVALID:
                mecCode = MECInitializationFailureCode.MEC_FAILURE_LICENSE_INVALID;
                break;
            default:
                mecCode = MECInitializationFailureCode.MEC_FAILURE_UNKNOWN;
        }

        return mecCode;
    }

    // MediaEngineController callbacks (called from AbstractAsyncExecutor)
    @Override
    public void onAsyncExecutorException(boolean isCritical, Exception e) {
        // Reached when an executor created by this class reports an error; forwarded unchanged.
        LOG.trace("onAsyncExecutorException(): isCritical" + isCritical);
        mCallbacks.onAsyncExecutorException(isCritical, e);
    }

    // Endpoint controller callbacks

    /**
     * Called when an exception occurred in endpoint controller's async executor
     *
     * @param isCritical Set to true if controller considers exception as critical.
     * @param e          Exception object containing details of error.
     */
    @Override
    public void onEndpointControllerAsyncExecutorException(boolean isCritical, Exception e) {
        LOG.trace("onEndpointControllerAsyncExecutorException(): isCritical" + isCritical);
        // Endpoint and call controller executor errors go to the same listener method as this
        // controller's own errors, so the listener cannot tell their source apart.
        mCallbacks.onAsyncExecutorException(isCritical, e);
    }

    /**
     * Called when media control state is updated.
     *
     * @param state Current media controls state.
     * @param type  Set of indicators describing what media parameters were updated.
     */
    @Override
    public void onMediaControlStateChange(EndpointController.MediaControlsState state, EnumSet<EndpointController.MediaControlsState.Flag> type) {
        LOG.trace("onMediaControlStateChange(): mediaControlType=" + type);
        // The call controller is updated before the outer listener, so the call side already
        // reflects the new media state when the listener is notified.
        mCallController.onMediaControlStateChange(state, type);
        mCallbacks.onMediaControlStateChange(state, type);
    }

    /**
     * Called when incoming call is detected; forwarded to the call controller.
     *
     * @param call                Call object
     * @param isSupportedBySystem Whether the call has been attached
     */
    @Override
    public void onIncomingCall(CallHelper call, boolean isSupportedBySystem) {
        LOG.trace("onIncomingCall()");
        // The helper-level call goes to the call controller; the listener is only told when the
        // call controller calls back with display name and address.
        mCallController.onIncomingCall(call, isSupportedBySystem);
    }

    /**
     * Called when Endpoint state changes; forwarded to the callbacks.
     */
    @Override
    public void onEndpointState(EndpointHelper.EndpointState state) {
        LOG.trace("onEndpointState(): state=" + state);
        mCallbacks.onEndpointState(state);
    }

    /**
     * Called when sip registration state changed
     *
     * @param eSIPRegState      SIP registration state.
     * @param eSIPRegErrorCode  SIP registration error code.
     */
    @Override
    public void onSIPRegistrationState(EndpointHelper.SIPRegistrationState eSIPRegState, EndpointHelper.SIPRegistrationErrorCode eSIPRegErrorCode) {
        LOG.trace("onSIPRegistrationState(): state=" + eSIPRegState + ", errorCode=" + eSIPRegErrorCode);
        mCallbacks.onSIPRegistrationState(eSIPRegState, eSIPRegErrorCode);
    }

    /**
     * Routes a conference invitation from the endpoint controller to the call controller without
     * notifying the listener.
     */
    @Override
    public void onCalledIntoConference(ConferenceHelper conferenceHelper, String mcuOutgoingCallID) {
        LOG.trace("onCalledIntoConference()");
        mCallController.onCalledIntoConference(conferenceHelper, mcuOutgoingCallID);
    }

    // Call controller callbacks
    @Override
    public void onCallControllerAsyncExecutorException(boolean isCritical, Exception e) {
        LOG.trace("onCallControllerAsyncExecutorException(): isCritical" + isCritical);
        mCallbacks.onAsyncExecutorException(isCritical, e);
    }

    /**
     * Called by the call controller and passed to the endpoint controller, which owns the media
     * controls.
     */
    @Override
    public void setMediaControls(EndpointController.MediaControlsState mediaControlsState, EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType) {
        LOG.trace("setMediaControls()");
        mEndpointController.setMediaControlsState(mediaControlsState, mediaControlType);
    }

    @Override
    public EndpointController.MediaControlsState getMediaControlsState() {
        LOG.trace("getMediaControlsState()");
        // Returns null if the endpoint controller throws its state exception, so callers must
        // handle a null state.
        EndpointController.MediaControlsState state = null;
        try {
            state = mEndpointController.getMediaControlsState();
        } catch (IllegalControllerStateException e) {
            LOG.error("MEC.getMediaControls(): " + e.getMessage());
        }
        return state;
    }

    @Override
    public void onIncomingCall(String displayName, String address, boolean isAudioCall) {
        LOG.trace("onIncomingCall()");
        mCallbacks.onIncomingCall(displayName, address, isAudioCall);
    }

    @Override
    public void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode) {
        LOG.trace("onOutgoingPresentationStartFailed()");
        mCallbacks.onOutgoingPresentationStartFailed(errorCode);
    }

    @Override
    public void onCallCreated() {
        LOG.trace("onCallCreated()");
        mCallbacks.onCallCreated();
    }

    @Override
    public void onCallDeclined() {
        LOG.trace("onCallDeclined()");
        mCallbacks.onCallDeclined();
    }

    @Override
    public void onIncomingPresentationState(boolean isActive) {
        LOG.trace("onIncomingPresentationState()");
        mCallbacks.onIncomingPresentationState(isActive);
    }

    @Override
    public void onOutgoingPresentationState(boolean isActive) {
        LOG.trace("onOutgoingPresentationState()");
        mCallbacks.onOutgoingPresentationState(isActive);
    }

    @Override
    public void onCallStateChanged(CallController.CallState callState, CallHelper.CallFinishedErrorCode errorCode, boolean isLocalHold, boolean isHDQuality, CallHelper.RemotePeerType eRemotePeerType) {
        LOG.trace("onCallStateChanged()");
        mCallbacks.onCallStateChanged(callState, errorCode, isLocalHold, isHDQuality, eRemotePeerType);
    }

    @Override
    public void onStatisticsUpdated(CallStatistics callStatistics) {
        LOG.trace("onStatisticsUpdated()");
        mCallbacks.onStatisticsUpdated(callStatistics);
    }

    /**
     * Forwarded without a trace log, unlike the other callbacks.
     */
    @Override
    public void onCallPoorBandwidth() {
        mCallbacks.onCallPoorBandwidth();
    }

    // ------------------------------------------------------------------------
    // Private classes
    // ------------------------------------------------------------------------

    private abstract class MediaEngineControllerAsyncExecutor extends AbstractAsyncExecutor {
        /**
         * A weak reference, so a pending executor does not keep the controller alive after its
         * owner releases it.
         */
        WeakReference<MediaEngineController> mWeakMediaEngineController;

        public MediaEngineControllerAsyncExecutor(MediaEngineController mediaEngineController, String calleeName) {
            super(mediaEngineController, calleeName);
            mWeakMediaEngineController = new WeakReference<>(mediaEngineController);
        }

        /**
         * Throws instead of returning null once the controller has been collected, so Run never
         * calls into a missing controller.
         */
        protected MediaEngineController retrieveMediaEngineController() throws VideoCallingInitializationException {
            MediaEngineController mediaEngineController = mWeakMediaEngineController.get();
            if (mediaEngineController == null) {
                // Controller object is no longer available.
                throw new VideoCallingInitializationException();
            }
            return mediaEngineController;
        }
    }

    /**
     * Keeps the context weakly as well, so the executor does not hold it alive while the task
     * waits to run.
     */
    private class InitializeAsyncExecutor extends MediaEngineControllerAsyncExecutor {
        private WeakReference<Context> mWeakContext;

        public InitializeAsyncExecutor(MediaEngineController mediaEngineController, String calleeName, Context context) {
            super(mediaEngineController, calleeName);
            mWeakContext = new WeakReference<>(context);
        }

        @Override
        public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MEInitializationException, GeneralException, MENullPointerException {
            LOG.trace("MEC.initialize.Run()");
            Context context = mWeakContext.get();
            // If the context has already been collected, initialization is silently skipped and no
            // state change is reported.
            if (context != null) {
                retrieveMediaEngineController().initializeSync(context);
            }
        }
    }

    /**
     * Unlike terminate followed by initialize, this runs both steps in one task and holds the
     * controller across them.
     */
    private class RestartAsyncExecutor extends MediaEngineControllerAsyncExecutor {
        private WeakReference<Context> mWeakContext;

        public RestartAsyncExecutor(MediaEngineController mediaEngineController, String calleeName, Context context) {
            super(mediaEngineController, calleeName);
            mWeakContext = new WeakReference<>(context);
        }

        @Override
        public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MEInitializationException, GeneralException, MENullPointerException {
            LOG.trace("MEC.restart.Run()");
            MediaEngineController mediaEngineController = retrieveMediaEngineController();
            // This throws unless the controller is INITIALIZED, so a restart from NOT_INITIALIZED
            // or FAILURE stops here and never initializes.
            mediaEngineController.terminateSync();

            Context context = mWeakContext.get();
            // If the context has been collected, the controller is left terminated in
            // NOT_INITIALIZED.
            if (context != null) {
                mediaEngineController.initializeSync(context);
            }
        }
    }

    /**
     * Puts the rejected state in the message, for example "state=MEC_STATE_FAILURE", to help
     * diagnose which precondition failed.
     */
    private class IllegalMediaEngineControllerStateException extends IllegalControllerStateException {
        public IllegalMediaEngineControllerStateException(MediaEngineControllerState mediaEngineControllerState) {
            super("Illegal state of MediaEngineController object: state=" + mediaEngineControllerState);
        }
    }
}
