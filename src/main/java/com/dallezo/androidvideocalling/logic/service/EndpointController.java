/*
 * Wraps an EndpointHelper so the app can start and stop the media endpoint, push SIP settings read
 * from the default SharedPreferences, and drive the camera, speaker and microphone controls. Most
 * control requests are wrapped in an EndpointControllerAsyncExecutor whose Run() reaches the
 * controller through a weak reference and calls the helper. Each change then refreshes the cached
 * MediaControlsState by reading the helper back and reports the result through
 * EndpointControllerCallbacks. Helper events arrive through EndpointHelperCallback and are
 * forwarded to the same callbacks, with the incoming-call event extended by whether the call
 * activity is attached. Methods that check the controller state need initialize() to have
 * completed first and throw IllegalEndpointControllerStateException otherwise.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.support.v7.preference.PreferenceManager;
import android.view.SurfaceView;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineConfiguration;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.mediaengine.GeneralException;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves both as the listener handed to the helper in initialize() and as the object passed to
 * each of its own executors, which is also an AbstractAsyncExecutorCallback.
 */
public class EndpointController
        implements
            EndpointHelper.EndpointHelperCallback,
            AbstractAsyncExecutor.AbstractAsyncExecutorCallback
{
    private static final Logger LOG = LoggerFactory.getLogger(EndpointController.class);

    /**
     * Everything the controller reports goes through this interface: executor failures, forwarded
     * helper events, and a media-control snapshot after every change.
     */
    public interface EndpointControllerCallbacks {
        void onEndpointControllerAsyncExecutorException(boolean isCritical, Exception exception);
        void onEndpointState(EndpointHelper.EndpointState endpointState);
        void onSIPRegistrationState(final EndpointHelper.SIPRegistrationState sipRegistrationState,
                                    final EndpointHelper.SIPRegistrationErrorCode sipRegistrationErrorCode);
        /**
         * The boolean is the attached flag read at the moment the helper reports the call.
         */
        void onIncomingCall(CallHelper callHelper, boolean isCallActivityAttached);
        void onCalledIntoConference(ConferenceHelper conferenceHelper, String callID);
        /**
         * The EnumSet names which fields of the snapshot were refreshed from the helper; the other
         * fields hold cached values.
         */
        void onMediaControlStateChange(final MediaControlsState mediaControlsState,
                                       final EnumSet<MediaControlsState.Flag> mediaControlType);
    }

    /**
     * Starts as NOT_INITIALIZED in the constructor, becomes INITIALIZED only at the end of a
     * successful initialize(), and goes back to NOT_INITIALIZED after terminate().
     */
    public enum EndpointControllerState {
        EPC_STATE_NOT_INITIALIZED,
        EPC_STATE_INITIALIZED
    }

    /**
     * Plain mutable holder for the four media controls; a Flag set picks which fields matter, so
     * setMediaControlsStateSync ignores fields whose flag is absent and onMediaControlStateChange
     * keeps the cached value for them.
     */
    public static class MediaControlsState {
        public enum Flag {CAMERA_TYPE, CAMERA_MUTE, SPEAKER_MUTE, MIC_MUTE};
        /**
         * Holds all four flags, for callers that want every field applied or refreshed at once.
         */
        public static final EnumSet<Flag> ALL_TYPES = EnumSet.allOf(Flag.class);

        public EndpointHelper.CameraType mCameraType;
        public boolean mIsCameraMuted, mIsSpeakerMuted, mIsMicMuted;

        /**
         * Front camera with nothing muted, the same values resetMediaState requests from the
         * helper.
         */
        public MediaControlsState() {
            this(EndpointHelper.CameraType.CAMERA_FRONT, false, false, false);
        }

        public MediaControlsState(EndpointHelper.CameraType cameraType,
                                  boolean isCameraMuted, boolean isSpeakerMuted, boolean isMicMuted) {
            mCameraType = cameraType;
            mIsCameraMuted = isCameraMuted;
            mIsSpeakerMuted = isSpeakerMuted;
            mIsMicMuted = isMicMuted;
        }

        /**
         * Field-by-field copy; all four fields are an enum or primitives, so changing the copy
         * never touches the source.
         */
        public MediaControlsState(final MediaControlsState o) {
            this(o.mCameraType, o.mIsCameraMuted, o.mIsSpeakerMuted, o.mIsMicMuted);
        }
    }

    /**
     * Read and written only through getEndpointControllerState()/setEndpointControllerState(),
     * which take mEndpointControllerStateLock.
     */
    private EndpointControllerState    mEndpointControllerState;
    private ReentrantLock              mEndpointControllerStateLock = new ReentrantLock();

    /**
     * Receives this controller as its listener in initialize(), not in the constructor.
     */
    private EndpointHelper             mEndpointHelper;

    /**
     * Cache of the values last read back from the helper; resetMediaState and
     * onMediaControlStateChange write it under mMediaControlsStateLock, and getMediaControlsState
     * hands out copies.
     */
    MediaControlsState mMediaControlsState = new MediaControlsState();
    private ReentrantLock              mMediaControlsStateLock = new ReentrantLock();
    /**
     * These three flags record which media detachActivity muted; attachActivity unmutes exactly
     * those and clears them, and initialize() resets them to false.
     */
    private boolean                    mUnMuteVideoOnRestore;
    private boolean                    mUnMuteSpeakerOnRestore;
    private boolean                    mUnMuteMicrophoneOnRestore;

    /**
     * Guarded by mIsCallActivityAttachedLock because it is set by attach/detach and read when the
     * helper reports an incoming call.
     */
    private boolean                    mIsCallActivityAttached;
    private ReentrantLock              mIsCallActivityAttachedLock = new ReentrantLock();

    private EndpointControllerCallbacks mCallbacks;

    /**
     * Only stores the collaborators; the helper is not initialized here, so the controller stays
     * NOT_INITIALIZED until initialize() is called.
     */
    public EndpointController(EndpointControllerCallbacks callbacks,
                              EndpointHelper endpointHelper) {
        mCallbacks = callbacks;
        mEndpointHelper = endpointHelper;
        setEndpointControllerState(EndpointControllerState.EPC_STATE_NOT_INITIALIZED);
    }

    /**
     * Order matters: the helper is initialized with this controller as listener, then the
     * preferences are stored on the helper and applied by updateConfiguration(), then media is
     * reset. The state becomes INITIALIZED only after every step succeeds, so if any step throws,
     * the controller stays NOT_INITIALIZED.
     */
    @WorkerThread
    void initialize(Context context)
            throws
            IllegalControllerStateException,
            IllegalHelperStateException,
            GeneralException,
            MENullPointerException
    {
        LOG.trace("initialize()");
        // A second initialize() without terminate() in between fails here, before the helper is
        // touched.
        if(isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        LOG.info("Initializing ME.Endpoint");

        mEndpointHelper.initialize(this);
        updateApplicationPreferences(context);
        mEndpointHelper.updateConfiguration();

        // Sets front camera and unmuted media on the helper and seeds the cache from what the
        // helper then reports.
        resetMediaState();
        // Clears leftover restore flags so an attachActivity() after re-initialization does not
        // unmute anything.
        mUnMuteVideoOnRestore = mUnMuteSpeakerOnRestore = mUnMuteMicrophoneOnRestore = false;

        // The activity counts as detached until attachActivity() is called.
        setIsCallActivityAttached(false);
        setEndpointControllerState(EndpointControllerState.EPC_STATE_INITIALIZED);
    }

    /**
     * Allowed only when initialized; the state drops to NOT_INITIALIZED only after the helper
     * terminates without throwing, otherwise it stays INITIALIZED.
     */
    @WorkerThread
    void terminate()
            throws
            IllegalControllerStateException,
            IllegalHelperStateException,
            GeneralException
    {
        LOG.trace("terminate()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        LOG.info("Terminating ME.Endpoint");
        mEndpointHelper.terminate();
        setEndpointControllerState(EndpointControllerState.EPC_STATE_NOT_INITIALIZED);
    }

    /**
     * Reads the state through the locked getter, so it can be called from any thread.
     */
    boolean isEndpointControllerInitialized() {
        return (getEndpointControllerState() == EndpointControllerState.EPC_STATE_INITIALIZED);
    }

    /**
     * Requests the defaults and then reads each value back instead of assuming the request took
     * effect, so the cache matches what the helper reports. The helper calls run outside the lock;
     * only the four assignments are made while holding it.
     */
    @WorkerThread
    private void resetMediaState() throws IllegalHelperStateException, GeneralException {
        mEndpointHelper.selectCamera(EndpointHelper.CameraType.CAMERA_FRONT);
        mEndpointHelper.muteCamera(false);
        mEndpointHelper.muteSpeaker(false);
        mEndpointHelper.muteMicrophone(false);
        final EndpointHelper.CameraType cameraType = mEndpointHelper.getCameraType();
        final boolean isCameraMuted = mEndpointHelper.isVideoMuted();
        final boolean isSpeakerMuted = mEndpointHelper.isSpeakerMuted();
        final boolean isMicMuted = mEndpointHelper.isMicrophoneMuted();
        mMediaControlsStateLock.lock();
        mMediaControlsState.mCameraType = cameraType;
        mMediaControlsState.mIsCameraMuted = isCameraMuted;
        mMediaControlsState.mIsSpeakerMuted = isSpeakerMuted;
        mMediaControlsState.mIsMicMuted = isMicMuted;
        mMediaControlsStateLock.unlock();
    }

    /** Returns true if the endpoint can operate or false if it can't */
    public boolean isOperational() throws IllegalControllerStateException, IllegalHelperStateException {
        // State queries like this one go straight to the helper and are not cached.
        LOG.trace("isOperational");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        return mEndpointHelper.isOperational();
    }

    /** Returns true if a network failure is reported */
    public boolean isNetworkDown() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("isNetworkDown");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        return mEndpointHelper.isNetworkDown();
    }

    /**
     * Returns the helper's current endpoint state on demand; changes are also pushed through
     * onEndpointState.
     */
    public EndpointHelper.EndpointState getEndpointState()
            throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("getEndpointState()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        return mEndpointHelper.getEndpointState();
    }

    public EndpointHelper.SIPRegistrationState getSIPRegistrationStatus()
            throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("getSIPRegistrationStatus()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        return mEndpointHelper.getSIPRegistrationStatus();
    }

    public EndpointHelper.SIPRegistrationErrorCode getSIPRegistrationErrorCode()
            throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("getSIPRegistrationErrorCode()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        return mEndpointHelper.getSIPRegistrationErrorCode();
    }

    /** Returns a copy of the current MediaControlsState */
    public MediaControlsState getMediaControlsState() throws IllegalControllerStateException {
        // The copy is built under the lock, so the caller gets the four fields from one consistent
        // moment and cannot change the cache.
        LOG.trace("getMediaControlsState()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        mMediaControlsStateLock.lock();
        try {
            return new MediaControlsState(mMediaControlsState);
        } finally {
            mMediaControlsStateLock.unlock();
        }
    }

    /** Reloads preferences and applies SIP settings asynchronously */
    public void updateEndpointConfiguration(Context context)
            throws IllegalControllerStateException {
        // The state is checked and the preferences are read on the caller's thread; only the three
        // helper update calls are deferred to the executor.
        LOG.trace("updateEndpointConfiguration()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());

        // Stores the SIP registration and proxy configuration on the helper before the task below
        // applies it.
        updateApplicationPreferences(context);

        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.updateEndpointConfiguration") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalHelperStateException,
                    GeneralException,
                    MENullPointerException
            {
                LOG.trace("updateEndpointConfiguration.Run()");
                // retrieveEndpointController() throws VideoCallingInitializationException if the
                // controller is no longer reachable, so the updates are skipped in that case.
                EndpointHelper endpointHelper = retrieveEndpointController().mEndpointHelper;
                // Settings are applied in a fixed order: general SIP settings, then registration,
                // then proxy.
                endpointHelper.updateSipSettings();
                endpointHelper.updateSIPRegistrationSettings();
                endpointHelper.updateSipProxySettings();
            }
        }.execute();
    }

    /** Initiate SIP registration now */
    public void sipRegisterNow() throws IllegalControllerStateException {
        // The initialization check happens only here at call time; Run() itself does not check the
        // state again.
        LOG.trace("sipRegisterNow()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.sipRegisterNow") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalHelperStateException,
                    GeneralException,
                    MENullPointerException
            {
                LOG.trace("sipRegisterNow.Run()");
                retrieveEndpointController().mEndpointHelper.sipRegisterNow();
            }
        }.execute();
    }

    /** Update ME.Endpoint accordingly to new value of device rotation */
    public void setDeviceRotation(final int rotation) {
        // No initialization check is made here; the rotation value is passed unchanged to
        // setOrientation() when the task runs.
        LOG.trace("setDeviceRotation(): rotation=" + rotation);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.setDeviceRotation") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                LOG.trace("setDeviceRotation.Run(): rotation=" + rotation);
                retrieveEndpointController().mEndpointHelper.setOrientation(rotation);
            }
        }.execute();
    }

    /** Mute/unmute microphone, true = mic mute */
    public void muteMicrophone(final boolean mute) {
        // The task first changes the helper and then calls onMediaControlStateChange with
        // MIC_MUTE, which reads the real mute state back, updates the cache and notifies the
        // callbacks; muteSpeaker, muteCamera and toggleCamera follow the same pattern with their
        // own flag.
        LOG.trace("muteMicrophone(): mute=" + mute);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.muteMicrophone") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                LOG.trace("muteMicrophone.Run(): mute=" + mute);
                EndpointController endpointController = retrieveEndpointController();
                endpointController.mEndpointHelper.muteMicrophone(mute);
                endpointController.onMediaControlStateChange(
                        EnumSet.of(MediaControlsState.Flag.MIC_MUTE));
            }
        }.execute();
    }

    /** Mute/unmute speaker, true = speaker mute */
    public void muteSpeaker(final boolean mute) {
        LOG.trace("muteSpeaker(): mute=" + mute);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.muteSpeaker") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                LOG.trace("muteSpeaker.Run(): mute=" + mute);
                EndpointController endpointController = retrieveEndpointController();
                endpointController.mEndpointHelper.muteSpeaker(mute);
                endpointController.onMediaControlStateChange(
                        EnumSet.of(MediaControlsState.Flag.SPEAKER_MUTE));
            }
        }.execute();
    }

    /** Mute camera, true = camera mute */
    public void muteCamera(final boolean mute) {
        // Muting the camera goes through muteCamera on the helper, and the refresh reads
        // isVideoMuted() for the CAMERA_MUTE field.
        LOG.trace("muteCamera(): mute=" + mute);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.muteCamera") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                LOG.trace("muteCamera.Run(): mute=" + mute);
                EndpointController endpointController = retrieveEndpointController();
                endpointController.mEndpointHelper.muteCamera(mute);
                endpointController.onMediaControlStateChange(
                        EnumSet.of(MediaControlsState.Flag.CAMERA_MUTE));
            }
        }.execute();
    }

    /** Select rear/front camera */
    public void toggleCamera(final EndpointHelper.CameraType cameraType) {
        // Selects the given camera type rather than switching between the two; only CAMERA_TYPE is
        // refreshed afterwards.
        LOG.trace("toggleCamera(): cameraType=" + cameraType);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.toggleCamera") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                EndpointController endpointController = retrieveEndpointController();
                endpointController.mEndpointHelper.selectCamera(cameraType);
                endpointController.onMediaControlStateChange(
                        EnumSet.of(MediaControlsState.Flag.CAMERA_TYPE));
            }
        }.execute();
    }

    /** Applies the media controls selected by mediaControlType (microphone, speaker, camera mute
     and rear/front camera) asynchronously */
    public void setMediaControlsState(final MediaControlsState mediaControlsState,
                                      final EnumSet<MediaControlsState.Flag> mediaControlType) {
        // Logs all four fields even though only the flagged ones are applied.
        LOG.trace("setMediaControlsState(): cameraType="
                + mediaControlsState.mCameraType
                + ", isCameraMuted=" + mediaControlsState.mIsCameraMuted
                + ", isSpeakerMuted=" + mediaControlsState.mIsSpeakerMuted
                + ", isMicMuted=" + mediaControlsState.mIsMicMuted);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.setMediaControlsState") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                // Delegating to the synchronous version means its initialization check runs on the
                // executor, so an uninitialized controller fails inside Run() rather than at the
                // call.
                retrieveEndpointController().setMediaControlsStateSync(
                        mediaControlsState, mediaControlType);
            }
        }.execute();
    }

    /** The function does the same job as setMediaControlsState() but runs directly in the caller thread */
    public void setMediaControlsStateSync(
            MediaControlsState mediaControlsState,
            EnumSet<MediaControlsState.Flag> mediaControlType)
            throws IllegalControllerStateException, IllegalHelperStateException, GeneralException {
        LOG.trace("setMediaControlsStateSync(): cameraType="
                + mediaControlsState.mCameraType
                + ", isCameraMuted=" + mediaControlsState.mIsCameraMuted
                + ", isSpeakerMuted=" + mediaControlsState.mIsSpeakerMuted
                + ", isMicMuted=" + mediaControlsState.mIsMicMuted);
        // Applies the flagged fields in a fixed order: camera type, camera mute, speaker,
        // microphone. For example, the set {MIC_MUTE} with mIsMicMuted true only mutes the
        // microphone and ignores the other three fields. An empty set makes no helper calls but
        // still sends the cached state to the callbacks.
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        if(mediaControlType.contains(MediaControlsState.Flag.CAMERA_TYPE)) {
            mEndpointHelper.selectCamera(mediaControlsState.mCameraType);
        }
        if(mediaControlType.contains(MediaControlsState.Flag.CAMERA_MUTE)) {
            mEndpointHelper.muteCamera(mediaControlsState.mIsCameraMuted);
        }
        if(mediaControlType.contains(MediaControlsState.Flag.SPEAKER_MUTE)) {
            mEndpointHelper.muteSpeaker(mediaControlsState.mIsSpeakerMuted);
        }
        if(mediaControlType.contains(MediaControlsState.Flag.MIC_MUTE)) {
            mEndpointHelper.muteMicrophone(mediaControlsState.mIsMicMuted);
        }
        // Refreshes only the fields that were applied, reading their real values from the helper.
        onMediaControlStateChange(mediaControlType);
    }

    /** Show self-view, true = show */
    public void showSelfVideo(final boolean show, final SurfaceView surfaceView) {
        // The SurfaceView is held weakly so the queued task does not keep the view alive; if it
        // has been collected before Run(), the helper receives null.
        LOG.trace("showSelfVideo(): show=" + show);
        final WeakReference<SurfaceView> weakSurfaceView = new WeakReference<SurfaceView>(surfaceView);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.showSelfVideo") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException,
                    GeneralException
            {
                LOG.trace("showSelfVideo.Run(): show=" + show);
                final EndpointController endpointController = retrieveEndpointController();
                endpointController.mEndpointHelper.showSelfVideo(show, weakSurfaceView.get());
            }
        }.execute();
    }

    /**
     * Same as showSelfVideo but runs on the caller's thread, keeps a strong reference and checks
     * the controller state first.
     */
    public void showSelfVideoSync(boolean show, SurfaceView surfaceView)
                    throws IllegalControllerStateException, IllegalHelperStateException, GeneralException {
        LOG.trace("showSelfVideoSync(): show=" + show);
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        mEndpointHelper.showSelfVideo(show, surfaceView);
    }

    /** Marks the call activity as attached and unmutes the media that was auto-muted on detach */
    @MainThread
    public void attachActivity()
            throws IllegalControllerStateException {
        LOG.trace("attachActivity()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        // Marked attached before the unmute task is queued, so an incoming call reported in
        // between already sees the activity as attached.
        setIsCallActivityAttached(true);

        //don't change camera
        final MediaControlsState mediaControlsState
                = new MediaControlsState(EndpointHelper.CameraType.CAMERA_FRONT, false,
                    false, false);
        // Each restore flag is consumed and cleared, so a second attach without a detach in
        // between sends an empty set. Example: detach muted camera and microphone while the
        // speaker was already muted; here the set becomes {CAMERA_MUTE, MIC_MUTE} and the speaker
        // stays muted.
        final EnumSet<MediaControlsState.Flag> mediaControlType = EnumSet.noneOf(MediaControlsState.Flag.class);
        if(mUnMuteVideoOnRestore) {
            mediaControlType.add(MediaControlsState.Flag.CAMERA_MUTE);
            mUnMuteVideoOnRestore = false;
        }
        if(mUnMuteMicrophoneOnRestore) {
            mediaControlType.add(MediaControlsState.Flag.MIC_MUTE);
            mUnMuteMicrophoneOnRestore = false;
        }
        if(mUnMuteSpeakerOnRestore) {
            mediaControlType.add(MediaControlsState.Flag.SPEAKER_MUTE);
            mUnMuteSpeakerOnRestore = false;
        }
        // Runs asynchronously, unlike detachActivity, so the media may still be muted when this
        // method returns.
        setMediaControlsState(mediaControlsState, mediaControlType);
    }

    /** Marks the call activity as detached and mutes all unmuted media, remembering it for restore
     Note: blocks the caller as the media state is changed synchronously */
    @MainThread
    public void detachActivity()
            throws IllegalControllerStateException, IllegalHelperStateException, GeneralException {
        LOG.trace("detachActivity()");
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        // Marked detached first, so incoming calls from here on are reported with
        // isCallActivityAttached false.
        setIsCallActivityAttached(false);

        //auto mute for leaving foreground
        //CameraType doesn't matter, the camera type flag is not set
        boolean isCameraMuted, isMicMuted, isSpeakerMuted;
        // Only the three mute fields are copied under the lock; the decisions below use this
        // snapshot.
        mMediaControlsStateLock.lock();
        try {
            isCameraMuted = mMediaControlsState.mIsCameraMuted;
            isMicMuted    = mMediaControlsState.mIsMicMuted;
            isSpeakerMuted= mMediaControlsState.mIsSpeakerMuted;
        } finally {
            mMediaControlsStateLock.unlock();
        }
        // Every flagged medium is muted; the camera type is ignored because CAMERA_TYPE is never
        // added.
        final MediaControlsState mediaControlsState
                = new MediaControlsState(EndpointHelper.CameraType.CAMERA_FRONT, true, true, true);
        // A medium that is already muted gets no flag and keeps its restore flag unchanged, so
        // attachActivity will not unmute something the user muted.
        final EnumSet<MediaControlsState.Flag> mediaControlType = EnumSet.noneOf(MediaControlsState.Flag.class);
        if(!isCameraMuted) { //(un)mute video according to current state (not according to previous state)
            mUnMuteVideoOnRestore = true;
            mediaControlType.add(MediaControlsState.Flag.CAMERA_MUTE);
        }
        if(!isMicMuted) { //(un)mute microphone according to current state (not according to previous state)
            mUnMuteMicrophoneOnRestore = true;
            mediaControlType.add(MediaControlsState.Flag.MIC_MUTE);
        }
        if(!isSpeakerMuted) { //(un)mute speaker according to current state (not according to previous state)
            mUnMuteSpeakerOnRestore = true;
            mediaControlType.add(MediaControlsState.Flag.SPEAKER_MUTE);
        }
        // Runs synchronously, so the helper has muted the media and the cache is refreshed before
        // this method returns.
        setMediaControlsStateSync(mediaControlsState, mediaControlType);
    }

    /** To be called whenever the unregistered display name is changed */
    public void setSipDisplayNameUnregistered(final String sipDisplayNameUnregistered)
            throws IllegalControllerStateException, IllegalHelperStateException,
                   MENullPointerException, GeneralException {
        // The name is stored on the helper at once on the caller's thread; updateSipSettings()
        // then applies it on the executor.
        LOG.trace("setSipDisplayNameUnregistered(): displayName=" + sipDisplayNameUnregistered);
        if(!isEndpointControllerInitialized())
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        mEndpointHelper.setSipDisplayNameUnregistered(sipDisplayNameUnregistered);
        new EndpointControllerAsyncExecutor(EndpointController.this,
                "EC.setSipDisplayNameUnregistered") {
            @Override
            public void Run()
                    throws VideoCallingInitializationException,
                    IllegalControllerStateException,
                    IllegalHelperStateException, MENullPointerException, GeneralException {
                LOG.trace("setSipDisplayNameUnregistered.Run()");
                retrieveEndpointController().mEndpointHelper.updateSipSettings();
            }
        }.execute();
    }

    /**
     * Lock-protected setter because attach/detach and the helper's incoming-call callback may run
     * on different threads.
     */
    private void setIsCallActivityAttached(boolean isActivityAttached) {
        mIsCallActivityAttachedLock.lock();
        try {
            mIsCallActivityAttached = isActivityAttached;
        } finally {
            mIsCallActivityAttachedLock.unlock();
        }
    }

    /**
     * Read by onIncomingCall when the helper reports a call.
     */
    private boolean isCallActivityAttached() {
        mIsCallActivityAttachedLock.lock();
        try {
            return mIsCallActivityAttached;
        } finally {
            mIsCallActivityAttachedLock.unlock();
        }
    }

    /**
     * Starts from a copy of the cache so that fields not in the set keep their cached values, and
     * replaces only the flagged fields with values read from the helper. Example: cache {FRONT,
     * false, false, false}, set {SPEAKER_MUTE}, helper reports the speaker muted; the cache
     * becomes {FRONT, false, true, false} and the callback receives that copy.
     */
    @WorkerThread
    private void onMediaControlStateChange(EnumSet<MediaControlsState.Flag> mediaControlType)
            throws IllegalHelperStateException, GeneralException {
        LOG.debug("onMediaControlStateChange(), type=" + mediaControlType);
        final MediaControlsState mediaControlsState = new MediaControlsState(mMediaControlsState);
        if(mediaControlType.contains(MediaControlsState.Flag.CAMERA_TYPE)) {
            mediaControlsState.mCameraType = mEndpointHelper.getCameraType();
        }
        if(mediaControlType.contains(MediaControlsState.Flag.CAMERA_MUTE)) {
            mediaControlsState.mIsCameraMuted = mEndpointHelper.isVideoMuted();
        }
        if(mediaControlType.contains(MediaControlsState.Flag.SPEAKER_MUTE)) {
            mediaControlsState.mIsSpeakerMuted = mEndpointHelper.isSpeakerMuted();
        }
        if(mediaControlType.contains(MediaControlsState.Flag.MIC_MUTE)) {
            mediaControlsState.mIsMicMuted = mEndpointHelper.isMicrophoneMuted();
        }
        // All four fields are written back together, so readers holding the lock see a complete
        // update.
        mMediaControlsStateLock.lock();
        mMediaControlsState.mCameraType = mediaControlsState.mCameraType;
        mMediaControlsState.mIsCameraMuted = mediaControlsState.mIsCameraMuted;
        mMediaControlsState.mIsSpeakerMuted = mediaControlsState.mIsSpeakerMuted;
        mMediaControlsState.mIsMicMuted = mediaControlsState.mIsMicMuted;
        mMediaControlsStateLock.unlock();
        // The callback receives the new object, not the cache, so the receiver cannot change the
        // controller's state through it.
        mCallbacks.onMediaControlStateChange(mediaControlsState, mediaControlType);
    }

    private EndpointControllerState getEndpointControllerState() {
        mEndpointControllerStateLock.lock();
        try {
            return mEndpointControllerState;
        } finally {
            mEndpointControllerStateLock.unlock();
        }
    }

    private void setEndpointControllerState(EndpointControllerState endpointControllerState) {
        mEndpointControllerStateLock.lock();
        try {
            mEndpointControllerState = endpointControllerState;
        } finally {
            mEndpointControllerStateLock.unlock();
        }
    }

    /**
     * Reads the SIP settings from the default SharedPreferences and stores them on the helper; it
     * does not apply them, which initialize() and updateEndpointConfiguration() do afterwards.
     */
    private void updateApplicationPreferences(Context context) {
        LOG.trace("updateApplicationPreferences()");
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);

        // SIP Registration settings
        boolean isSIPRegistrationEnabled = pref.getBoolean("sip_setting_enable_sip", false);
        // These defaults are what reaches the helper when registration is disabled, so turning the
        // setting off clears the registration values stored on the helper.
        String sipDisplayNameRegistered = "";
        String sipRegistrationAOR = "";
        String sipRegistrationURL = "";
        String sipRegistrationLogin = "";
        String sipRegistrationPassword = "";
        boolean sipRegistrationBypassProxyForRegistration = false;
        if(isSIPRegistrationEnabled) {
            sipDisplayNameRegistered = pref.getString("sip_setting_sip_display_name", "");
            // One registrar preference yields two values: the address of record and the host URI
            // derived from it.
            String sipAOR = pref.getString("sip_setting_sip_registrar_uri", "");
            try {
                // If the URI cannot be parsed, the error is logged, the field stays empty and the
                // rest of the configuration is still stored.
                sipRegistrationAOR = VideoCallingUtility.aorToSipAOR(sipAOR);
            } catch (BadSipUriException e) {
                LOG.error("EC.updateApplicationPreferences(): "
                        + e.getMessage());
            }
            try {
                sipRegistrationURL = VideoCallingUtility.aorToSipHostURI(sipAOR);
            } catch (BadSipUriException e) {
                LOG.error("EC.updateApplicationPreferences(): "
                        + e.getMessage());
            }
            sipRegistrationLogin = pref.getString("sip_setting_sip_registrar_login", "");
            sipRegistrationPassword = pref.getString("sip_setting_sip_registrar_password", "");
            sipRegistrationBypassProxyForRegistration = pref.getBoolean("sip_setting_sip_bypass_proxy", false);
        }
        mEndpointHelper.setSipRegistrationConfiguration(
                isSIPRegistrationEnabled, sipDisplayNameRegistered,
                sipRegistrationAOR, sipRegistrationURL,
                sipRegistrationLogin, sipRegistrationPassword,
                sipRegistrationBypassProxyForRegistration);

        // SIP Proxy settings
        final MediaEngineConfiguration.SIPProxyMode sipProxyMode;
        String sipProxyHost = "";
        String sipProxyUser = "";
        String sipProxyPassword = "";
        // A manual proxy is used only when registration is also enabled; for example, registration
        // off with the manual-proxy setting on still gives SIP_PROXY_AUTO with an empty host, user
        // and password.
        boolean isManualProxyEnabled = isSIPRegistrationEnabled
                && pref.getBoolean("sip_setting_manual_proxy_settings", false);
        if(isManualProxyEnabled) {
            sipProxyMode = MediaEngineConfiguration.SIPProxyMode.SIP_PROXY_CONFIGURED;
            String sipProxyURI = pref.getString("sip_setting_proxy_uri", "");
            try {
                // A bad proxy URI is logged and leaves the host empty, while the mode stays
                // SIP_PROXY_CONFIGURED.
                sipProxyHost = VideoCallingUtility.hostToSipHostURI(sipProxyURI);
            } catch (BadSipUriException e) {
                LOG.error("updateApplicationPreferences(): "
                        + e.getMessage());
            }
            sipProxyUser = pref.getString("sip_setting_proxy_login", "");
            sipProxyPassword = pref.getString("sip_setting_proxy_password", "");
        } else {
            sipProxyMode = MediaEngineConfiguration.SIPProxyMode.SIP_PROXY_AUTO;
        }
        mEndpointHelper.setSipProxyConfiguration(
                sipProxyMode, sipProxyHost, sipProxyUser, sipProxyPassword);
    }

    /**
     * Failures from any EndpointControllerAsyncExecutor are forwarded unchanged, with their
     * criticality.
     */
    @Override
    public void onAsyncExecutorException(boolean isCritical, Exception exception) {
        mCallbacks.onEndpointControllerAsyncExecutorException(isCritical, exception);
    }

    @Override
    public void onIncomingCall(CallHelper callHelper) {
        // The attached flag is read under its lock at the moment the helper reports the call.
        mCallbacks.onIncomingCall(callHelper, isCallActivityAttached());
    }

    /**
     * Helper events like this one are passed straight through without touching controller state.
     */
    @Override
    public void onEndpointState(EndpointHelper.EndpointState endpointState) {
        mCallbacks.onEndpointState(endpointState);
    }

    @Override
    public void onSIPRegistrationState(EndpointHelper.SIPRegistrationState sipRegistrationState,
                                       EndpointHelper.SIPRegistrationErrorCode sipRegistrationErrorCode) {
        mCallbacks.onSIPRegistrationState(sipRegistrationState, sipRegistrationErrorCode);
    }

    @Override
    public void onCalledIntoConference(ConferenceHelper conferenceHelper, String callID) {
        mCallbacks.onCalledIntoConference(conferenceHelper, callID);
    }

    /**
     * Base for the tasks above; it keeps the controller in a WeakReference, and
     * retrieveEndpointController() gives tasks access to it.
     */
    private abstract class EndpointControllerAsyncExecutor extends AbstractAsyncExecutor {
        WeakReference<EndpointController> mWeakEndpointController;

        public EndpointControllerAsyncExecutor(final EndpointController endpointController,
                                               final String calleeName) {
            super(endpointController, calleeName);
            mWeakEndpointController = new WeakReference<EndpointController>(endpointController);
        }

        protected EndpointController retrieveEndpointController()
                throws VideoCallingInitializationException {
            // Throws instead of returning null, so a task cannot run against a controller that is
            // no longer reachable.
            EndpointController callController = mWeakEndpointController.get();
            if(callController == null)
                throw new VideoCallingInitializationException();
            return callController;
        }
    }

    /**
     * The message includes the state found, so the log shows whether the call came too early or
     * after terminate().
     */
    private class IllegalEndpointControllerStateException extends IllegalControllerStateException {
        public IllegalEndpointControllerStateException(EndpointControllerState endpointControllerState) {
            super("Illegal state of EndpointController object: state=" + endpointControllerState);
        }
    }
}
