package com.dallezo.androidvideocalling.logic.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.CodecSettings;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.DVCertificateRetrievalReasonCode;
import com.dallezo.mediaengine.DVCertificateRetrievalState;
import com.dallezo.mediaengine.DVFirewallTraversalReasonCode;
import com.dallezo.mediaengine.DVFirewallTraversalState;
import com.dallezo.mediaengine.DVFirewallType;
import com.dallezo.mediaengine.DVH323RegistrationReasonCode;
import com.dallezo.mediaengine.DVH323RegistrationState;
import com.dallezo.mediaengine.DVMailboxState;
import com.dallezo.mediaengine.DVMailboxStateReason;
import com.dallezo.mediaengine.DVMessageType;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.DVNewConferenceAllowedReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaMode;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.EndpointEventListener;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.MessagesSummary;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.SIPRegistration;
import com.dallezo.mediaengine.WindowHandles;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndpointHelper implements EndpointEventListener {
    private static final Logger LOG = LoggerFactory.getLogger(EndpointHelper.class);

    private Endpoint mEndpoint;
    private MediaEngineConfiguration mConfiguration;
    private Handler mHandler;

    private Calls mCalls;
    private MediaControls mMediaControls;
    private Networking mNetworking;
    private SIPRegistration mSipRegistration;
    private WindowHandles mWindowHandles;
    private boolean mAreTwoCamerasAvailable;

    private DVNewCallAllowedReasonCode mNewCallAllowedReasonCode;
    private DVNetworkingState mNetworkingState;
    private DVNetworkingReasonCode mNetworkingReasonCode;
    private String mContactURL;
    private DVSIPRegistrationState mSIPRegistrationState;
    private DVSIPRegistrationReasonCode mSIPRegistrationReasonCode;
    private int mSipResponseCode;

    // Locks
    private ReentrantLock mConfigurationLock = new ReentrantLock();
    private ReentrantLock mCallbackLock = new ReentrantLock();
    private ReentrantLock mEndpointHelperStateLock = new ReentrantLock();
    private ReentrantLock mEndpointPropertiesLock = new ReentrantLock();

    // Callback to the upper layer
    private EndpointHelperCallback mCallback;

    // State of the EndpointHelper - whether it's initialized or not - plus mutual exclusion
    private EndpointHelperState mEndpointHelperState;

    /**
     * Available states of the EndpointHelper
     */
    public enum EndpointHelperState {
        EPH_STATE_NOT_INITIALIZED,
        EPH_STATE_INITIALIZED
    }

    /**
     * Available possible states of the Mediaengine SDK Endpoint
     */
    public enum EndpointState {
        EP_STATE_NOT_OPERATIONAL,
        EP_STATE_OPERATIONAL,
        EP_STATE_NETWORK_DOWN
    }

    /**
     * Available possible states of the SIP Registration.
     */
    public enum SIPRegistrationState {
        SIP_REG_STATE_DISABLED,
        SIP_REG_STATE_NOT_REGISTERED,
        SIP_REG_STATE_REGISTERING,
        SIP_REG_STATE_REGISTERED
    }

    /**
     * Available SIP registration error codes.
     * Only a couple of error codes are supported.
     */
    public enum SIPRegistrationErrorCode {
        SIP_REG_ERROR_SUCCESS,
        SIP_REG_ERROR_UNKNOWN
    }

    public enum CameraType {
        CAMERA_FRONT,
        CAMERA_BACK,
    }

    /**
     * A set of endpoint related callbacks that an upper layer (the Application) can register with.
     * Provides concise endpoint state, updates and events.
     */
    public interface EndpointHelperCallback {
        /**
         * Endpoint state has changed.
         * @param endpointState - the new endpoint state.
         */
        void onEndpointState(EndpointState endpointState);

        /**
         * Called into a conference - let Application start handling the conference.
         * @param conferenceHelper - the EndpointHelper representation of the conference.
         * @param callId - the Mediaengine callId (as string) for the call.
         */
        void onCalledIntoConference(ConferenceHelper conferenceHelper, String callId);

        /**
         * Incoming call - let Application start handling the new call.
         * @param callHelper - the EndpointHelper representation of the incoming call object.
         */
        void onIncomingCall(CallHelper callHelper);

        /**
         * SIP registration state has changed.
         * @param sipRegistrationState - the new SIP registration state.
         * @param sipRegistrationErrorCode - the new SIP registration error code.
         */
        void onSIPRegistrationState(SIPRegistrationState sipRegistrationState, SIPRegistrationErrorCode sipRegistrationErrorCode);
    }

    private class IllegalEndpointHelperStateException extends IllegalHelperStateException {
        public IllegalEndpointHelperStateException(EndpointHelperState endpointState) {
            super("Illegal state of EndpointHelper object: state=" + endpointState);
        }
    }

    /**
     * Creates a new EndpointHelper object (but not initialized).
     * @param endpoint - the ME SDK's Endpoint object.
     * @param handler - the Handler returned to the ME SDK as the listener handler.
     * @param configuration - the user's configuration.
     */
    public EndpointHelper(Endpoint endpoint, Handler handler, MediaEngineConfiguration configuration) {
        mEndpoint = endpoint;
        mHandler = handler;
        mConfiguration = configuration;

        // Set the initial state - not initialized
        setEndpointHelperState(EndpointHelperState.EPH_STATE_NOT_INITIALIZED);
    }

    /**
     * Initializes (really starts) the EndpointHelper object for use.
     * @param callback - the callback for server events to move up from the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is already initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException - if an ME SDK API returned null.
     */
    public synchronized void initialize(EndpointHelperCallback callback)
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("initialize()");

        // A second initialize() is rejected, which keeps the listener from being added twice.
        if (isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        setCallback(callback);

        // Add endpoint as a listener to be notified about ME SDK notifications
        mEndpoint.addEventListener(this);

        // Get different SDK objects that might be needed - then get some properties of the objects.
        mMediaControls = mEndpoint.getMediaControls();
        if (mMediaControls == null)
            throw new MENullPointerException("EH.initialize(): endpoint.getMediaControls() returned null");

        mNetworking = mEndpoint.getNetworking();
        if (mNetworking == null)
            throw new MENullPointerException("EH.initialize(): endpoint.getNetworking() returned null");

        mCalls = mEndpoint.getCalls();
        if (mCalls == null)
            throw new MENullPointerException("EH.initialize(): endpoint.getCalls() returned null");

        mSipRegistration = mEndpoint.getSIPRegistration();
        if (mSipRegistration == null)
            throw new MENullPointerException("EH.initialize(): endpoint.getSIPRegistration() returned null");

        mWindowHandles = mMediaControls.getPreviewWindowHandles();
        if (mWindowHandles == null)
            throw new MENullPointerException("EH.initialize(): mediaControls.getPreviewWindowHandles() returned null");

        // Check if the device has two cameras
        mAreTwoCamerasAvailable = (mMediaControls.isCameraAvailable(com.dallezo.mediaengine.CameraType.BACK) &&
                mMediaControls.isCameraAvailable(com.dallezo.mediaengine.CameraType.FRONT) ? true : false);

        // Persist some of the properties of the objects that will be needed later.
        // The properties can be accessed (in a synchronized way) through designated methods.
        DVNewCallAllowedReasonCode newNameAllowedReasonCode = mCalls.getReasonCode();
        if (newNameAllowedReasonCode == null)
            throw new MENullPointerException("EH.initialize(): calls.getReasonCode() returned null");

        DVNetworkingState networkingState = mNetworking.getState();
        if (networkingState == null)
            throw new MENullPointerException("EH.initialize(): networking.getState() returned null");

        DVNetworkingReasonCode networkingReasonCode = mNetworking.getReasonCode();
        if (networkingReasonCode == null)
            throw new MENullPointerException("EH.initialize(): networking.getReasonCode() returned null");

        String contactURL = mNetworking.getContactURL();
        if (contactURL == null)
            throw new MENullPointerException("EH.initialize(): networking.getContactURL() returned null");

        DVSIPRegistrationState sipRegistrationState = mSipRegistration.getState();
        if (sipRegistrationState == null)
            throw new MENullPointerException("EH.initialize(): sipRegistration.getState() returned null");

        DVSIPRegistrationReasonCode sipRegistrationReasonCode = mSipRegistration.getReasonCode();
        if (sipRegistrationReasonCode == null)
            throw new MENullPointerException("EH.initialize(): sipRegistration.getReasonCode() returned null");

        // The response code is a primitive, so it needs no null check. It is stored alongside the
        // state and reason so they stay matched.
        int sipResponseCode = mSipRegistration.getSIPResponseCode();

        // All cached properties are published together under the properties lock. They are only
        // assigned after every SDK getter has succeeded, so a failed initialize() never leaves a
        // partial snapshot.
        mEndpointPropertiesLock.lock();
        mNewCallAllowedReasonCode = newNameAllowedReasonCode;
        mNetworkingState = networkingState;
        mNetworkingReasonCode = networkingReasonCode;
        mContactURL = contactURL;
        mSIPRegistrationState = sipRegistrationState;
        mSIPRegistrationReasonCode = sipRegistrationReasonCode;
        mSipResponseCode = sipResponseCode;
        mEndpointPropertiesLock.unlock();

        // OK - ready for business
        setEndpointHelperState(EndpointHelperState.EPH_STATE_INITIALIZED);
    }

    /**
     * Terminates and deinitializes the EndpointHelper object. Callbacks from the MediaEngine SDK
     * will no longer be received.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     */
    public synchronized void terminate()
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("terminate()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Stop listening to ME SDK notifications
        mEndpoint.removeEventListener(this);

        // Clean callback
        setCallback(null);

        // That's it - we can mark this state as not initialized.
        setEndpointHelperState(EndpointHelperState.EPH_STATE_NOT_INITIALIZED);
    }

    private void setCallback(EndpointHelperCallback callback) {
        mCallbackLock.lock();
        try {
            mCallback = callback;
        } finally {
            mCallbackLock.unlock();
        }
    }

    private EndpointHelperCallback getCallback() {
        mCallbackLock.lock();
        try {
            return mCallback;
        } finally {
            mCallbackLock.unlock();
        }
    }

    /**
     * This reads the state under its own lock, separately from the object monitor. Unsynchronized
     * getters can therefore call it while a synchronized method is running.
     */
    public boolean isInitialized() {
        return getEndpointHelperState() == EndpointHelperState.EPH_STATE_INITIALIZED;
    }

    private EndpointHelperState getEndpointHelperState() {
        mEndpointHelperStateLock.lock();
        try {
            return mEndpointHelperState;
        } finally {
            mEndpointHelperStateLock.unlock();
        }
    }

    private void setEndpointHelperState(EndpointHelperState state) {
        mEndpointHelperStateLock.lock();
        try {
            mEndpointHelperState = state;
        } finally {
            mEndpointHelperStateLock.unlock();
        }
    }

    /**
     * Gets the current SIP registration state of the Mediaengine SDK.
     * @return SIP registration state - either of:
     * 1. SIP_REG_STATE_DISABLED
     * 2. SIP_REG_STATE_NOT_REGISTERED
     * 3. SIP_REG_STATE_REGISTERING
     * 4. SIP_REG_STATE_REGISTERED
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     */
    public SIPRegistrationState getSIPRegistrationStatus()
            throws IllegalHelperStateException {
        LOG.trace("getSIPRegistrationStatus()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // The cached value is copied under the lock, and the translation runs outside it so the
        // lock is held only briefly.
        mEndpointPropertiesLock.lock();
        DVSIPRegistrationState sipRegistrationState = mSIPRegistrationState;
        mEndpointPropertiesLock.unlock();

        return translateSIPRegistrationState(sipRegistrationState);
    }

    /**
     * Gets the current SIP registration error code of Mediaengine SDK.
     * @return SIP registration error code of the Mediaengine SDK.
     * Note that only partial sets of the SIP registration error codes are
     * supported. Unsupported becomes SIP_REG_ERROR_UNKNOWN.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     */
    public SIPRegistrationErrorCode getSIPRegistrationErrorCode()
            throws IllegalHelperStateException {
        LOG.trace("getSIPRegistrationErrorCode()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // All three values are copied in one lock hold so they come from the same notification.
        mEndpointPropertiesLock.lock();
        DVSIPRegistrationState sipRegistrationState = mSIPRegistrationState;
        DVSIPRegistrationReasonCode sipRegistrationReasonCode = mSIPRegistrationReasonCode;
        int sipReasonCode = mSipResponseCode;
        mEndpointPropertiesLock.unlock();

        return translateSIPRegistrationErrorCode(sipRegistrationState, sipRegistrationReasonCode, sipReasonCode);
    }

    /**
     * Gets the current state of the Mediaengine Endpoint.
     * @return State of the Mediaengine Endpoint - either of:
     * 1. EP_STATE_NOT_OPERATIONAL
     * 2. EP_STATE_OPERATIONAL
     * 3. EP_STATE_NETWORK_DOWN
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     */
    public EndpointState getEndpointState()
            throws IllegalHelperStateException {
        LOG.trace("getEndpointState()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // The three inputs are copied together so the derived state reflects a single moment.
        mEndpointPropertiesLock.lock();
        DVNewCallAllowedReasonCode newCallAllowedReasonCode = mNewCallAllowedReasonCode;
        DVNetworkingState networkingState = mNetworkingState;
        DVNetworkingReasonCode networkingReasonCode = mNetworkingReasonCode;
        mEndpointPropertiesLock.unlock();

        return translateEndpointState(newCallAllowedReasonCode, networkingState, networkingReasonCode);
    }

    /**
     * Checks if the Mediaengine Endpoint is in operational state.
     * @return true if yes - the Mediaengine Endpoint is in operational state, false otherwise.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     */
    public boolean isOperational()
            throws IllegalHelperStateException {
        LOG.trace("isOperational()");

        // Throws the same IllegalHelperStateException as getEndpointState() when not initialized.
        return (getEndpointState() == EndpointState.EP_STATE_OPERATIONAL);
    }

    /**
     * Checks if the Mediaengine Endpoint is in NetworkDown state.
     * @return true if yes - the Mediaengine Endpoint is in NetworkDown state, false otherwise.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     */
    public boolean isNetworkDown()
            throws IllegalHelperStateException {
        LOG.trace("isNetworkDown()");

        return (getEndpointState() == EndpointState.EP_STATE_NETWORK_DOWN);
    }

    /**
     * Creates a new outgoing call.
     * @param remoteId - a valid remote ID, as a String URI.
     * @return CallHelper wrapper object around the outgoing ME Call object.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized CallHelper startCall(String remoteId)
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("startCall()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Create and start a new outgoing call
        Call outgoingCall = mCalls.createNewCall(remoteId, "");
        return CallHelper.createNewOutgoingCall(mHandler, mConfiguration, outgoingCall);
    }

    /**
     * Do periodic cleanup, i.e. call Calls.removeTerminatedCalls() in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws MENullPointerException
     * @throws GeneralException
     */
    public synchronized void callCleanUp()
            throws IllegalHelperStateException, MENullPointerException, GeneralException {
        LOG.trace("callCleanUp()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Have the ME SDK do its regular cleanup.
        Calls calls = mEndpoint.getCalls();
        if (calls == null)
            throw new MENullPointerException("EH.callCleanUp(): endpoint.getCalls() returned null");
        // The fresh Calls object fetched from the endpoint is used here, not the one cached at
        // initialize().
        calls.removeTerminatedCalls();

        // Recheck - no calls are expected to remain
        int numOfCalls = calls.numCalls();
        // Leftover calls are only logged; they do not cause an exception.
        if (numOfCalls != 0) {
            LOG.error("EH.callCleanUp(): calls.numCalls() returns " + numOfCalls + " after calls.removeTerminatedCalls()");
        }
    }

    /**
     * Mutes / unmutes the microphone.
     * @param muteIt - true for muting / false for unmuting the microphone.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized void muteMicrophone(boolean muteIt)
            throws IllegalHelperStateException, GeneralException{
        LOG.trace("muteMicrophone(), mute=" + muteIt);

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Mute / unmute the microphone.
        mMediaControls.setAudioInputMute(muteIt);
    }

    /**
     * Mutes / unmutes the speaker.
     * @param muteIt - true for muting / false for unmuting the speaker.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized void muteSpeaker(boolean muteIt)
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("muteSpeaker(), mute=" + muteIt);

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Mute / unmute the speaker.
        mMediaControls.setAudioOutputMute(muteIt);
    }

    /**
     * Sets the orientation of the screen to the ME SDK.
     * @param orientation
     * @throws IllegalHelperStateException
     * @throws GeneralException
     */
    public synchronized void setOrientation(int orientation)
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("setOrientation(), orientation: " + orientation);

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        mMediaControls.setOrientation(orientation);
    }

    /**
     * Mutes / unmutes the camera.
     * @param muteIt - true for muting / false for unmuting the camera.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized void muteCamera(boolean muteIt)
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("muteCamera(), mute=" + muteIt);

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Mute / unmute the camera.
        mMediaControls.setVideoMute(muteIt);
    }

    /**
     * Changes the camera to the given one.
     * @param newCamera - the "desired" camera to use - either CAMERA_FRONT or CAMERA_BACK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized void selectCamera(CameraType newCamera)
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("selectCamera(), cameraType=" + newCamera);

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Check if the device doesn't have two cameras.
        if (!mAreTwoCamerasAvailable) {
            LOG.info("selectCamera(): Only one camera is available");
        } else {
            // Any value other than CAMERA_BACK, including null, selects the front camera.
            mMediaControls.selectCamera(newCamera == CameraType.CAMERA_BACK ? com.dallezo.mediaengine.CameraType.BACK
                    : com.dallezo.mediaengine.CameraType.FRONT);
        }
    }

    /**
     * Enable / disable self video preview.
     * @param showIt - true for enabling / false for disabling self video preview.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized void showSelfVideo(boolean showIt, SurfaceView previewVideoView)
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("showSelfVideo(), show=" + showIt);

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // When enabling, the view is appended to the handles. When disabling, all handles are
        // removed, not just this view. Enabling twice adds the view twice.
        if (showIt) {
            // Enable self video preview
            mWindowHandles.add(previewVideoView);
        }
        else {
            // Remove self video preview
            mWindowHandles.removeAll();
        }
    }

    /**
     * Checks whether the microphone is muted.
     * @return true if yes - the microphone is currently muted.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean isMicrophoneMuted() throws IllegalHelperStateException, GeneralException {
        LOG.trace("isMicrophoneMuted()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mMediaControls.getAudioInputMute();
    }

    /**
     * Checks whether the microphone is acquired.
     * @return true if yes - the microphone is currently acquired.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean isMicrophoneAcquired() throws IllegalHelperStateException, GeneralException {
        LOG.trace("isMicrophoneAcquired()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mMediaControls.getMicrophoneAcquired();
    }
    
    /**
     * Checks whether the speaker is muted.
     * @return true if yes - the speaker is currently muted.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean isSpeakerMuted() throws IllegalHelperStateException, GeneralException {
        LOG.trace("isSpeakerMuted()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mMediaControls.getAudioOutputMute();
    }

    /**
     * Checks whether the camera is acquired.
     * @return true if yes - the camera is currently acquired.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean isCameraAcquired() throws IllegalHelperStateException, GeneralException {
        LOG.trace("isCameraAcquired()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mMediaControls.getCameraAcquired();
    }

    /**
     * Checks whether the video is muted.
     * @return true if yes - the video is currently muted.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean isVideoMuted() throws IllegalHelperStateException, GeneralException {
        LOG.trace("isVideoMuted()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mMediaControls.getVideoMute();
    }

    /**
     * Gets the current camera type that is being used.
     * @return the enumerated CameraType value.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized CameraType getCameraType() throws IllegalHelperStateException, GeneralException {
        LOG.trace("getCameraType()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        com.dallezo.mediaengine.CameraType cameraType = mMediaControls.getCurrentCamera();
        // Any SDK camera value other than BACK, including null, is reported as CAMERA_FRONT.
        return (com.dallezo.mediaengine.CameraType.BACK == cameraType ? CameraType.CAMERA_BACK : CameraType.CAMERA_FRONT);
    }

    /**
     * Checks if both the front and the back camera are available.
     * @return true if yes - there are more than one cameras.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean areSeveralCamerasAvailable()
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("areSeveralCamerasAvailable()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mAreTwoCamerasAvailable;
    }

    /**
     * Checks whether the current camera is available.
     * @return true if yes - the current camera is available.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized boolean isCurrentCameraAvailable()
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("isCurrentCameraAvailable()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // This queries the SDK live, unlike areSeveralCamerasAvailable(), which returns the flag
        // cached at initialize().
        com.dallezo.mediaengine.CameraType cameraType = mMediaControls.getCurrentCamera();
        return mMediaControls.isCameraAvailable(cameraType);
    }

    /**
     * Disables and then re-enables the SIP registration of the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException
     */
    public synchronized void sipRegisterNow()
            throws IllegalHelperStateException, GeneralException {
        LOG.trace("sipRegisterNow()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Disabling before enabling forces a fresh registration, even when registration is already
        // enabled.
        mSipRegistration.disable();
        mSipRegistration.enable();
    }

    /**
     * Sets the configuration for SIP registration.
     * @param isSIPRegistrationEnabled - whether SIP registration is enabled or disabled.
     * @param sipDisplayNameRegistered - the display name to be used upon successful registration.
     * @param sipRegistrationAOR - the SIP address of record.
     * @param sipRegistrationURL - the SIP registrar URL.
     * @param sipRegistrationLogin - the SIP registrar login.
     * @param sipRegistrationPassword - the SIP registrar password.
     * @param sipRegistrationBypassProxyForRegistration - whether to bypass the proxy for registration.
     */
    public void setSipRegistrationConfiguration(boolean isSIPRegistrationEnabled, String sipDisplayNameRegistered,
                                                String sipRegistrationAOR, String sipRegistrationURL,
                                                String sipRegistrationLogin, String sipRegistrationPassword,
                                                boolean sipRegistrationBypassProxyForRegistration) {
        // Only the internal configuration object is updated here,
        // applying it to the ME Endpoint happens in updateConfiguration().

        mConfigurationLock.lock();
        try {
            mConfiguration.setIsSIPRegistrationEnabled(isSIPRegistrationEnabled);
            mConfiguration.setSIPDisplayNameRegistered(sipDisplayNameRegistered);
            mConfiguration.setSIPRegistrationAOR(sipRegistrationAOR);
            mConfiguration.setSIPRegistrationURL(sipRegistrationURL);
            mConfiguration.setSIPRegistrationLogin(sipRegistrationLogin);
            mConfiguration.setSIPRegistrationPassword(sipRegistrationPassword);
            mConfiguration.setSIPRegistrationBypassProxyForRegistration(sipRegistrationBypassProxyForRegistration);
        } finally {
            mConfigurationLock.unlock();
        }
    }

    /**
     * Sets the un-registered display name.
     * @param sipDisplayNameUnregistered - the display name to be used when not registered.
     */
    public void setSipDisplayNameUnregistered(String sipDisplayNameUnregistered) {
        // Only the internal configuration object is updated here,
        // applying it to the ME Endpoint happens in updateConfiguration().

        mConfigurationLock.lock();
        try {
            mConfiguration.setSIPDisplayNameUnregistered(sipDisplayNameUnregistered);
        } finally {
            mConfigurationLock.unlock();
        }
    }

    /**
     * Sets the SIP proxy configuration.
     * @param sipProxyMode - the proxy mode.
     * @param sipProxyHost - the SIP proxy host, to be used as primary proxy.
     * @param sipProxyUser - the proxy user name.
     * @param sipProxyPassword - the proxy password.
     */
    public void setSipProxyConfiguration(MediaEngineConfiguration.SIPProxyMode sipProxyMode,
                                         String sipProxyHost, String sipProxyUser, String sipProxyPassword) {
        // Only the internal configuration object is updated here,
        // applying it to the ME Endpoint happens in updateConfiguration().

        mConfigurationLock.lock();
        try {
            mConfiguration.setSIPProxyMode(sipProxyMode);
            mConfiguration.setSIPProxyHost(sipProxyHost);
            mConfiguration.setSIPProxyUser(sipProxyUser);
            mConfiguration.setSIPProxyPassword(sipProxyPassword);
        } finally {
            mConfigurationLock.unlock();
        }
    }

    /**
     * Applies the current configuration to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException
     */
    public synchronized void updateConfiguration()
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("updateConfiguration()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying configuration to ME Endpoint");

        // The order matters: SIP settings are applied before registration, so registration starts
        // with the current transport, port and proxy. A failure in any step stops the rest from
        // being applied.
        updateNetworkingSettings();
        updateSipSettings();
        updateSipsSettings();
        updateSipProxySettings();
        updateSIPRegistrationSettings();
        updateCodecSettings();
    }

    /**
     * Applies the current Networking configuration to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException
     */
    private synchronized void updateNetworkingSettings()
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("updateNetworkingSettings()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Get (copy) current user configuration settings
        mConfigurationLock.lock();
        boolean enableDualVideoConf = mConfiguration.getEnableDualVideo();
        boolean favorPrimaryVideoConf = mConfiguration.getFavorPrimaryVideo();
        DVSIPCompatibilityMode compatibilityModeConf = mConfiguration.getMECompatibilityMode();
        boolean h323EnabledConf = mConfiguration.getH323Enabled();
        int rtpFirstPortConf = mConfiguration.getFirstRTPPort();
        int rtpLastPortConf = mConfiguration.getLastRTPPort();
        int rtpAudioTOSConf = mConfiguration.getRTPAudioTOS();
        int rtpVideoTOSConf = mConfiguration.getRTPVideoTOS();
        int rtpRtcpTOSConf = mConfiguration.getRTPRtcpTOS();
        int rtpMaximumPacketSizeConf = mConfiguration.getRTPMaximumPacketSize();
        int mediaEncryptionPolicyConf =  mConfiguration.getMediaEncryptionPolicy();
        mConfigurationLock.unlock();

        // And get then set

        // ENABLE DUAL VIDEO
        boolean enableDualVideo = mNetworking.getEnableLifeSizeDualVideo();
        boolean favorPrimaryVideo = mNetworking.getFavorPrimaryVideo();

        // The SDK is written only when a value differs, so reapplying an unchanged configuration
        // makes no SDK calls for these settings.
        if (enableDualVideo != enableDualVideoConf || favorPrimaryVideo != favorPrimaryVideoConf)
        {
            mNetworking.setDualVideo(enableDualVideoConf, favorPrimaryVideoConf);
        }

        // SIP PROXY COMPATIBILITY MODE
        DVSIPCompatibilityMode compatibilityMode = mNetworking.getSIPCompatibilityMode();
        if (compatibilityMode == null)
            throw new MENullPointerException("EH.updateConfiguration(): networking.getSIPCompatibilityMode() returned null");

        if (compatibilityMode != compatibilityModeConf)
        {
            mNetworking.setSIPCompatibilityMode(compatibilityModeConf);
        }

        // H323 STACK
        boolean h323Enabled = mNetworking.getH323Enabled();

        if (h323Enabled != h323EnabledConf)
        {
            mNetworking.setH323Enabled(h323EnabledConf);
        }

        // RTP SETTINGS
        int rtpFirstPort = mNetworking.getRTPFirstPort();
        int rtpLastPort = mNetworking.getRTPLastPort();
        int rtpAudioTOS = mNetworking.getAudioTOS();
        int rtpVideoTOS = mNetworking.getVideoTOS();
        int rtpRtcpTOS = mNetworking.getRtcpTOS();
        int rtpMaximumPacketSize = mNetworking.getMaximumRTPPacketSize();

        // The six RTP values are applied in a single call, so if any one differs all six are
        // rewritten. Note that the setter takes the packet size before the three TOS values.
        if (rtpFirstPort != rtpFirstPortConf || rtpLastPort != rtpLastPortConf ||
                rtpAudioTOS != rtpAudioTOSConf || rtpVideoTOS != rtpVideoTOSConf ||
                rtpRtcpTOS != rtpRtcpTOSConf || rtpMaximumPacketSize != rtpMaximumPacketSizeConf) {
            mNetworking.setRTPDefaults(rtpFirstPortConf, rtpLastPortConf, rtpMaximumPacketSizeConf,
                    rtpAudioTOSConf, rtpVideoTOSConf, rtpRtcpTOSConf);
        }

        // Media encryption policy
        int mediaEncryptionPolicy = mNetworking.getMediaEncryptionPolicy();
        if (mediaEncryptionPolicy != mediaEncryptionPolicyConf)
        {
            mNetworking.setMediaEncryptionPolicy(mediaEncryptionPolicyConf);
        }

        // Apply the CSTA settings
        CSTASessions cstaData = mEndpoint.getCSTASessions();
        if (cstaData == null)
            throw new MENullPointerException("endpoint.getCSTASessions() returned null");
        // CSTA settings are set to true on every update, whatever the configuration says.
        cstaData.setCSTASettings(true);
    }

    /**
     * Applies the current SIP Registration configuration to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException - if an ME SDK API returned null.
     */
    public synchronized void updateSIPRegistrationSettings()
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("updateSIPRegistrationSettings()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Get (copy) current user configuration settings
        mConfigurationLock.lock();
        String sipAORConf = mConfiguration.getSIPRegistrationAOR();
        String sipRegistrarURLConf = mConfiguration.getSIPRegistrationURL();
        String sipRegistrarUserConf = mConfiguration.getSIPRegistrationLogin();
        String sipRegistrarPasswordConf = mConfiguration.getSIPRegistrationPassword();
        int registrationTimeoutConf = mConfiguration.getSIPRegistrationTimeout();
        int failedRegistrationRetryTimeoutConf = mConfiguration.getSIPRegistrationFailedRegistrationRetryTimeout();
        int refreshPeriodConf = mConfiguration.getSIPRegistrationRefreshPeriod();
        boolean bypassProxyForRegistrationConf = mConfiguration.getSIPRegistrationBypassProxyForRegistration();
        boolean isSIPRegistrationEnabledConf = mConfiguration.getIsSIPRegistrationEnabled();
        mConfigurationLock.unlock();

        // And get then set

        // Get the current registration params of the SDK
        String sipAOR = mSipRegistration.getSIPAddressOfRecord();
        if (sipAOR == null)
            throw new MENullPointerException("sipRegistration.getSIPAddressOfRecord() returned null");

        String sipRegistrarURL = mSipRegistration.getSIPRegistrarURL();
        if (sipRegistrarURL == null)
            throw new MENullPointerException("sipRegistration.getSIPRegistrarURL() returned null");

        String sipRegistrarUser = mSipRegistration.getSIPRegistrarUser();
        if (sipRegistrarUser == null)
            throw new MENullPointerException("sipRegistration.getSIPRegistrarUser() returned null");

        String sipRegistrarPassword = mSipRegistration.getSIPRegistrarPassword();
        if (sipRegistrarPassword == null)
            throw new MENullPointerException("sipRegistration.getSIPRegistrarPassword() returned null");

        int registrationTimeout = mSipRegistration.getRegistrationTimeout();
        int failedRegistrationRetryTimeout = mSipRegistration.getFailedRegistrationRetryTimeout();
        int refreshPeriod = mSipRegistration.getRefreshPeriod();
        // The SDK strings are null-checked, but the configured strings are not. StringUtils.equals
        // treats null and an empty string as different, so a null configured value always triggers
        // a rewrite.
        boolean bypassProxyForRegistration = mSipRegistration.getBypassProxyForRegistration();

        // Check whether some needed config change
        if (!StringUtils.equals(sipAOR,sipAORConf) || !StringUtils.equals(sipRegistrarURL, sipRegistrarURLConf) ||
                !StringUtils.equals(sipRegistrarUser, sipRegistrarUserConf) ||
                !StringUtils.equals(sipRegistrarPassword, sipRegistrarPasswordConf) || registrationTimeout != registrationTimeoutConf ||
                failedRegistrationRetryTimeout != failedRegistrationRetryTimeoutConf || refreshPeriod != refreshPeriodConf || bypassProxyForRegistration != bypassProxyForRegistrationConf) {
            // All registration parameters are rewritten together. The last three arguments are
            // always false and two empty strings.
            mSipRegistration.setSIPRegistration(sipAORConf, sipRegistrarURLConf, sipRegistrarUserConf, sipRegistrarPasswordConf,
                    registrationTimeoutConf, failedRegistrationRetryTimeoutConf, refreshPeriodConf, bypassProxyForRegistrationConf,
                    false,
                    "",
                    "");
        }

        // Check if the user wants to enable or disable his SIP registrations
        if (isSIPRegistrationEnabledConf) {
            mSipRegistration.enable();
        }
        else {
            mSipRegistration.disable();
        }
    }

    /**
     * Applies the current SIP settings to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws MENullPointerException - if an ME SDK API returned null.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     */
    public synchronized void updateSipSettings()
            throws IllegalHelperStateException, MENullPointerException, GeneralException {
        LOG.trace("updateSipSettings()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying SipSettings to ME");

        // Get (copy) current user configuration settings
        mConfigurationLock.lock();
        int sipPortConf = mConfiguration.getSIPPort();
        DVSIPTransport sipTransportConf = mConfiguration.getMESIPTransport();
        int maximumSIPRequestSizeForUDPConf = mConfiguration.getMaximumSipRequestSizeForUDP();
        boolean isSIPRegistrationEnabledConf = mConfiguration.getIsSIPRegistrationEnabled();
        String sipDisplayNameRegisteredConf = mConfiguration.getSIPDisplayNameRegistered();
        String sipDisplayNameUnregisteredConf = mConfiguration.getSIPDisplayNameUnregistered();
        mConfigurationLock.unlock();

        // And get then set

        // DISPLAY NAME
        String sipDisplayName = mNetworking.getSIPDisplayName();
        if (sipDisplayName == null)
            throw new MENullPointerException("networking.getSIPDisplayName() returned null");

        // SIP PORT
        int sipPort = mNetworking.getPreferredSIPPort();

        // SIP TRANSPORT
        DVSIPTransport sipTransport = mNetworking.getSIPTransport();
        if (sipTransport == null)
            throw new MENullPointerException("networking.getSIPTransport() returned null");

        // "SIP request size limit for UDP"
        int maximumSIPRequestSizeForUDP = mNetworking.getMaximumSIPRequestSizeForUDP();

        // Check the default display name to use
        if (!isSIPRegistrationEnabledConf || StringUtils.isBlank(sipDisplayNameRegisteredConf)) {
            sipDisplayNameRegisteredConf = sipDisplayNameUnregisteredConf;
        }

        // Check which config settings to apply.
        if (!StringUtils.equals(sipDisplayName, sipDisplayNameRegisteredConf) || sipPort != sipPortConf ||
                sipTransport != sipTransportConf || maximumSIPRequestSizeForUDP != maximumSIPRequestSizeForUDPConf) {
            // This dereferences the configured transport, so a null sipTransportConf throws
            // NullPointerException here. That only happens once some value differs.
            mNetworking.setSIPSettings(sipDisplayNameRegisteredConf, sipPortConf, sipTransportConf.GetValue(), maximumSIPRequestSizeForUDPConf);
        }
    }

    /**
     * Applies the current SIPS settings to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException - if an ME SDK API returned null.
     */
    private synchronized void updateSipsSettings()
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("updateSipsSettings()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying SipsSettings to ME");

        // Get (copy) current user configuration settings
        mConfigurationLock.lock();
        int secureSIPPortConf = mConfiguration.getSIPSPort();
        DVSIPSecureTransport secureSIPTransportConf = mConfiguration.getMESIPSTransport();
        boolean enableBestEffortIncomingTLSConf = mConfiguration.getEnableBestEffortIncomingTLS();
        boolean enableBestEffortOutgoingTLSConf = mConfiguration.getEnableBestEffortOutgoingTLS();
        mConfigurationLock.unlock();

        // And get then set

        // SECURE SIP PORT
        int secureSIPPort = mNetworking.getPreferredSecureSIPPort();

        // SECURE SIP TRANSPORT
        DVSIPSecureTransport secureSIPTransport = mNetworking.getSecureSIPTransport();
        if (secureSIPTransport == null)
            throw new MENullPointerException("networking.getSecureSIPTransport() returned null");

        // ENABLE BEST EFFORT TLS
        boolean enableBestEffortIncomingTLS = mNetworking.getEnableBestEffortIncomingTLS();
        boolean enableBestEffortOutgoingTLS = mNetworking.getEnableBestEffortOutgoingTLS();

        // Check which config settings to apply.
        if (secureSIPPort != secureSIPPortConf || secureSIPTransport != secureSIPTransportConf ||
                enableBestEffortIncomingTLS != enableBestEffortIncomingTLSConf ||
                enableBestEffortOutgoingTLS != enableBestEffortOutgoingTLSConf) {
            // A null configured secure transport throws here as well, but only when an update is
            // needed.
            mNetworking.setSecureSIPSettings(secureSIPPortConf, secureSIPTransportConf.GetValue(),
                    enableBestEffortIncomingTLSConf, enableBestEffortOutgoingTLSConf);
        }
    }

    /**
     * Applies the current SIP Proxy configuration to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException - if an ME SDK API returned null.
     */
    public synchronized void updateSipProxySettings()
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("updateSipProxySettings()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying SipProxySettings to ME");

        // Get (copy) current user configuration settings
        mConfigurationLock.lock();
        DVSIPProxyMode sipProxyModeConf = mConfiguration.getMESIPProxyMode();
        String sipProxyConf = mConfiguration.getSIPProxyHost();
        String alternativeSipProxyConf = mConfiguration.getSIPProxyHostAlternative();
        String sipProxyUserConf = mConfiguration.getSIPProxyUser();
        String sipProxyPasswordConf = mConfiguration.getSIPProxyPassword();
        boolean sipProxyDomainCallsOnlyConf = mConfiguration.getSIPProxyDomainCallsOnly();
        mConfigurationLock.unlock();

        // And get then set

        // SIP PROXY MODE
        DVSIPProxyMode sipProxyMode = mNetworking.getSIPProxyMode();
        if (sipProxyMode == null)
            throw new MENullPointerException("networking.getSIPProxyMode() returned null");

        // SIP PROXY
        String sipProxy = mNetworking.getSIPProxy();
        if (sipProxy == null)
            throw new MENullPointerException("networking.getSIPProxy() returned null");
        String alternativeSipProxy = mNetworking.getAlternativeSIPProxy();
        if (alternativeSipProxy == null)
            throw new MENullPointerException("networking.getAlternativeSIPProxy() returned null");

        // SIP PROXY USER
        String sipProxyUser = mNetworking.getSIPProxyUser();
        if (sipProxyUser == null)
            throw new MENullPointerException("networking.getSIPProxyUser() returned null");

        // SIP PROXY PASSWORD
        String sipProxyPassword = mNetworking.getSIPProxyPassword();
        if (sipProxyPassword == null)
            throw new MENullPointerException("networking.getSIPProxyPassword() returned null");

        // SIP PROXY DOMAIN CALLS ONLY
        boolean sipProxyDomainCallsOnly = mNetworking.getSIPProxyDomainCallsOnly();

        // Check which config settings to apply.
        if (sipProxyMode != sipProxyModeConf || !StringUtils.equals(sipProxy, sipProxyConf) || !StringUtils.equals(alternativeSipProxy, alternativeSipProxyConf) ||
                !StringUtils.equals(sipProxyUser, sipProxyUserConf) ||
                !StringUtils.equals(sipProxyPassword, sipProxyPasswordConf) ||
                sipProxyDomainCallsOnly != sipProxyDomainCallsOnlyConf) {
            // The final argument is always false.
            mNetworking.setSIPProxy(sipProxyModeConf, sipProxyConf, alternativeSipProxyConf, sipProxyUserConf,
                    sipProxyPasswordConf, sipProxyDomainCallsOnlyConf,
                    false);
        }
    }

    /**
     * Applies the current audio / video codecs settings to the Endpoint in the MediaEngine SDK.
     * @throws IllegalHelperStateException - if the EndpointHelper is not initialized.
     * @throws GeneralException - if an error occurred with the Mediaengine SDK.
     * @throws MENullPointerException - if an ME SDK API returned null.
     */
    private synchronized void updateCodecSettings()
            throws IllegalHelperStateException, GeneralException, MENullPointerException {
        LOG.trace("updateCodecSettings()");

        if (!isInitialized()) {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying CodecSettings to ME");

        // Get (copy) current user configuration settings
        mConfigurationLock.lock();
        boolean isEnableAllAudioCodecsConf = mConfiguration.getEnableAllAudioCodecs();
        boolean isEnableAllVideoCodecsConf = mConfiguration.getEnableAllVideoCodecs();
        String offeredAudioCodecsConf = mConfiguration.getOfferedAudioCodecs();
        String offeredVideoCodecsConf = mConfiguration.getOfferedVideoCodecs();
        boolean enableVideoFECConf = mConfiguration.getEnableVideoFEC();
        boolean alwaysSendVideoFECConf = mConfiguration.getAlwaysSendVideoFEC();
        mConfigurationLock.unlock();

        // And get then set

        // CODEC SETTINGS
        CodecSettings codecSettings = mEndpoint.getCodecSettings();
        if (codecSettings == null)
            throw new MENullPointerException("endpoint.getCodecSettings() returned null");

        // OFFERED AUDIO CODECS
        String offeredAudioCodecs = codecSettings.getOfferedAudioCodecs();
        if (offeredAudioCodecs == null)
            throw new MENullPointerException("codecSettings.getOfferedAudioCodecs() returned null");

        // OFFERED VIDEO CODECS
        String offeredVideoCodecs = codecSettings.getOfferedVideoCodecs();
        if (offeredVideoCodecs == null)
            throw new MENullPointerException("codecSettings.getOfferedVideoCodecs() returned null");

        // Override offered audio / video codecs, if the user chose to Enable All Audio / Video Codecs
        if (isEnableAllAudioCodecsConf) {
            offeredAudioCodecsConf = codecSettings.getAvailableAudioCodecs();
            if (offeredAudioCodecsConf == null)
                throw new MENullPointerException("codecSettings.getAvailableAudioCodecs() returned null");
        }

        if (isEnableAllVideoCodecsConf) {
            offeredVideoCodecsConf = codecSettings.getAvailableVideoCodecs();
            if (offeredVideoCodecsConf == null)
                throw new MENullPointerException("codecSettings.getAvailableVideoCodecs() returned null");
        }

        // Check whether some audio / video codecs config has to be changed.
        if (!StringUtils.equals(offeredAudioCodecs, offeredAudioCodecsConf) || !StringUtils.equals(offeredVideoCodecs, offeredVideoCodecsConf)) {
            // Audio and video codecs are set together, so a change in either one rewrites both.
            codecSettings.setOfferedCodecs(offeredAudioCodecsConf, offeredVideoCodecsConf);
        }

        // *** Forward Error Correction
        boolean enableVideoFEC = codecSettings.getEnableVideoFEC();
        if (enableVideoFEC != enableVideoFECConf) {
            codecSettings.setEnableVideoFEC(enableVideoFECConf);
        }

        boolean alwaysSendVideoFEC = codecSettings.getAlwaysSendVideoFEC();
        if (alwaysSendVideoFEC != alwaysSendVideoFECConf) {
            codecSettings.setAlwaysSendVideoFEC(alwaysSendVideoFECConf);
        }
    }

    /**
     * Translates the SIP Registration state received from the MediaEngine SDK.
     * @param sipRegistrationState - the DVSIPRegistrationState enumerated value
     * @return the translated value.
     */
    static private SIPRegistrationState translateSIPRegistrationState(
            DVSIPRegistrationState sipRegistrationState) {
        SIPRegistrationState translatedState;

        // A null state would make this switch throw NullPointerException. The cached state is
        // null-checked in initialize(), but the value passed from onSIPRegistrationState is not
        // checked.
        switch (sipRegistrationState) {
            case DV_Registered:
                translatedState = SIPRegistrationState.SIP_REG_STATE_REGISTERED;
                break;

            case DV_Registering:
                translatedState = SIPRegistrationState.SIP_REG_STATE_REGISTERING;
                break;

            case DV_NotRegistered:
                translatedState = SIPRegistrationState.SIP_REG_STATE_NOT_REGISTERED;
                break;

            // Any other value, including constants added to DVSIPRegistrationState later, is
            // reported as disabled.
            default: // Any other value is treated as disabled.
                translatedState = SIPRegistrationState.SIP_REG_STATE_DISABLED;
                break;
        }

        return translatedState;
    }

    /**
     * Translates the SIP registration state and reason code received from the MediaEngine SDK to
     * the SIPRegistrationErrorCode enum. Only SIP_REG_ERROR_SUCCESS and SIP_REG_ERROR_UNKNOWN are produced.
     * @param sipRegistrationState - state of the Endpoint's SIP registration.
     * @param sipRegistrationReasonCode - SIP registration reason code that applies with the above state,
     *        		received from Mediaengine.
     * @param sipResponseCode - SIP response code, received from Mediaengine.
     * @return SIP_REG_ERROR_UNKNOWN if not registered with a reason other than success,
     *         SIP_REG_ERROR_SUCCESS otherwise.
     */
    static private SIPRegistrationErrorCode translateSIPRegistrationErrorCode(
            DVSIPRegistrationState sipRegistrationState,
            DVSIPRegistrationReasonCode sipRegistrationReasonCode, int sipResponseCode) {
        SIPRegistrationErrorCode translatedErrorCode;

        // Any state other than DV_NotRegistered maps to success, even with a failure reason code.
        // sipResponseCode is never consulted, so two failures that differ only in their SIP
        // response code translate the same way.
        if (sipRegistrationState != DVSIPRegistrationState.DV_NotRegistered) {
            translatedErrorCode = SIPRegistrationErrorCode.SIP_REG_ERROR_SUCCESS;
        } else if (sipRegistrationReasonCode == DVSIPRegistrationReasonCode.DVSR_Success) {
            translatedErrorCode = SIPRegistrationErrorCode.SIP_REG_ERROR_SUCCESS;
        } else {
            // Reached only when the state is DV_NotRegistered and the reason is not DVSR_Success.
            translatedErrorCode = SIPRegistrationErrorCode.SIP_REG_ERROR_UNKNOWN;
        }

        return translatedErrorCode;
    }

    /**
     * Translates the Endpoint state received from the MediaEngine SDK to EndpointState enum.
     * @param newCallAllowedState - a reason code (from the new call allowed notification) to be translated into an endpoint state.
     * @return the EndpointState value according to the given reason code.
     */
    static private EndpointState translateEndpointState(DVNewCallAllowedReasonCode newCallAllowedState,
                                                        DVNetworkingState networkingState,
                                                        DVNetworkingReasonCode networkingReasonCode) {
        EndpointState translatedState;

        // Only a network-down reason makes the endpoint non-operational.
        if (newCallAllowedState == DVNewCallAllowedReasonCode.DVNCA_NetworkDown) {
            // Network-down is reported only when all three agree: the call-allowed reason is
            // network-down, the networking state is NetworkDown, and the reason is no connections
            // or preferred interface unavailable. Any other mix under a network-down call reason
            // yields EP_STATE_NOT_OPERATIONAL. For example, DVNCA_NetworkDown with networking
            // state NetworkDown but some third reason code gives NOT_OPERATIONAL, not
            // NETWORK_DOWN.
            translatedState = ((networkingState == DVNetworkingState.NetworkDown) &&
                    ((networkingReasonCode == DVNetworkingReasonCode.DVN_NoNetworkConnections) ||
                     (networkingReasonCode == DVNetworkingReasonCode.DVN_PreferredInterfaceNotAvailable)) ?
                    EndpointState.EP_STATE_NETWORK_DOWN :
                    EndpointState.EP_STATE_NOT_OPERATIONAL);
        } else {
            // Every call-allowed reason other than DVNCA_NetworkDown counts as operational,
            // whatever the networking state.
            translatedState = EndpointState.EP_STATE_OPERATIONAL;
        }

        return translatedState;
    }

    //
    // EndpointEventListener interface methods
    //

    /**
     * Endpoint is being called into a conference.
     * @param conference - the Conference object.
     * @param call - the call for this Called-Into-Conference event.
     */
    @Override
    public void onCalledIntoConference(Conference conference, Call call) {
        LOG.info("onCalledIntoConference()");

        // The callback is read once into a local. terminate() may clear it from another thread
        // between the null check and the call, and the local copy keeps that from causing a
        // NullPointerException.
        EndpointHelperCallback callback = getCallback();
        if (callback != null) {
            // A ConferenceHelper is created on every event, so the upper layer owns each returned
            // wrapper.
            callback.onCalledIntoConference(new ConferenceHelper(conference, mHandler), call.getCallID());
        }
    }

    /**
     * Endpoint has received an incoming call.
     * @param call - the call.
     * @param conference - the conference that corresponds this incoming call, if there is one.
     */
    @Override
    public void onIncomingCall(Call call, Conference conference) {
        LOG.trace("onIncomingCall()");
        LOG.info("Handling incoming call.");

        EndpointHelperCallback callback = getCallback();
        if (callback != null) {
            // Incoming calls are wrapped with the shared configuration object itself, not a locked
            // copy.
            callback.onIncomingCall(CallHelper.createNewIncomingCall(mHandler, mConfiguration, call));
        }
    }

    /**
     * The Endpoint's state for making a new call.
     * @param bEnabled - whether or not the Endpoint is enabled for new calls.
     * @param enumReason - the enumerated reason code of DVNewCallAllowedReasonCode.
     */
    @Override
    public void onNewCallAllowedState(boolean bEnabled, DVNewCallAllowedReasonCode enumReason) {
        LOG.info("onNewCallAllowedState(): newstate=" + bEnabled +
                " DVNewCallAllowedReasonCode=" + enumReason);

        // Store the state - for further usage.
        mEndpointPropertiesLock.lock();
        // The new reason is stored, and the networking fields are read, under the same lock hold.
        // That way the translation below uses one consistent snapshot, even if onNetworkingState
        // runs at the same time.
        mNewCallAllowedReasonCode = enumReason;
        DVNetworkingState networkingState = mNetworkingState;
        DVNetworkingReasonCode networkingReasonCode = mNetworkingReasonCode;
        mEndpointPropertiesLock.unlock();

        // Translate it into a user-friendly state.
        EndpointHelperCallback callback = getCallback();
        if (callback != null) {
            // The translation uses the local copies, not the fields, so a concurrent update after
            // the unlock cannot mix old and new values in this notification.
            callback.onEndpointState(translateEndpointState(enumReason, networkingState, networkingReasonCode));
        }
    }

    /**
     * SIP Registration state notifications.
     * @param enumState - the SIP Registration state, the enumerated DVSIPRegistrationState value.
     * @param enumReason - the enumerated DVSIPRegistrationReasonCode value for this notification.
     * @param sipReasonCode - the SIP response code.
     * @param registrarCertficate - the certificate of the SIP registrar.
     * @param stsURI - the STS URI.
     */
    @Override
    public void onSIPRegistrationState(DVSIPRegistrationState enumState,
                                       DVSIPRegistrationReasonCode enumReason, int sipReasonCode,
                                       Certificate registrarCertficate, String stsURI) {
        LOG.info("onSIPRegistrationState(): newstate=" + enumState +
                ", reasonCode=" + enumReason +
                ", sipReasonCode=" + sipReasonCode);

        // Store the state - for further usage.
        mEndpointPropertiesLock.lock();
        // State, reason and response code are written together so that getSIPRegistrationErrorCode
        // never sees a state from one notification paired with a reason from another.
        mSIPRegistrationState = enumState;
        mSIPRegistrationReasonCode = enumReason;
        mSipResponseCode = sipReasonCode;
        mEndpointPropertiesLock.unlock();

        // Translate it into a user-friendly state, and pass it up.
        EndpointHelperCallback callback = getCallback();
        if (callback != null) {
            callback.onSIPRegistrationState(
                    translateSIPRegistrationState(enumState),
                    translateSIPRegistrationErrorCode(enumState, enumReason, sipReasonCode));
        }
    }

    /**
     * Endpoint networking state notifications.
     * @param enumState - the DV networking state as the enumerated DVNetworkingState value.
     * @param enumReason - the DV networking reason code as the enumerated DVNetworkingReasonCode value.
     * @param contactURL - the contact URL.
     * @param secureContactURL - the secure contact URL.
     * @param currentSIPProxy - the current SIP proxy.
     * @param h323ContactURL - the H.323 contact URL.
     * @param h323Port - the H.323 RAS port.
     */
    @Override
    public void onNetworkingState(DVNetworkingState enumState, DVNetworkingReasonCode enumReason,
                                  String contactURL, String secureContactURL,
                                  String currentSIPProxy, String h323ContactURL, int h323Port) {
        LOG.info("onNetworkingState(): newState=" + enumState +
                ", newReasonCode=" + enumReason +
                ", contactURL=" + contactURL);

        // Store the state - for further usage.
        mEndpointPropertiesLock.lock();
        mNetworkingState = enumState;
        mNetworkingReasonCode = enumReason;
        mContactURL = contactURL;
        // The call-allowed reason is read inside the same lock hold as the networking fields it is
        // combined with, for the same snapshot reason as in onNewCallAllowedState.
        DVNewCallAllowedReasonCode newCallAllowedReasonCode = mNewCallAllowedReasonCode;
        mEndpointPropertiesLock.unlock();

        // Translate it into a user-friendly state, and pass it up.

        EndpointHelperCallback callback = getCallback();
        if (callback != null) {
            callback.onEndpointState(translateEndpointState(newCallAllowedReasonCode, enumState, enumReason));
        }
    }

    /**
     * No listener view is provided.
     * @return null
     */
    @Override
    public View getListenerView() {
        // Returning null here means the SDK gets no view; notifications go through the handler
        // returned by getListenerHandler().
        return null;
    }

    /**
     * No listener activity is provided.
     * @return null
     */
    @Override
    public Activity getListenerActivity() {
        return null;
    }

    /**
     * The Handler to be used for passing notifications back to.
     * @return the Handler.
     */
    @Override
    public Handler getListenerHandler() {
        // This is the same handler that is passed to every CallHelper and ConferenceHelper created
        // here.
        return mHandler;
    }

    // Unhandled ME Endpoint Events / Notifications ...

    @Override
    public void onOutgoingCall(Call call) {
    }

    @Override
    public void onIncomingCSTASession(CSTASession cstaSession) {
    }

    @Override
    public void onMailboxStateChanged(DVMailboxState enumState, DVMailboxStateReason enumReason) {
    }

    @Override
    public void onMailboxUpdate(DVMessageType enumType, boolean enumNew, MessagesSummary messageSummary) {
    }

    @Override
    public void onMailboxServerChanged(String strContactURL) {
    }

    @Override
    public void onAudioInputVolumeChanged(int iNewVal) {
    }

    @Override
    public void onAudioInputMute(boolean bMuted) {
    }

    @Override
    public void onAudioOutputVolumeChanged(int iNewVal) {
    }

    @Override
    public void onAudioOutputMute(boolean bMuted) {
    }

    @Override
    public void onRingingVolumeChanged(int iNewVal) {
    }

    @Override
    public void onDeviceSelectionChanged() {
    }

    @Override
    public void onDeviceAvailabilityChanged() {
    }

    @Override
    public void onDeviceEnumerationFinished() {
    }

    @Override
    public void onNewConferenceAllowedState(boolean bEnabled, DVNewConferenceAllowedReasonCode enumReason) {
    }

    @Override
    public void onFirewallTraversalState(DVFirewallTraversalState enumState, DVFirewallTraversalReasonCode enumReason, DVFirewallType enumBiggestAllowedType, String strBiggestContactURL, String strPublicAddress) {
    }

    @Override
    public void onCertificateRetrievalState(DVCertificateRetrievalState enumState, DVCertificateRetrievalReasonCode enumReason, String strPrivateKey, String strStatusInfo) {
    }

    @Override
    public void onH323RegistrationState(DVH323RegistrationState enumState, DVH323RegistrationReasonCode enumReason) {
    }

    @Override
    public void onConferenceServiceProvisioned(ConferenceService conferenceService) {
    }

    @Override
    public void onOffHook(String strDialString) {
    }

    @Override
    public void onIncomingInvitationToConference(Conference conference, Call call, String from, String fromDesc, DVParticipantMediaMode enumMediaMode) {
    }
}
