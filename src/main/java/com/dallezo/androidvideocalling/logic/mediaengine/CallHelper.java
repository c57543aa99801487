/*
 * Wraps one media-engine Call for the UI. A factory method fixes the incoming and connected flags,
 * initialize() registers this object as the call's event listener and snapshots the call's
 * properties, and action methods such as invite, answer, refuse, hangup, presentation, DTMF and
 * media-type switching check the helper state before delegating to the Call. Engine events arrive
 * through the CallEventListener methods, update the cached properties under mCallPropertiesLock,
 * and are forwarded to an optional CallHelperCallback after translation into this class's own
 * enums. The property getters read only those cached copies, while getStatistics queries the
 * engine directly and computes percentages against a previous sample. initialize() must succeed
 * before most other calls, and terminate() or cleanup() detaches the listener, drops the Call and
 * returns the helper to the uninitialized state.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallEventListener;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.IncomingPresentation;
import com.dallezo.mediaengine.OutgoingPresentation;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CallHelper is a class that wraps single Call object,
 * and handles all UI-related call tasks such as callbacks, statistics etc.
 */
public class CallHelper implements CallEventListener {

    //
    // CallHelperCallback interface
    //
    public static interface CallHelperCallback {
        // Called from onCallState()
        public void onCallStateChanged(CallState state, CallFinishedErrorCode errorCode, boolean isOnHold, boolean hasVideo, RemotePeerType remotePeerType);

        // Called from onIncomingPresentationState()
        public void onIncomingPresentationState(boolean isActive);

        // Called from onOutgoingPresentationState()
        public void onOutgoingPresentationState(boolean isActive);

        // Called from onTransferOffered()
        public void onTransferOffered();

        // Called from onUpdatedInfo()
        public void onCallInfoUpdated(CallInfo info);
    }

    /**
     * Two-value lifecycle: NOT_INITIALIZED from construction and again after cleanup(),
     * INITIALIZED only between a successful initialize() and cleanup(); most public methods throw
     * the state exception unless the helper is INITIALIZED.
     */
    public enum CallHelperState {
        CH_STATE_NOT_INITIALIZED,
        CH_STATE_INITIALIZED
    }

    /**
     * Non-static nested exception whose overloads append the connected and incoming flags to the
     * message, so the thrown text shows which of the checked conditions did not hold; callers pass
     * the flag values they just tested.
     */
    private class IllegalCallHelperStateException extends IllegalHelperStateException {
        public IllegalCallHelperStateException(CallHelperState chState) {
            super("Illegal state of CallHelper object: state=" + chState);
        }

        public IllegalCallHelperStateException(CallHelperState chState, boolean isConnected) {
            super("Illegal state of CallHelper object: state=" + chState + ", isConnected=" + isConnected);
        }

        public IllegalCallHelperStateException(CallHelperState chState, boolean isConnected, boolean isIncoming) {
            super("Illegal state of CallHelper object: state=" + chState + ", isConnected=" + isConnected + ", isIncoming=" + isIncoming);
        }

    }

    // Call type used for call
    public enum CallMediaType {
        /**
         * AUDIO_VIDEO_PRESENTATION is the starting value, and onCallState later overwrites
         * mCallMediaType from the engine's has-video flag; in invite, answer and switchCallType
         * only AUDIO_ONLY changes behaviour, by turning the video offer off.
         */
        CALL_MEDIA_TYPE_AUDIO_ONLY,
        CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION
    }

    //
    // State of Call object
    //
    public enum CallState {

        /**
         * Never produced by translateMECallState, which maps every engine state to one of the
         * other five values; terminate() still treats it as a state that needs no hangup.
         */
        CALL_STATE_EMPTY,

        CALL_STATE_INVITING, // starting call

        /**
         * Mode renegotiation and transfer states of the engine map here, so a call that was
         * already ESTABLISHED can move back to this value during a reinvite or a transfer.
         */
        CALL_STATE_ESTABLISHING,

        CALL_STATE_ESTABLISHED, // when call content is established

        CALL_STATE_FINISHED,  // when call finished

        /**
         * Catch-all for any engine state not listed in translateMECallState; isAlive() reports a
         * call in this state as not alive.
         */
        CALL_STATE_FAILURE
    }

    //
    // Code of error for a finished call
    //
    public enum CallFinishedErrorCode {
        /**
         * Also returned for every call that has not finished, because
         * translateMECallFinishedErrorCode only inspects the reason code when the state maps to
         * FINISHED.
         */
        CALL_FINISHED_ERROR_CODE_SUCCESS,

        CALL_FINISHED_ERROR_CODE_UNKNOWN,

        CALL_FINISHED_ERROR_CODE_BUSY,

        CALL_FINISHED_ERROR_CODE_DECLINED,

        /**
         * Chosen only when the engine reports an invite failure and the SIP result is one of the
         * not-found family; any other SIP result for an invite failure gives UNKNOWN.
         */
        CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND,

        /**
         * Covers both a plain connection failure and a failed DNS lookup reported by the engine.
         */
        CALL_FINISHED_ERROR_CODE_NO_CONNECTION,

        CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT
    }

    /**
     * Only one engine peer type has its own value here; every other engine value collapses to
     * PEER_UNKNOWN in translateRemotePeerType.
     */
    public enum RemotePeerType {
        PEER_C3CONFERENCE,
        PEER_UNKNOWN
    }

    // Remote party info of the call
    public class CallInfo {
        /**
         * The fields are set once in the constructor and have no setters; the helper replaces the
         * whole CallInfo instead of editing it, so a reference handed to a callback never changes
         * afterwards.
         */
        private String mRemoteContact;
        private String mRemoteDisplayName;
        private String mRemoteURL;

        public CallInfo(String remoteContact, String remoteDisplayName, String remoteURL) {
            this.mRemoteContact = remoteContact;
            this.mRemoteDisplayName = remoteDisplayName;
            this.mRemoteURL = remoteURL;
        }

        public String getRemoteContact() {
            return mRemoteContact;
        }

        public String getRemoteDisplayName() {
            return mRemoteDisplayName;
        }

        public String getRemoteURL() {
            return mRemoteURL;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(CallHelper.class);

    // Handler used to dispatch call events
    private Handler mHandler;

    // MediaEngine-owned Call object, handled by this CallHelper object
    private Call mCall;

    // Configuration applied to the call
    private MediaEngineConfiguration mConfiguration;

    // Is it an incoming call?
    private boolean mIsIncoming;

    // Did user connect this call as either outgoing or incoming?
    private boolean mIsConnected;

    // Call type that is used for the moment
    private CallMediaType mCallMediaType;

    // A CallHelperCallback interface to notify user about call-related activities
    private CallHelperCallback mCallback;

    // A lock guarding the CallHelperCallback
    private ReentrantLock mCallbackLock = new ReentrantLock();

    // A lock guarding the CallHelper state
    private ReentrantLock mCallHelperStateLock = new ReentrantLock();

    // State of CallHelper object
    private CallHelperState mCallHelperState;

    // Info about the call
    private CallInfo mCallInfo = new CallInfo(null, null, null);

    // A lock used to lock access to call's data structures
    private ReentrantLock mCallPropertiesLock = new ReentrantLock();

    // The following member variables are state of Call at the moment
    private String mCallID;

    /**
     * The engine-side properties from here down are written by initialize() and by the event
     * callbacks, always under mCallPropertiesLock, and the getters read them under the same lock.
     */
    private DVCallState mCallState;

    private DVCallMode mCallMode;

    private DVCallReasonCode mCallReasonCode;

    /**
     * Primitive, so it has no null case; only translateMECallFinishedErrorCode reads it, and only
     * when the reason code is an invite failure.
     */
    private int mSipResultCode;

    private DVPresentationState mIncomingPresentationState;

    private DVPresentationReasonCode mIncomingPresentationReasonCode;

    private DVPresentationState mOutgoingPresentationState;

    private DVPresentationReasonCode mOutgoingPresentationReasonCode;

    private boolean mIsOnHold;

    private boolean mHasVideo;

    /**
     * Stays null until the first onCallState event because initialize() does not fill it, so
     * getRemotePeerType() can return null right after initialization.
     */
    private RemotePeerType mRemotePeerType;

    // Instances are created through the factory methods below
    private CallHelper(Handler handler, MediaEngineConfiguration configuration, Call call, boolean isIncoming, boolean isConnected) {
        // Only stores the arguments and reads nothing from the Call, so the helper is unusable
        // until initialize() snapshots the call and registers itself as listener.
        this.mHandler = handler;
        this.mCall = call;
        this.mConfiguration = configuration;
        this.mIsIncoming = isIncoming;
        this.mIsConnected = isConnected;

        // Initial values
        this.mCallMediaType = CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION;

        this.mCallHelperState = CallHelperState.CH_STATE_NOT_INITIALIZED;
    }

    // Create new CallHelper object for an outgoing Call
    public static CallHelper createNewOutgoingCall(Handler handler, MediaEngineConfiguration configuration, Call call) {
        // Not incoming and not connected, which is the only combination invite() accepts.
        return new CallHelper(handler, configuration, call, false, false);
    }

    // Create new CallHelper object for an incoming Call
    public static CallHelper createNewIncomingCall(Handler handler, MediaEngineConfiguration configuration, Call call) {
        // Incoming and not connected, which is the only combination answer() and refuse() accept.
        return new CallHelper(handler, configuration, call, true, false);
    }

    // Create new CallHelper object for a transferred Call, which is already connected
    public static CallHelper createNewTransferredCall(Handler handler, MediaEngineConfiguration configuration, Call call) {
        // Marked connected from the start, so invite(), answer() and refuse() all reject it, while
        // hangup and the other in-call operations work as soon as it is initialized.
        return new CallHelper(handler, configuration, call, false, true);
    }

    // Initialize object and prepare for call process
    public synchronized void initialize() throws IllegalHelperStateException, MENullPointerException, GeneralException {
        // Order inside this method: check state, register the listener, read and null-check every
        // required engine value, store them all in one locked block, and only then switch to
        // INITIALIZED, so the state never says initialized while the cached fields are still
        // empty.
        LOG.trace("initialize()");

        // If CallHelper was already initialized, throw exception
        if (isCallHelperInitialized()) {
            // A second initialize() throws here, before addEventListener, so the same helper is
            // never registered twice.
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        // Registered before any property is read; if a later null check throws, the listener stays
        // attached while the helper remains NOT_INITIALIZED.
        mCall.addEventListener(this);

        // Set initial values of call's properties
        String callID = mCall.getCallID();
        // Every required value is null-checked into a local before anything is stored, so a
        // failure leaves all cached fields as they were.
        if (callID == null) {
            throw new MENullPointerException("CH.initialize(): call.getCallID() returned null");
        }

        DVCallState callState = mCall.getState();
        if (callState == null) {
            throw new MENullPointerException("CH.initialize(): call.getState() returned null");
        }

        DVCallMode callMode = mCall.getMode();
        if (callMode == null) {
            throw new MENullPointerException("CH.initialize(): call.getMode() returned null");
        }

        DVCallReasonCode callReasonCode = mCall.getReasonCode();
        if (callReasonCode == null) {
            throw new MENullPointerException("CH.initialize(): call.getReasonCode() returned null");
        }

        // An int result, so unlike its neighbours it needs no null check.
        int sipResultCode = mCall.getSIPResultCode();

        IncomingPresentation incPresent = mCall.getIncomingPresentation();
        if (incPresent == null) {
            throw new MENullPointerException("CH.initialize(): call.getIncomingPresentation() returned null");
        }

        DVPresentationState incomingPresentationState = incPresent.getPresentationState();
        if (incomingPresentationState == null) {
            throw new MENullPointerException("CH.initialize(): incPresent.getPresentationState() returned null");
        }

        DVPresentationReasonCode incomingPresentationReasonCode = incPresent.getReasonCode();
        if (incomingPresentationReasonCode == null) {
            throw new MENullPointerException("CH.initialize(): incPresent.getReasonCode() returned null");
        }

        OutgoingPresentation outgPresent = mCall.getOutgoingPresentation();
        if (outgPresent == null) {
            throw new MENullPointerException("CH.initialize(): call.getOutgoingPresentation() returned null");
        }

        DVPresentationState outgoingPresentationState = outgPresent.getPresentationState();
        if (outgoingPresentationState == null) {
            throw new MENullPointerException("CH.initialize(): outgPresent.getPresentationState() returned null");
        }

        DVPresentationReasonCode outgoingPresentationReasonCode = outgPresent.getReasonCode();
        if (outgoingPresentationReasonCode == null) {
            throw new MENullPointerException("CH.initialize(): outgPresent.getReasonCode() returned null");
        }

        boolean hasVideo = mCall.getHasVideo();

        // Its remote contact, display name and URL are copied into this class's own CallInfo
        // inside the locked block below.
        com.dallezo.mediaengine.CallInfo meCallInfo = mCall.getCallInfo();

        // Save them
        mCallPropertiesLock.lock();

        // All values are published under one lock acquisition, so a reader that takes
        // mCallPropertiesLock sees either the old set or the complete new one, never a mix.
        this.mCallID = callID;

        this.mCallState = callState;
        this.mCallMode = callMode;
        this.mCallReasonCode = callReasonCode;
        this.mSipResultCode = sipResultCode;

        this.mIncomingPresentationState = incomingPresentationState;
        this.mIncomingPresentationReasonCode = incomingPresentationReasonCode;
        this.mOutgoingPresentationState = outgoingPresentationState;
        this.mOutgoingPresentationReasonCode = outgoingPresentationReasonCode;

        this.mHasVideo = hasVideo;

        this.mCallInfo = new CallInfo(meCallInfo.getRemoteContact(), meCallInfo.getRemoteDisplayName(), meCallInfo.getRemoteURL());

        mCallPropertiesLock.unlock();

        // Change CallHelper object state
        setCallHelperState(CallHelperState.CH_STATE_INITIALIZED);
    }

    // Uninitialize object and cleanup resources
    public synchronized void terminate() throws IllegalHelperStateException {
        // Teardown runs hangup first and then cleanup(), because hangup() requires the helper
        // still to be initialized and connected, while cleanup() resets it to NOT_INITIALIZED and
        // drops the Call.
        LOG.trace("terminate()");

        // If CallHelper is not initialized, throw exception
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        // If call is established, hang it up
        CallState state = getState();
        // A call that is empty, finished or never connected is not hung up. hangup requires the
        // helper to be initialized and connected, and throws otherwise.
        if ((state != CallState.CALL_STATE_EMPTY) && (state != CallState.CALL_STATE_FINISHED) && isCallConnected()) {
            // If hangup() throws, the exception leaves this method before cleanup(), so the helper
            // stays initialized with its listener attached.
            hangup();
        }

        // Release resources and reset CallHelper object state
        cleanup();
    }

    // Is it an incoming call?
    public boolean isIncoming() {
        return mIsIncoming;
    }

    // Set custom Callback to receive events related to the Call
    public void setCallback(CallHelperCallback callback) {
        // The callback has its own lock, separate from the state lock and from the object monitor,
        // so event methods reading it through getCallback() never wait for a synchronized action
        // method. Passing null stops all notifications, which is what cleanup() does.
        mCallbackLock.lock();
        mCallback = callback;
        mCallbackLock.unlock();
    }

    private CallHelperCallback getCallback() {
        mCallbackLock.lock();
        // The reference is copied out and the lock released before the caller invokes it, so no
        // lock is held while callback code runs.
        CallHelperCallback callback = mCallback;
        mCallbackLock.unlock();
        return callback;
    }

    private CallHelperState getCallHelperState() {
        mCallHelperStateLock.lock();
        CallHelperState callHelperState = mCallHelperState;
        mCallHelperStateLock.unlock();
        return callHelperState;
    }

    private void setCallHelperState(CallHelperState callHelperState) {
        mCallHelperStateLock.lock();
        mCallHelperState = callHelperState;
        mCallHelperStateLock.unlock();
    }

    // Translate Dallezo state to our custom one
    private static CallState translateMECallState(DVCallState meCallState) {
        // Groups the engine's detailed states into the coarser UI states; for example
        // DVCS_RECV_RINGING becomes INVITING and DVCS_TRANSFER_OFFERED becomes ESTABLISHING. A
        // null argument makes the enum switch throw NullPointerException, which is why callers
        // check that the helper is initialized first.
        CallState result;

        switch (meCallState) {
        // IDLE is grouped with the setup states, so a call that has not started yet counts as
        // INVITING and isAlive() reports it as alive.
        case DVCS_IDLE:
        case DVCS_CALL_PREPARING:
        case DVCS_CALL_INVITING:
        case DVCS_CALL_RINGING:
        case DVCS_RECV_RINGING:
        case DVCS_RECV_PREPARING:
        case DVCS_RECV_ACCEPTING:
            result = CallState.CALL_STATE_INVITING;
            break;

        case DVCS_MODE_PREPARING:
        case DVCS_MODE_OFFERING:
        case DVCS_MODE_REPLYING:
        case DVCS_TRANSFER_IN_PROGRESS:
        case DVCS_TRANSFER_OFFERED:
        case DVCS_TRANSFER_ACCEPTED:
            result = CallState.CALL_STATE_ESTABLISHING;
            break;

        case DVCS_ESTABLISHED:
            result = CallState.CALL_STATE_ESTABLISHED;
            break;

        case DVCS_FINISHED:
            result = CallState.CALL_STATE_FINISHED;
            break;

        // Any engine state not listed above, including failure states, becomes FAILURE.
        default:
            result = CallState.CALL_STATE_FAILURE;
            break;
        }

        return result;
    }

    // Translate Dallezo error code for finished call to our custom one
    private static CallFinishedErrorCode translateMECallFinishedErrorCode(DVCallState meCallState, DVCallReasonCode callReasonCode, int sipResultCode) {
        // Starts from SUCCESS and refines it only when the state maps to FINISHED, so an
        // ESTABLISHED call with a failure reason still reports SUCCESS. Worked case: state
        // FINISHED, reason InviteFailed and SIP 486 give BUSY, while the same reason with SIP 500
        // falls through to UNKNOWN.
        CallFinishedErrorCode errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS;

        if (translateMECallState(meCallState) == CallState.CALL_STATE_FINISHED) {
            if (callReasonCode == DVCallReasonCode.DVCRC_Success) {
                errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS;
            }
            else if (callReasonCode == DVCallReasonCode.DVCRC_InviteFailed) {
                // The SIP result code is looked at only for invite failures; with any other reason
                // code it has no effect on the result.
                if (sipResultCode == 486) {
                    // Busy Here
                    errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_BUSY;
                }
                else if ((sipResultCode == 603) || (sipResultCode == 600)) {
                    // Decline, Busy Everywhere
                    errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_DECLINED;
                }
                else if ((sipResultCode == 404) || (sipResultCode == 604) || (sipResultCode == 483)) {
                    // Not Found, Does Not Exist Anywhere, Too Many Hops
                    errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND;
                }
                else {
                    errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_UNKNOWN;
                }
            }
            else if ((callReasonCode == DVCallReasonCode.DVCRC_NoConnection) || (callReasonCode == DVCallReasonCode.DVCRC_DNSLookupFailed)) {
                errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_NO_CONNECTION;
            }
            else if (callReasonCode == DVCallReasonCode.DVCRC_InviteTimeout) {
                errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT;
            }
            else {
                // Any reason code not tested above yields UNKNOWN.
                errorCode = CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_UNKNOWN;
            }
        }

        return errorCode;
    }

    // Translate Dallezo state to our one
    private static boolean translateIsOnHold(DVCallMode meCallMode) {
        // Hold on either side counts, so this flag alone cannot tell the UI which side put the
        // call on hold.
        return (meCallMode == DVCallMode.DVCM_REMOTE_HOLD) || (meCallMode == DVCallMode.DVCM_LOCAL_HOLD);
    }

    // Translate Dallezo state to our one
    private static boolean translateIsPresentationActive(DVPresentationState presentationState) {
        // STOPPING still counts as active, so a presentation reads as active until it has fully
        // stopped; every other state reads as inactive.
        return (presentationState == DVPresentationState.DVPS_ACTIVE) || (presentationState == DVPresentationState.DVPS_STOPPING);
    }

    // Translate Dallezo remote peer type to our one
    private static RemotePeerType translateRemotePeerType(DVRemotePeerType remotePeerType) {
        // The switch throws NullPointerException on a null argument, and onCallState passes the
        // engine's value straight in.
        RemotePeerType peerType = null;

        switch (remotePeerType) {
        case DV_REMOTE_PEER_C3C_CONFERENCE:
            peerType = RemotePeerType.PEER_C3CONFERENCE;
            break;
        default:
            peerType = RemotePeerType.PEER_UNKNOWN;
            break;
        }

        return peerType;
    }

    // Collect call statistics; rates are computed relative to the previous statistics
    public synchronized CallStatistics getStatistics(CallStatistics prevStatistics)
        throws IllegalHelperStateException, MENullPointerException, GeneralException
    {
        // Queries live engine data instead of the cached properties. The three RTP streams are
        // looked up by the fixed ids "audio", "video" and "secondary video". prevStatistics
        // supplies the previous sample so that percentages cover only the interval since then;
        // with null, they cover the whole call so far.
        LOG.trace("getStatistics()");

        // If CallHelper is not initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        // These calls reach the engine; a null call info, media info or RTP info throws
        // MENullPointerException without a message.
        com.dallezo.mediaengine.CallInfo meCallInfo = mCall.getCallInfo();
        if (meCallInfo == null) {
            throw new MENullPointerException();
        }

        CallMediaInfo meMediaInfo = meCallInfo.getMediaInfo();
        if (meMediaInfo == null) {
            throw new MENullPointerException();
        }

        CallRTPInfo meRTPInfo = meCallInfo.getRTPInfo();
        if (meRTPInfo == null) {
            throw new MENullPointerException();
        }

        // Audio
        CallRTPStreamInfo meRTPStreamInfoAudio = meRTPInfo.getCallRTPInfoById("audio");
        // Each stream supplies four optional objects: current receiving and sending info (payload
        // rate, codec, jitter) and total receiving and sending info (cumulative packet and frame
        // counters). All four stay null when the stream id is not found.
        CallRTPCurrentInfo meCurrentInfoAudioReceiving = null;
        CallRTPCurrentInfo meCurrentInfoAudioSending = null;
        CallRTPTotalInfo meTotalInfoAudioReceiving = null;
        CallRTPTotalInfo meTotalInfoAudioSending = null;

        if (meRTPStreamInfoAudio != null) {
            meCurrentInfoAudioReceiving = meRTPStreamInfoAudio.getCurrentReceiving();
            meCurrentInfoAudioSending = meRTPStreamInfoAudio.getCurrentSending();
            meTotalInfoAudioReceiving = meRTPStreamInfoAudio.getTotalReceiving();
            meTotalInfoAudioSending = meRTPStreamInfoAudio.getTotalSending();
        }

        // Video
        CallRTPStreamInfo meRTPStreamInfoVideo = meRTPInfo.getCallRTPInfoById("video");
        CallRTPCurrentInfo meCurrentInforVideoReceiving = null;
        CallRTPCurrentInfo meCurrentInforVideoSending = null;
        CallRTPTotalInfo meTotalInfoVideoReceiving = null;
        CallRTPTotalInfo meTotalInfoVideoSending = null;

        if (meRTPStreamInfoVideo != null) {
            meCurrentInforVideoReceiving = meRTPStreamInfoVideo.getCurrentReceiving();
            meCurrentInforVideoSending = meRTPStreamInfoVideo.getCurrentSending();
            meTotalInfoVideoReceiving = meRTPStreamInfoVideo.getTotalReceiving();
            meTotalInfoVideoSending = meRTPStreamInfoVideo.getTotalSending();
        }

        // Presentation
        CallRTPStreamInfo meRTPStreamInfoPresentation = meRTPInfo.getCallRTPInfoById("secondary video");
        // The presentation stream's figures go into the data fields of the statistics, not the
        // video fields.
        CallRTPCurrentInfo meCurrentInfoPresentationReceiving = null;
        CallRTPCurrentInfo meCurrentInfoPresentationSending = null;
        CallRTPTotalInfo meTotalInfoPresentationReceiving = null;
        CallRTPTotalInfo meTotalInfoPresentationSending = null;

        if (meRTPStreamInfoPresentation != null) {
            meCurrentInfoPresentationReceiving = meRTPStreamInfoPresentation.getCurrentReceiving();
            meCurrentInfoPresentationSending = meRTPStreamInfoPresentation.getCurrentSending();
            meTotalInfoPresentationReceiving = meRTPStreamInfoPresentation.getTotalReceiving();
            meTotalInfoPresentationSending = meRTPStreamInfoPresentation.getTotalSending();
        }

        // A new CallStatistics is filled on every call; prevStatistics is only read, never
        // modified.
        CallStatistics stat = new CallStatistics();

        CallStatistics.StatInfo sentStatInfo = stat.getInfoSent();
        CallStatistics.StatInfo recvStatInfo = stat.getInfoRecv();

        // Read last/current info

        // Get Video data
        sentStatInfo.setVideoFrameRate(meMediaInfo.getVideoCaptureAverageRate());
        // Frame rates and resolutions come from the media info, so they are set even when the
        // video stream entry itself is missing.
        recvStatInfo.setVideoFrameRate(meMediaInfo.getVideoPlaybackAverageRate());

        // Resolution is stored as text; for example a width of 640 and a height of 480 give "640 x
        // 480".
        String videoResString = "" + meMediaInfo.getVideoCaptureWidth() + " x " + meMediaInfo.getVideoCaptureHeight();
        sentStatInfo.setVideoRes(videoResString);

        videoResString = "" + meMediaInfo.getVideoPlaybackWidth() + " x " + meMediaInfo.getVideoPlaybackHeight();
        recvStatInfo.setVideoRes(videoResString);

        // The call rate is the bitrate negotiated for each direction, read from the Call rather
        // than from the RTP streams.
        sentStatInfo.setCallRate(mCall.getNegotiatedTransmitBitrate());
        recvStatInfo.setCallRate(mCall.getNegotiatedReceiveBitrate());

        String addr = null;
        Integer port = null;
        Integer port2 = null;
        String codec = null;
        String codec2 = null;
        // Remote address, remote port and receiving codec go on the received side, while the local
        // port and sending codec go on the sent side; with no video stream all of them are set to
        // null.
        if (meRTPStreamInfoVideo != null) {
            addr = meRTPStreamInfoVideo.getRemoteIP();
            port = meRTPStreamInfoVideo.getRemoteRTPPort();
            port2 = meRTPStreamInfoVideo.getLocalRTPPort();
            if (meCurrentInforVideoReceiving != null) {
                codec = meCurrentInforVideoReceiving.getCodec();
            }
            if (meCurrentInforVideoSending != null) {
                codec2 = meCurrentInforVideoSending.getCodec();
            }
        }

        recvStatInfo.setVideoAddr(addr);
        recvStatInfo.setVideoPort(port);
        sentStatInfo.setVideoPort(port2);

        recvStatInfo.setVideoCodec(codec);
        sentStatInfo.setVideoCodec(codec2);

        // Get audio data
        addr = null;
        // The temporaries are reset so the audio fields never inherit the video values when the
        // audio stream is missing.
        port = null;
        port2 = null;
        codec = null;
        codec2 = null;
        if (meRTPStreamInfoAudio != null) {
            addr = meRTPStreamInfoAudio.getRemoteIP();
            port = meRTPStreamInfoAudio.getRemoteRTPPort();
            port2 = meRTPStreamInfoAudio.getLocalRTPPort();
            if (meCurrentInfoAudioReceiving != null) {
                codec = meCurrentInfoAudioReceiving.getCodec();
            }
            if (meCurrentInfoAudioSending != null) {
                codec2 = meCurrentInfoAudioSending.getCodec();
            }
        }

        recvStatInfo.setAudioAddr(addr);
        recvStatInfo.setAudioPort(port);
        sentStatInfo.setAudioPort(port2);

        recvStatInfo.setAudioCodec(codec);
        sentStatInfo.setAudioCodec(codec2);

        // Get Presentation(data) data
        port = null;
        port2 = null;

        codec = null;
        codec2 = null;

        // No remote address is recorded for the presentation stream, only its two ports and two
        // codecs.
        if (meRTPStreamInfoPresentation != null) {
            port = meRTPStreamInfoPresentation.getRemoteRTPPort();
            port2 = meRTPStreamInfoPresentation.getLocalRTPPort();

            if (meCurrentInfoPresentationReceiving != null) {
                codec = meCurrentInfoPresentationReceiving.getCodec();
            }

            if (meCurrentInfoPresentationSending != null) {
                codec2 = meCurrentInfoPresentationSending.getCodec();
            }
        }

        recvStatInfo.setDataPort(port);
        sentStatInfo.setDataPort(port2);

        recvStatInfo.setDataCodec(codec);
        sentStatInfo.setDataCodec(codec2);

        sentStatInfo.setDataFrameRate(meMediaInfo.getPresentationVideoCaptureAverageRate());
        recvStatInfo.setDataFrameRate(meMediaInfo.getPresentationVideoPlaybackAverageRate());

        String dataResString = "" + meMediaInfo.getPresentationVideoCaptureWidth() + " x " + meMediaInfo.getPresentationVideoCaptureHeight();
        sentStatInfo.setDataRes(dataResString);

        dataResString = "" + meMediaInfo.getPresentationVideoPlaybackWidth() + " x " + meMediaInfo.getPresentationVideoPlaybackHeight();
        recvStatInfo.setDataRes(dataResString);

        // Items
        CallStatistics.StatItem statItemAudio = stat.getItemAudio();
        CallStatistics.StatItem statItemVideo = stat.getItemVideo();
        CallStatistics.StatItem statItemData = stat.getItemData();
        CallStatistics.StatItem statItemTotal = stat.getItemTotal();

        // Previous data
        CallStatistics.StatItem prevStatItemAudio = null;
        CallStatistics.StatItem prevStatItemVideo = null;
        CallStatistics.StatItem prevStatItemData = null;
        CallStatistics.StatItem prevStatItemTotal = null;

        // Without a previous sample every previous item stays null, so updateStatisticsForItem and
        // the total block below compute percentages from cumulative counters.
        if (prevStatistics != null) {
            prevStatItemAudio = prevStatistics.getItemAudio();
            prevStatItemVideo = prevStatistics.getItemVideo();
            prevStatItemData = prevStatistics.getItemData();
            prevStatItemTotal = prevStatistics.getItemTotal();
        }

        // Fill items
        updateStatisticsForItem(statItemAudio, statItemTotal, prevStatItemAudio,
                meCurrentInfoAudioReceiving, meCurrentInfoAudioSending, meTotalInfoAudioReceiving, meTotalInfoAudioSending);

        // All three items add into the same statItemTotal, so each total counter is the sum over
        // the streams that supplied it; getTotalValue treats a total not yet set as zero.
        updateStatisticsForItem(statItemVideo, statItemTotal, prevStatItemVideo,
                meCurrentInforVideoReceiving, meCurrentInforVideoSending, meTotalInfoVideoReceiving, meTotalInfoVideoSending);

        updateStatisticsForItem(statItemData, statItemTotal, prevStatItemData,
                meCurrentInfoPresentationReceiving, meCurrentInfoPresentationSending, meTotalInfoPresentationReceiving, meTotalInfoPresentationSending);

        // Get deltas for total values
        Integer totalRecvFrames = statItemTotal.getRecvFrames();
        // The totals read here are cumulative sums; the block below turns them into deltas against
        // the previous total, so the total percentages cover the last interval only.
        Integer totalRecvFramesSkipped = statItemTotal.getRecvFramesSkipped();

        Integer totalRecvPackets = statItemTotal.getRecvPackets();
        Integer totalRecvPacketsLost = statItemTotal.getRecvPacketsLost();
        Integer totalRecvPacketsDropped = statItemTotal.getRecvPacketsDropped();

        Integer totalSentPackets = statItemTotal.getSentPackets();
        Integer totalSentPacketsLost = statItemTotal.getSentPacketsLost();

        if (prevStatItemTotal != null) {
            Integer prevTotalRecvPackets = prevStatItemTotal.getRecvPackets();
            Integer prevTotalRecvPacketsLost = prevStatItemTotal.getRecvPacketsLost();
            Integer prevTotalRecvPacketsDropped = prevStatItemTotal.getRecvPacketsDropped();

            Integer prevTotalRecvFrames = prevStatItemTotal.getRecvFrames();
            Integer prevTotalRecvFramesSkipped = prevStatItemTotal.getRecvFramesSkipped();

            Integer prevTotalSentPackets = prevStatItemTotal.getSentPackets();
            Integer prevTotalSentPacketsLost = prevStatItemTotal.getSentPacketsLost();

            // Calc deltas of packets
            if ((totalRecvPackets != null) && (totalRecvPacketsLost != null) && (totalRecvPacketsDropped != null)
            && (prevTotalRecvPackets != null) && (prevTotalRecvPacketsLost != null) && (prevTotalRecvPacketsDropped != null)
            ) {
                // Deltas are taken only when all three current counters and all three previous
                // counters exist; otherwise the cumulative values are used unchanged.
                totalRecvPackets -= prevTotalRecvPackets;
                totalRecvPacketsLost -= prevTotalRecvPacketsLost;
                totalRecvPacketsDropped -= prevTotalRecvPacketsDropped;
            }

            // Calc deltas of Frames
            if ((totalRecvFrames != null) && (totalRecvFramesSkipped != null)
            && (prevTotalRecvFrames != null) && (prevTotalRecvFramesSkipped != null)
            ) {
                totalRecvFrames -= prevTotalRecvFrames;
                totalRecvFramesSkipped -= prevTotalRecvFramesSkipped;
            }

            // Calc deltas of Sent Packets
            if ((totalSentPackets != null) && (prevTotalSentPackets != null) && (prevTotalSentPacketsLost != null)
            ) {
                totalSentPackets -= prevTotalSentPackets;
                totalSentPacketsLost -= prevTotalSentPacketsLost;
            }
        }

        // Each rate defaults to 0.0 and stays there when counters are missing or no packets or
        // frames were counted in the interval, which also avoids dividing by zero.
        double lossRate = 0.0;
        double droppedRate = 0.0;
        double skippedRate = 0.0;
        double lossRate2 = 0.0;

        // Compute total values
        if ((totalRecvPackets != null) && (totalRecvPacketsLost != null) && (totalRecvPacketsDropped != null)) {
            if (totalRecvPackets > 0) {
                // Loss is measured against packets expected, that is lost plus received, while
                // dropped is relative to received only. For example, 990 received and 10 lost give
                // 100*10/1000 = 1.0 percent loss, and 5 dropped give 500/990, about 0.505 percent.
                lossRate = (100.0 * totalRecvPacketsLost) / (totalRecvPacketsLost + totalRecvPackets);
                droppedRate = (100.0 * totalRecvPacketsDropped) / totalRecvPackets;
            }
        }

        statItemTotal.setRecvLossRate(lossRate);
        statItemTotal.setDroppedPacketsRate(droppedRate);

        // Skipped Frames
        if ((totalRecvFrames != null) && (totalRecvFramesSkipped != null)) {
            if (totalRecvFrames > 0) {
                // Skipped frames are measured against received frames; for example, 3 skipped out
                // of 300 give 1.0 percent.
                skippedRate = (100.0 * totalRecvFramesSkipped) / totalRecvFrames;
            }
        }

        statItemTotal.setSkippedFrameRate(skippedRate);

        // Sent Packets
        if ((totalSentPackets != null) && (totalSentPacketsLost != null)) {
            if (totalSentPackets > 0) {
                // Uses the same expected-packet formula as the receiving side, applied to the
                // sender's counters; for example, 198 sent and 2 lost give 1.0 percent.
                lossRate2 = (100.0 * totalSentPacketsLost) / (totalSentPacketsLost + totalSentPackets);
            }
        }

        statItemTotal.setSentLossRate(lossRate2);

        return stat;
    }

    // Update one statistics item with new info
    private static void updateStatisticsForItem(
            CallStatistics.StatItem statItem,
            CallStatistics.StatItem statItemTotal,
            CallStatistics.StatItem prevStatItem,
            CallRTPCurrentInfo meCurrentInfoITEMReceiving,
            CallRTPCurrentInfo meCurrentInfoITEMSending,
            CallRTPTotalInfo meTotalInfoITEMReceiving,
            CallRTPTotalInfo meTotalInfoITEMSending)
    {
        // Fills one item from one stream and adds the same values into the shared total. Each
        // block stores the raw cumulative counters on the item, then computes that item's
        // percentages from the change since prevStatItem; the total only receives sums, and
        // getStatistics computes its percentages. A null engine object skips its whole block and
        // leaves those item fields unset.
        LOG.trace("updateStatisticsForItem()");

        int value = 0;

        if (meCurrentInfoITEMReceiving != null) {
            // Getting data from Current Dallezo info
            value = (int)meCurrentInfoITEMReceiving.getPayloadDataRate();
            statItem.setAveDataRecv(value);
            // The total is a running sum over the items processed so far in this getStatistics
            // call; for example, audio 64 followed by video 512 leaves 576.
            value = getTotalValue(statItemTotal.getAveDataRecv(), value);
            statItemTotal.setAveDataRecv(value);
        }

        if (meCurrentInfoITEMSending != null) {
            value = (int)meCurrentInfoITEMSending.getPayloadDataRate();
            statItem.setAveDataSent(value);
            value = getTotalValue(statItemTotal.getAveDataSent(), value);
            statItemTotal.setAveDataSent(value);
        }

        // Get other data from Total Dallezo info
        if (meTotalInfoITEMReceiving != null) {
            value = (int)meTotalInfoITEMReceiving.getPackets();
            statItem.setRecvPackets(value);
            value = getTotalValue(statItemTotal.getRecvPackets(), value);
            statItemTotal.setRecvPackets(value);

            value = (int)meTotalInfoITEMReceiving.getLostPackets();
            statItem.setRecvPacketsLost(value);
            value = getTotalValue(statItemTotal.getRecvPacketsLost(), value);
            statItemTotal.setRecvPacketsLost(value);

            // Dropped packets
            value = (int)meTotalInfoITEMReceiving.getDroppedPackets();
            statItem.setRecvPacketsDropped(value);
            value = getTotalValue(statItemTotal.getRecvPacketsDropped(), value);
            statItemTotal.setRecvPacketsDropped(value);

            // The item keeps the cumulative counters while only these locals become deltas, so the
            // next sample can subtract from the stored values.
            int deltaRecvPackets = statItem.getRecvPackets();
            int deltaRecvPacketsLost = statItem.getRecvPacketsLost();
            int deltaRecvPacketsDropped = statItem.getRecvPacketsDropped();

            // Get deltas for %% computing
            if (prevStatItem != null) {
                Integer prevRecvPackets = prevStatItem.getRecvPackets();
                Integer prevRecvPacketsLost = prevStatItem.getRecvPacketsLost();
                Integer prevRecvPacketsDropped = prevStatItem.getRecvPacketsDropped();

                // A previous item that lacks any of the three counters, for example one whose
                // stream was missing last time, leaves the deltas cumulative.
                if ((prevRecvPackets != null) && (prevRecvPacketsLost != null) && (prevRecvPacketsDropped != null)) {
                    deltaRecvPackets -= prevRecvPackets;
                    deltaRecvPacketsLost -= prevRecvPacketsLost;
                    deltaRecvPacketsDropped -= prevRecvPacketsDropped;
                }
            }

            // Compute %% for Receiving packets
            double rate = 0.0;
            double rateDrop = 0.0;

            // Only a positive packet delta produces rates; a zero or negative delta leaves both at
            // 0.0.
            if (deltaRecvPackets > 0) {
                rate = (100.0 * deltaRecvPacketsLost) / (deltaRecvPacketsLost + deltaRecvPackets);
                rateDrop = (100.0 * deltaRecvPacketsDropped) / deltaRecvPackets;
            }

            statItem.setRecvLossRate(rate);
            statItem.setDroppedPacketsRate(rateDrop);

            // Skipped Frames
            value = (int)meTotalInfoITEMReceiving.getFrames();
            statItem.setRecvFrames(value);
            value = getTotalValue(statItemTotal.getRecvFrames(), value);
            statItemTotal.setRecvFrames(value);

            value = (int)meTotalInfoITEMReceiving.getSkippedFrames();
            statItem.setRecvFramesSkipped(value);
            value = getTotalValue(statItemTotal.getRecvFramesSkipped(), value);
            statItemTotal.setRecvFramesSkipped(value);

            // Frame counts follow the same pattern: the item keeps the cumulative value and only
            // the percentage uses the delta.
            int deltaRecvFrames = statItem.getRecvFrames();
            int deltaRecvFramesSkipped = statItem.getRecvFramesSkipped();

            //Get deltas for %% computing
            if (prevStatItem != null) {
                Integer prevRecvFrames = prevStatItem.getRecvFrames();
                Integer prevRecvFramesSkipped = prevStatItem.getRecvFramesSkipped();

                if ((prevRecvFrames != null) && (prevRecvFramesSkipped != null)) {
                    deltaRecvFrames -= prevRecvFrames;
                    deltaRecvFramesSkipped -= prevRecvFramesSkipped;
                }
            }

            double rate2 = 0.0;

            if (deltaRecvFrames > 0) {
                // For example, 600 frames received with 6 skipped since the previous sample give
                // 1.0 percent.
                rate2 = (100.0 * deltaRecvFramesSkipped) / deltaRecvFrames;
            }

            statItem.setSkippedFrameRate(rate2);
        }

        // Other data
        if (meTotalInfoITEMSending != null) {
            // Sending packets
            value = (int)meTotalInfoITEMSending.getPackets();
            statItem.setSentPackets(value);
            value = getTotalValue(statItemTotal.getSentPackets(), value);
            statItemTotal.setSentPackets(value);

            value = (int)meTotalInfoITEMSending.getLostPackets();
            statItem.setSentPacketsLost(value);
            value = getTotalValue(statItemTotal.getSentPacketsLost(), value);
            statItemTotal.setSentPacketsLost(value);

            // Sending loss uses the same expected-packet formula as receiving; the sending side
            // has no dropped-packet counter.
            int deltaSentPackets = statItem.getSentPackets();
            int deltaSentPacketsLost = statItem.getSentPacketsLost();

            // Get deltas for %% computing
            if (prevStatItem != null) {
                Integer prevSentPackets = prevStatItem.getSentPackets();
                Integer prevSentPacketsLost = prevStatItem.getSentPacketsLost();

                if ((prevSentPackets != null) && (prevSentPacketsLost != null)) {
                    deltaSentPackets -= prevSentPackets;
                    deltaSentPacketsLost -= prevSentPacketsLost;
                }
            }

            double rate3 = 0.0;

            if (deltaSentPackets > 0) {
                rate3 = (100.0 * deltaSentPacketsLost) / (deltaSentPacketsLost + deltaSentPackets);
            }

            statItem.setSentLossRate(rate3);
        }

        // Get jitter buffer size
        if ((meCurrentInfoITEMReceiving != null) && (meCurrentInfoITEMSending != null)) {
            // Jitter is set only when both directions have current info, and the item value is the
            // sum of both directions cast to int; for example, 12 and 8 give 20, which is then
            // added into the total.
            value = (int)(meCurrentInfoITEMReceiving.getJitter() + meCurrentInfoITEMSending.getJitter());
            statItem.setJitterBufSize(value);
            value = getTotalValue(statItemTotal.getJitterBufSize(), value);
            statItemTotal.setJitterBufSize(value);
        }
    }

    // Calc total value for statistics based on item value
    private static Integer getTotalValue(Integer totalValue, int itemValue) {
        // Treats a null total as zero: (null, 7) gives 7 and (5, 7) gives 12.
        Integer result = Integer.valueOf(itemValue);

        if (totalValue != null) {
            result += totalValue;
        }

        return result;
    }

    // Invites a remote peer using the given call media type
    public synchronized void invite(CallMediaType callMediaType) throws IllegalHelperStateException, MENullPointerException {
        // Only an outgoing helper that is not yet connected may invite, so incoming or transferred
        // helpers, and a second invite on the same helper, throw. The configured bitrates are
        // pushed to the Call before the invite so they apply to the first offer.
        LOG.trace("invite()");

        // Check if we are in valid state
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        // Check if we are in valid state
        mCallHelperStateLock.lock();
        boolean isIncoming = mIsIncoming;
        boolean isConnected = mIsConnected;
        mCallHelperStateLock.unlock();

        if (isIncoming || isConnected) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isConnected, isIncoming);
        }

        // Apply configuration
        updateCallConfiguration();
        // Only AUDIO_ONLY changes the offer; for the other type the Call's current video setting
        // is left as it is.
        if (callMediaType == CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
            mCall.setOfferVideo(false);
        }

        // Create outgoing call
        mCall.invite();

        // Change CallHelper connected state
        mCallHelperStateLock.lock();
        // The connected flag is set only after mCall.invite() returns, so if the engine throws,
        // the helper stays unconnected and the state check would pass for another invite.
        mIsConnected = true;
        mCallHelperStateLock.unlock();

        mCallPropertiesLock.lock();
        String callID = mCallID;
        mCallPropertiesLock.unlock();

        // Logs the ID cached at initialize(); the invite does not refresh it.
        LOG.info("New Outgoing Call ID:" + callID);
    }

    // Answer on incoming call using the given call media type
    public synchronized void answer(CallMediaType callMediaType) throws IllegalHelperStateException, GeneralException {
        // Counterpart of invite for incoming helpers: it requires incoming and not connected, and
        // unlike invite it does not push the configured bitrates before answering.
        LOG.trace("answer()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        // Check if we are in valid state
        mCallHelperStateLock.lock();
        boolean isIncoming = mIsIncoming;
        boolean isConnected = mIsConnected;
        mCallHelperStateLock.unlock();

        if (!isIncoming || isConnected) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isConnected, isIncoming);
        }

        if (callMediaType == CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
            mCall.setOfferVideo(false);
        }

        // Answer to incoming call
        mCall.answer();

        // As in invite, the flag is set only after the engine accepted the answer; from then on
        // hangup and the in-call operations pass their operational check.
        mCallHelperStateLock.lock();
        mIsConnected = true;
        mCallHelperStateLock.unlock();

        mCallPropertiesLock.lock();
        String callID = mCallID;
        mIsConnected = true;
        mCallPropertiesLock.unlock();

        LOG.info("New Incoming Call ID:" + callID);
    }

    // Refuse to the incoming call
    public synchronized void refuse() throws IllegalHelperStateException, GeneralException {
        // Refusing does not mark the helper connected, so a later terminate() skips hangup and
        // only cleans up.
        LOG.trace("refuse()");

        // Call must be initialized, not connected and incoming
        if (!isCallHelperInitialized() || isCallConnected() || !isIncoming()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected(), isIncoming());
        }

        // Refuse to incoming call
        mCall.refuse();

        LOG.info("Incoming Call Refused");
    }

    // Did user connect this call as either outgoing or incoming?
    private boolean isCallConnected() {
        boolean connectedFlag;

        mCallHelperStateLock.lock();
        connectedFlag = mIsConnected;
        mCallHelperStateLock.unlock();

        return connectedFlag;
    }

    // Is call initialized and connected
    private boolean isCallOperational() {
        // Both conditions are read under one lock acquisition, and cleanup() writes both under the
        // same lock, so a half-applied reset is never observed.
        boolean operationFlag = false;

        mCallHelperStateLock.lock();
        operationFlag = ((mCallHelperState == CallHelperState.CH_STATE_INITIALIZED) && mIsConnected);
        mCallHelperStateLock.unlock();

        return operationFlag;
    }

    /**
     * Public and not synchronized: it takes only the state lock, so it can be polled while another
     * thread is inside a synchronized action method.
     */
    public boolean isCallHelperInitialized() {
        boolean initFlag = false;

        mCallHelperStateLock.lock();
        initFlag = (mCallHelperState == CallHelperState.CH_STATE_INITIALIZED);
        mCallHelperStateLock.unlock();

        return initFlag;
    }

    // Accept an offered transfer; returns a CallHelper for the new call
    public synchronized CallHelper acceptTransfer() throws IllegalHelperStateException, MENullPointerException, GeneralException {

        // Requires an operational call. The engine returns a new Call, which is wrapped in a
        // helper created as connected but NOT_INITIALIZED, so the caller must run initialize() on
        // it; this helper and its own Call are left unchanged.
        LOG.trace("acceptTransfer()");

        // If call is Initialized and alive
        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        // Accept the transfer
        Call newCall = mCall.acceptTransfer();
        if (newCall == null) {
            throw new MENullPointerException("CH.acceptTransfer(): call.acceptTransfer() returned null");
        }

        LOG.info("New Transferred Call ID:" + newCall.getCallID());

        // The new helper shares this helper's Handler and configuration, so its listener reports
        // the same Handler.
        return CallHelper.createNewTransferredCall(mHandler, mConfiguration, newCall);
    }

    // Hangup call prematurely
    public synchronized void hangup() throws IllegalHelperStateException, GeneralException {
        // Both video window handles are cleared before the engine hangup. The helper stays
        // initialized and connected afterwards; only cleanup() resets those flags, and the cached
        // call state changes only when onCallState reports it.
        LOG.trace("hangup()");

        // If call is Initialized and alive
        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        // Hangup the call
        IncomingPresentation incPresent = mCall.getIncomingPresentation();
        // A missing incoming presentation is tolerated here, unlike in
        // setPresentationWindowHandle, where it throws.
        if (incPresent != null) {
            incPresent.setVideoWindowHandle(null);
        }
        mCall.setVideoWindowHandle(null);

        mCall.hangup();
    }

    // Cleanup call's stuff
    public synchronized void cleanup() throws IllegalHelperStateException, GeneralException {
        // Does not hang up; terminate() does that first when needed. It detaches the windows,
        // unregisters the listener, drops the Call, Handler, configuration and callback, then
        // resets the flags, after which every method that checks initialization throws the state
        // exception.
        LOG.trace("cleanup()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        // Detach video windows
        IncomingPresentation incPresent = mCall.getIncomingPresentation();
        if (incPresent != null) {
            incPresent.setVideoWindowHandle(null);
        }
        mCall.setVideoWindowHandle(null);

        // Unregistered before mCall is cleared, since afterwards no reference remains to remove
        // the listener from.
        mCall.removeEventListener(this);
        mCall = null;

        mHandler = null;
        mConfiguration = null;

        // Any listener method that still runs after this finds a null callback and notifies no
        // one.
        setCallback(null);

        // Change state of CallHelper object
        mCallHelperStateLock.lock();
        // Both flags change under one lock acquisition, matching the combined read in
        // isCallOperational.
        mIsConnected = false;
        mCallHelperState = CallHelperState.CH_STATE_NOT_INITIALIZED;
        mCallHelperStateLock.unlock();
    }

    // Set window handle to be used by video engine to initialize video connection for call.
    public synchronized void setVideoWindowHandle(SurfaceView video) throws IllegalHelperStateException, GeneralException {
        // Requires an operational call, so a surface cannot be attached before invite() or
        // answer() has succeeded or on a transferred helper before initialize().
        LOG.trace("setVideoWindowHandle()");

        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        mCall.setVideoWindowHandle(video);
    }

    // Set window handle to be used by video engine to initialize presentation connection for call.
    public synchronized void setPresentationWindowHandle(SurfaceView video) throws IllegalHelperStateException, MENullPointerException, GeneralException {
        // Attaches the surface to the incoming presentation, not the outgoing one; a missing
        // incoming presentation object throws instead of being skipped.
        LOG.trace("setPresentationWindowHandle()");

        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        IncomingPresentation incPresent = mCall.getIncomingPresentation();
        if (incPresent == null) {
            throw new MENullPointerException("CH.setPresentationWindowHandle(): Call.getIncomingPresentation() returned null");
        }

        incPresent.setVideoWindowHandle(video);
    }

    // Send a DTMF tone for the given DTMF digit.
    public synchronized void sendDTMFTone(DTMFDigit digit) throws IllegalHelperStateException, GeneralException {
        // Same operational check as the other in-call actions; the digit is passed to the engine
        // unchanged.
        LOG.trace("sendDTMFTone()");

        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        mCall.sendDTMFTone(digit);
    }

    // Start outgoing image presentation
    public synchronized void startOutgoingPresentation() throws IllegalHelperStateException, MENullPointerException, GeneralException {
        // The cached state read by isOutgoingPresentationActive() does not change here; it changes
        // only when onOutgoingPresentationState is called.
        LOG.trace("startOutgoingPresentation()");

        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        OutgoingPresentation outgPresentation = mCall.getOutgoingPresentation();
        if (outgPresentation == null) {
            throw new MENullPointerException();
        }

        outgPresentation.startImagePresentation();
    }

    // Stop presentation
    public synchronized void stopOutgoingPresentation() throws IllegalHelperStateException, MENullPointerException, GeneralException {
        // Calls stopPresentation() without first checking the current presentation state, unlike
        // the audio switch in switchCallType.
        LOG.trace("stopOutgoingPresentation()");

        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        OutgoingPresentation outgPresentation = mCall.getOutgoingPresentation();
        if (outgPresentation == null) {
            throw new MENullPointerException();
        }

        outgPresentation.stopPresentation();
    }

    // Switch between audio-only and video call and renegotiate the call
    public synchronized void switchCallType(CallMediaType callType) throws IllegalHelperStateException, GeneralException {
        // Compares against mCallMediaType, which onCallState keeps in line with the engine's
        // has-video flag, so a request for the current type is only logged. Example: a video call
        // with an ACTIVE outgoing presentation switched to audio runs stopPresentation(),
        // setOfferVideo(false) and reinvite(), in that order.
        LOG.trace("switchCallType(): callType=" + callType);

        if (!isCallOperational()) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        // mCallMediaType is not changed here; it follows only when onCallState reports the
        // renegotiated has-video flag.
        if (mCallMediaType == callType) { // we are already in the state
            LOG.warn("We are already in call type=" + mCallMediaType);
        }
        else {
            // If we switch from Video call to Audio call, we stop presentation if it's active
            if (callType == CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
                OutgoingPresentation outPresent = mCall.getOutgoingPresentation();
                if (outPresent != null) {
                    DVPresentationState state = outPresent.getPresentationState();
                    if ((state != DVPresentationState.DVPS_INACTIVE) && (state != DVPresentationState.DVPS_STOPPING)) {
                        outPresent.stopPresentation();
                    }
                }
            }

            // Change call type
            boolean offerVideo = (callType != CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY);

            mCall.setOfferVideo(offerVideo);

            // Renegotiate call
            mCall.reinvite();
        }
    }

    // Get callID of the Call
    public synchronized String getCallID() throws IllegalHelperStateException {
        // Returns the ID cached by initialize(); no event method updates it.
        LOG.trace("getCallID()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        String result = null;

        mCallPropertiesLock.lock();
        try {
            result = mCallID;
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return result;
    }

    // Flag that shows whether a call is alive
    public boolean isAlive() {
        // Never throws: an uninitialized helper simply reports false. Alive means INVITING,
        // ESTABLISHING or ESTABLISHED, so FINISHED and FAILURE calls are not alive.
        LOG.trace("isAlive()");

        // If call is Initialized
        boolean callAliveFlag = false;

        if (isCallHelperInitialized()) {
            mCallPropertiesLock.lock();
            try {
                CallState state = CallHelper.translateMECallState(mCallState);

                if ((state == CallState.CALL_STATE_INVITING) || (state == CallState.CALL_STATE_ESTABLISHING) || (state == CallState.CALL_STATE_ESTABLISHED)) {
                    callAliveFlag = true;
                }
            }
            finally {
                mCallPropertiesLock.unlock();
            }
        }

        return callAliveFlag;
    }

    // Get call state
    public synchronized CallState getState() throws IllegalHelperStateException {
        // Translated from the cached engine state, so it reflects the last onCallState event or
        // the initialize() snapshot.
        LOG.trace("getState()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        CallState state = null;

        mCallPropertiesLock.lock();
        try {
            state = CallHelper.translateMECallState(mCallState);
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return state;
    }

    // Get error code for finished call
    public synchronized CallFinishedErrorCode getCallFinishedErrorCode() throws IllegalHelperStateException {
        // Returns SUCCESS for any call that has not finished, since the translation only refines
        // finished calls.
        LOG.trace("getCallFinishedErrorCode()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        CallFinishedErrorCode errorCode = null;

        mCallPropertiesLock.lock();
        try {
            errorCode = CallHelper.translateMECallFinishedErrorCode(mCallState, mCallReasonCode, mSipResultCode);
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return errorCode;
    }

    // Get the string version of the remote contact of the callee with whom
    // the caller is communicating
    public synchronized String getRemoteContact() throws IllegalHelperStateException, GeneralException {
        // Read from the cached CallInfo, which initialize() fills and onUpdatedInfo replaces
        // whenever new info arrives.
        LOG.trace("getRemoteContact()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        String result = null;

        mCallPropertiesLock.lock();

        try {
            result = mCallInfo.getRemoteContact();
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return result;
    }

    // Get the display name of the caller who is calling us or the display
    // name of the callee to whom we're calling
    public synchronized String getCallRemoteDisplayName() throws IllegalHelperStateException, GeneralException {
        LOG.trace("getCallRemoteDisplayName()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        String result = null;

        mCallPropertiesLock.lock();

        try {
            result = mCallInfo.getRemoteDisplayName();
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return result;
    }

    // Get the remote URL of the call
    public synchronized String getCallRemoteURL() throws IllegalHelperStateException, GeneralException {
        // Same cached CallInfo source as getRemoteContact and getCallRemoteDisplayName.
        LOG.trace("getCallRemoteURI()");

        // If callHelper is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        String result = null;

        mCallPropertiesLock.lock();

        try {
            result = mCallInfo.getRemoteURL();
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return result;
    }

    // Check presentation state
    public boolean isIncomingPresentationActive() throws IllegalHelperStateException {
        // Not synchronized; it only takes the properties lock, so it can be called from a callback
        // without waiting for an action method. A presentation in STOPPING state still reads as
        // active.
        LOG.trace("isIncomingPresentationActive()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        boolean active = false;

        mCallPropertiesLock.lock();

        try {
            active = CallHelper.translateIsPresentationActive(mIncomingPresentationState);
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return active;
    }

    /**
     * Same as isIncomingPresentationActive, but reads the cached outgoing state.
     */
    public boolean isOutgoingPresentationActive() throws IllegalHelperStateException {
        LOG.trace("isOutgoingPresentationActive()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        boolean active = false;

        mCallPropertiesLock.lock();

        try {
            active = CallHelper.translateIsPresentationActive(mOutgoingPresentationState);
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return active;
    }

    /**
     * Derived from the cached call mode at each call, so hold on either side reads true.
     */
    public boolean getIsOnHold() throws IllegalHelperStateException {
        LOG.trace("getIsOnHold()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        boolean isOnHold = false;

        mCallPropertiesLock.lock();

        try {
            isOnHold = CallHelper.translateIsOnHold(mCallMode);
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return isOnHold;
    }

    /**
     * Cached by initialize() and refreshed by every onCallState event.
     */
    public boolean getHasVideo() throws IllegalHelperStateException {
        LOG.trace("getHasVideo()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        boolean hasVideo = false;

        mCallPropertiesLock.lock();

        try {
            hasVideo = mHasVideo;
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return hasVideo;
    }

    /**
     * Can return null before the first onCallState event, since initialize() does not fill this
     * field.
     */
    public RemotePeerType getRemotePeerType() throws IllegalHelperStateException {
        LOG.trace("getRemotePeerType()");

        // If call is Initialized
        if (!isCallHelperInitialized()) {
            throw new IllegalCallHelperStateException(getCallHelperState());
        }

        RemotePeerType remotePeerType = null;

        mCallPropertiesLock.lock();
        try {
            remotePeerType = mRemotePeerType;
        }
        finally {
            mCallPropertiesLock.unlock();
        }

        return remotePeerType;
    }

    // Update Call Configuration
    private synchronized void updateCallConfiguration() throws IllegalHelperStateException, GeneralException {
        // Pushes the four configured bitrate limits into the Call. invite() calls it while already
        // holding this object's monitor, which the synchronized modifier simply re-enters.
        LOG.trace("updateCallConfiguration()");

        LOG.debug("Applying CallSettings to Call");

        // If call is Initialized
        if (getCallHelperState() != CallHelperState.CH_STATE_INITIALIZED) {
            throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
        }

        // Apply configuration
        mCall.setMaximumReceiveBitrate(mConfiguration.getMaximumReceiveBitrate());
        mCall.setPreferredReceiveBitrate(mConfiguration.getPreferredReceiveBitrate());

        mCall.setMaximumTransmitBitrate(mConfiguration.getMaximumTransmitBitrate());
        mCall.setMinimumTransmitBitrate(mConfiguration.getMinimumTransmitBitrate());
    }

    //
    // CallEventListener implementation
    //
    @Override
    public Activity getListenerActivity() {
        // Returns null, as getListenerView does; of the three listener accessors only
        // getListenerHandler returns an object, and that becomes null after cleanup().
        return null;
    }

    @Override
    public Handler getListenerHandler() {
        return mHandler;
    }

    @Override
    public View getListenerView() {
        return null;
    }

    // An active call has changed its state
    @Override
    public void onCallState(Call call, DVCallState newCallState, final DVCallMode newCallMode, DVCallMode nextCallMode, DVCallReasonCode callReasonCode, int _sipResultCode) {
        // Not synchronized, so it can run while an action method holds the monitor; it takes the
        // properties lock and then the callback lock, never both at once. hasVideo and the peer
        // type are queried from the call before the lock is taken, so the locked section holds
        // only field assignments.
        LOG.info("onCallState"
                + " state: " + newCallState
                + " mode: " + newCallMode
                + " reasonCode: " + callReasonCode
                + " sipResultCode: " + _sipResultCode
        );

        boolean hasVideo = call.getHasVideo();
        RemotePeerType remotePeerType = translateRemotePeerType(call.getRemotePeerType());

        mCallPropertiesLock.lock();

        this.mCallState = newCallState;
        this.mCallMode = newCallMode;
        this.mCallReasonCode = callReasonCode;
        this.mSipResultCode = _sipResultCode;

        this.mHasVideo = hasVideo;

        // Keeps mCallMediaType equal to what was actually negotiated; for example, a call that
        // lost video reads AUDIO_ONLY, and a later switchCallType(AUDIO_ONLY) is only logged.
        this.mCallMediaType = hasVideo ? CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION : CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY;
        this.mRemotePeerType = remotePeerType;

        mCallPropertiesLock.unlock();

        CallHelperCallback callback = getCallback();
        if (callback != null) {
            // The callback gets values translated from the event arguments, not re-read from the
            // fields, so a concurrent event cannot mix into this notification; for example,
            // FINISHED with InviteFailed and SIP 603 arrives as FINISHED and DECLINED.
            callback.onCallStateChanged(translateMECallState(newCallState), translateMECallFinishedErrorCode(newCallState, callReasonCode, _sipResultCode),
                                        translateIsOnHold(newCallMode), hasVideo, remotePeerType);
        }
    }

    // An incoming presentation state has changed
    @Override
    public void onIncomingPresentationState(final Call call,
                                            final DVPresentationState presentationState,
                                            final DVPresentationReasonCode reasonCode) {

        // Stores the raw state and reason under the properties lock, then reports only the active
        // flag, in which STOPPING counts as active.
        LOG.debug("onIncomingPresentationState: presentationState=" + presentationState + ", reasonCode=" + reasonCode);

        mCallPropertiesLock.lock();

        this.mIncomingPresentationState = presentationState;
        this.mIncomingPresentationReasonCode = reasonCode;

        mCallPropertiesLock.unlock();

        CallHelperCallback callback = getCallback();
        if (callback != null) {
            callback.onIncomingPresentationState(CallHelper.translateIsPresentationActive(presentationState));
        }
    }

    // An outgoing presentation state has changed
    @Override
    public void onOutgoingPresentationState(final Call call,
                                            final DVPresentationState presentationState,
                                            final DVPresentationReasonCode reasonCode) {

        // Same pattern for the outgoing side; start and stop requests on the outgoing presentation
        // reach the cached state only through this method.
        LOG.debug("onOutgoingPresentationState: presentationState=" + presentationState + ", reasonCode=" + reasonCode);

        mCallPropertiesLock.lock();

        this.mOutgoingPresentationState = presentationState;
        this.mOutgoingPresentationReasonCode = reasonCode;

        mCallPropertiesLock.unlock();

        CallHelperCallback callback = getCallback();
        if (callback != null) {
            callback.onOutgoingPresentationState(CallHelper.translateIsPresentationActive(presentationState));
        }
    }

    // Call information was updated.
    // If the @meCallInfo parameter is null,
    // the info is queried directly from the call object.
    @Override
    public void onUpdatedInfo(Call call, com.dallezo.mediaengine.CallInfo meCallInfo) {
        // Builds the new CallInfo before taking the lock. If the engine throws while its fields
        // are read, the event is logged and dropped, the previous info stays in place and the
        // callback is not called.
        LOG.debug("onUpdatedInfo()");

        if (meCallInfo == null) {
            meCallInfo = call.getCallInfo();
            if (meCallInfo == null) {
                // With no info from either the argument or the call, the event is ignored without
                // logging and without notifying the callback.
                return;
            }
        }

        CallInfo callInfo;

        try {
            callInfo = new CallInfo(meCallInfo.getRemoteContact(), meCallInfo.getRemoteDisplayName(), meCallInfo.getRemoteURL());
        }
        catch(GeneralException ex) {
            LOG.error("CH.onUpdatedInfo: Exception: " + ex.getMessage());

            return;
        }

        mCallPropertiesLock.lock();

        // The whole object is swapped, so readers see either the old or the new contact, name and
        // URL together.
        this.mCallInfo = callInfo;

        mCallPropertiesLock.unlock();

        CallHelperCallback callback = getCallback();
        if (callback != null) {
            callback.onCallInfoUpdated(callInfo);
        }
    }

    // An incoming VRCP message is ignored
    @Override
    public void onIncomingVRCPMessage(Call call, String message) {
    }

    // An incoming transfer offer is issued
    @Override
    public void onTransferOffered(Call call,
            String targetURL, String targetDisplayName) {

        // The target URL and display name are only logged; the callback receives no arguments, and
        // the transfer goes ahead only if the client calls acceptTransfer().
        LOG.debug("onTransferOffered: targetURL=" + targetURL + ", targetDisplayName="
                + targetDisplayName);

        CallHelperCallback callback = getCallback();
        if (callback != null) {
            callback.onTransferOffered();
        }
    }

    // FECC state updates are ignored
    @Override
    public void onUpdatedFECCState(Call call) {
    }
}
