/*
 * Stand-in for the native media engine libMediaEngineAndroid (a whole engine, which can't be had here).
 * The Robolectric shadows of com.dallezo.mediaengine.impl in this folder share this state; the public
 * static calls below play the far end and the network for tests and tries.
 */
package com.dallezo.standin.mediaengine;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.Participant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Static state is shared by every shadow here, and the public calls act as the far end and the
 * network. Handles come from one counter, so each wrapper built through make gets a distinct
 * non-zero nativeThis. Events reach the app by reflectively calling the wrappers' private fire*
 * methods on the caller's thread. Nothing clears this state between tests except reset, so without
 * it the endpoint, last call, DTMF list, ring flag and the once-only network report carry over.
 */
public final class MediaEngineStandIn
{
    static final String CONTACT_URL = "sip:me@standin.invalid";

    private static final AtomicInteger sHandles = new AtomicInteger();
    private static final AtomicBoolean sNetworkReported = new AtomicBoolean();
    private static Object sEndpoint;
    private static volatile Object sConference, sLastCall;
    static final List<DTMFDigit> sDtmf = new CopyOnWriteArrayList<>();
    static volatile boolean[] sMuteNotification;
    static volatile boolean sRing;

    private MediaEngineStandIn()
    {
    }

    /** Forgets all engine state; Robolectric resets no shadows named only in robolectric.properties. */
    public static synchronized void reset()
    {
        sHandles.set(0);
        sNetworkReported.set(false);
        sEndpoint = sConference = sLastCall = null;
        sDtmf.clear();
        sMuteNotification = null;
        sRing = false;
    }

    /** The engine's one endpoint (what MediaEngine.getEndpoint() answers). */
    public static synchronized Endpoint endpoint()
    {
        if (sEndpoint == null)
            sEndpoint = make("EndpointImpl");
        return (Endpoint) sEndpoint;
    }

    /** The call the engine made last (outgoing, incoming or transfer target), or null. */
    public static Call lastCall()
    {
        return (Call) sLastCall;
    }

    /** DTMF digits sent on any call, in order. */
    public static List<DTMFDigit> dtmfSent()
    {
        return sDtmf;
    }

    /** The last muteNotification(audioMuted, videoMuted) of the self participant, or null. */
    public static boolean[] selfMuteNotification()
    {
        return sMuteNotification;
    }

    // ---- the far end ------------------------------------------------------

    /** A call comes in, ringing; video tells whether it is offered with video. */
    public static Call incomingCall(String uri, String displayName, boolean video)
    {
        CallShadows.ShadowCallImpl call = newCall(uri, displayName);
        call.mState = DVCallState.DVCS_RECV_RINGING;
        call.mRemoteVideo = call.mVideo = video;
        fire(endpoint(), "fireOnIncomingCall", Call.class, call.mReal, Conference.class, null);
        return (Call) call.mReal;
    }

    /** Calls the app places from now on ring at the far end until remoteAnswer() or remoteRefuse(), or are answered at once (the default). */
    public static void farEndRings(boolean ring)
    {
        sRing = ring;
    }

    /** The far end answers the ringing call. */
    public static void remoteAnswer(Call call)
    {
        Shadow.<CallShadows.ShadowCallImpl>extract(call).establish();
    }

    /** The far end refuses the ringing call, or it fails, with that SIP response code (486 busy, 603 declined, 404 not found...). */
    public static void remoteRefuse(Call call, int responseCode)
    {
        Shadow.<CallShadows.ShadowCallImpl>extract(call).to(DVCallState.DVCS_FINISHED, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_InviteFailed, responseCode);
    }

    /** The established call's mode changes: DVCM_REMOTE_HOLD or DVCM_LOCAL_HOLD holds it, DVCM_ACTIVE resumes it. */
    public static void callMode(Call call, DVCallMode mode)
    {
        Shadow.<CallShadows.ShadowCallImpl>extract(call).to(DVCallState.DVCS_ESTABLISHED, mode, DVCallReasonCode.DVCRC_Success, 200);
    }

    /** The percentage (below 100) of the call's packets its RTP counters report lost, each stream and direction. */
    public static void packetLoss(Call call, int percent)
    {
        Shadow.<CallShadows.ShadowCallImpl>extract(call).mLoss = percent;
    }

    /** What the far end is (e.g. DV_REMOTE_PEER_C3C_CONFERENCE, a conference MCU); the app reads it with each call state. */
    public static void remotePeerType(Call call, DVRemotePeerType type)
    {
        Shadow.<CallShadows.ShadowCallImpl>extract(call).mPeerType = type;
    }

    /** The far end hangs up (or cancels a call still ringing). */
    public static void remoteHangup(Call call)
    {
        CallShadows.ShadowCallImpl shadow = Shadow.extract(call);
        shadow.to(DVCallState.DVCS_FINISHED, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_Success, 0);
    }

    /** The far end tells its display name (the engine's call-info update). */
    public static void remoteDisplayName(Call call, String displayName)
    {
        CallShadows.ShadowCallImpl shadow = Shadow.extract(call);
        shadow.mName = displayName;
        fire(shadow.mReal, "fireOnUpdatedInfo", CallInfo.class, null);
    }

    /** The far end starts or stops presenting. */
    public static void incomingPresentation(Call call, boolean active)
    {
        CallShadows.ShadowCallImpl shadow = Shadow.extract(call);
        shadow.incoming().mState = active ? DVPresentationState.DVPS_ACTIVE : DVPresentationState.DVPS_INACTIVE;
        fire(shadow.mReal, "fireOnIncomingPresentationState", DVPresentationState.class, shadow.incoming().mState,
                DVPresentationReasonCode.class, DVPresentationReasonCode.DVPR_Success);
    }

    /** An MCU calls the app into a conference over this call; conferenceConnected() then connects it. */
    public static void calledIntoConference(Call call)
    {
        Object conference = make("ConferenceImpl");
        ConferenceShadows.ShadowConferenceImpl shadow = Shadow.extract(conference);
        shadow.mCall = call;
        sConference = conference;
        fire(endpoint(), "fireOnCalledIntoConference", Conference.class, conference, Call.class, call);
    }

    /** The conference becomes active and the self participant connected. */
    public static void conferenceConnected()
    {
        Object conference = sConference;
        fire(conference, "fireOnNewConferenceConnectionState", DVConferenceConnectionState.class, DVConferenceConnectionState.DVCCS_Active,
                DVConferenceConnectionReasonCode.class, DVConferenceConnectionReasonCode.DVCCRC_Success);
        fire(conference, "fireOnParticipantStateChanged", Participant.class, make("ParticipantImpl"),
                DVParticipantState.class, DVParticipantState.DVPS_Connected, DVParticipantReasonCode.class, DVParticipantReasonCode.DVPRC_Success);
    }

    /** The far end offers to transfer the call to uri; Call.acceptTransfer() then gives the new call. */
    public static void offerTransfer(Call call, String uri, String displayName)
    {
        CallShadows.ShadowCallImpl shadow = Shadow.extract(call);
        shadow.mTransferUri = uri;
        shadow.mTransferName = displayName;
        fire(shadow.mReal, "fireOnTransferOffered", String.class, uri, String.class, displayName);
    }

    /** The network goes down (no network connections, so no new calls) or comes up again. */
    public static void network(boolean up)
    {
        fire(endpoint(), "fireOnNetworkingState", DVNetworkingState.class, up ? DVNetworkingState.NetworkActive : DVNetworkingState.NetworkDown,
                DVNetworkingReasonCode.class, up ? DVNetworkingReasonCode.DVN_Success : DVNetworkingReasonCode.DVN_NoNetworkConnections,
                String.class, CONTACT_URL, String.class, "", String.class, "", String.class, "", int.class, 0);
        fire(endpoint(), "fireOnNewCallAllowedState", boolean.class, up,
                DVNewCallAllowedReasonCode.class, up ? DVNewCallAllowedReasonCode.DVNCA_Success : DVNewCallAllowedReasonCode.DVNCA_NetworkDown);
    }

    // ---- for the shadows --------------------------------------------------

    /** The network comes up, reported once after the registration settings are first applied. */
    static void networkUp()
    {
        if (sNetworkReported.compareAndSet(false, true))
            network(true);
    }

    static CallShadows.ShadowCallImpl newCall(String uri, String displayName)
    {
        Object call = make("CallImpl");
        CallShadows.ShadowCallImpl shadow = Shadow.extract(call);
        shadow.mUri = uri;
        shadow.mName = displayName;
        sLastCall = call;
        return shadow;
    }

    /** A new wrapper object of com.dallezo.mediaengine.impl.&lt;impl&gt; with a fresh non-zero handle. */
    static Object make(String impl)
    {
        try
        {
            Object object = ReflectionHelpers.callConstructor(Class.forName("com.dallezo.mediaengine.impl." + impl));
            ReflectionHelpers.setField(object, "nativeThis", sHandles.incrementAndGet());
            return object;
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the private fire* method of a wrapper object; arguments go as type, value pairs. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void fire(Object target, String method, Object... typesAndValues)
    {
        ClassParameter[] parameters = new ClassParameter[typesAndValues.length / 2];
        for (int i = 0; i < parameters.length; i++)
            parameters[i] = new ClassParameter((Class) typesAndValues[2 * i], typesAndValues[2 * i + 1]);
        ReflectionHelpers.callInstanceMethod(target, method, parameters);
    }
}
