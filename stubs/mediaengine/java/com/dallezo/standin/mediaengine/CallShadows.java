/*
 * Stand-in for the native media engine libMediaEngineAndroid (which can't be had here): Robolectric shadows
 * of the call wrappers. The stand-in plays the far end: it answers an invite at once (or rings, when
 * MediaEngineStandIn.farEndRings() says so), and its media counters grow with the (simulated) time a call
 * lasts, losing the share of packets MediaEngineStandIn.packetLoss() sets.
 */
package com.dallezo.standin.mediaengine;

import android.os.SystemClock;
import android.view.SurfaceView;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallInfo;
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
import com.dallezo.mediaengine.IncomingPresentation;
import com.dallezo.mediaengine.OutgoingPresentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import static com.dallezo.standin.mediaengine.MediaEngineStandIn.fire;
import static com.dallezo.standin.mediaengine.MediaEngineStandIn.make;

/**
 * Shadows give the call wrapper's natives Java state: every method ignores the handle h and reads
 * or writes ShadowCallImpl fields. State changes run synchronously on the caller's thread and fire
 * the wrapper's private fireOnCallState before returning. Call info, media info, RTP info, stream
 * and counter objects are fresh wrappers on each get, and each points back to its call through
 * Part, so their answers follow the call's current state. The RTP totals come from established
 * time: after 10000 ms with mLoss 20, packets give 500 and lost packets give 500 * 20 / 80 = 125,
 * so 125 of 625, or 20 percent, are reported lost.
 */
public final class CallShadows
{
    private CallShadows()
    {
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CallImpl", isInAndroidSdk = false)
    public static class ShadowCallImpl
    {
        @RealObject Object mReal;
        volatile DVCallState mState = DVCallState.DVCS_IDLE;
        volatile DVCallMode mMode = DVCallMode.DVCM_IDLE;
        volatile DVCallReasonCode mReason = DVCallReasonCode.DVCRC_Success;
        volatile int mResponseCode, mReceiveBitrate, mTransmitBitrate, mLoss;
        volatile DVRemotePeerType mPeerType = DVRemotePeerType.DV_REMOTE_PEER_UNKNOWN;
        volatile boolean mOfferVideo = true, mRemoteVideo = true, mVideo = true;
        volatile String mUri = "", mName = "", mTransferUri, mTransferName;
        private volatile long mStart = -1, mEnd = -1;
        private Object mIncoming, mOutgoing;

        @Implementation protected String nativeGetCallID(int h) { return "call-" + h; }
        @Implementation protected DVCallState nativeGetState(int h) { return mState; }
        @Implementation protected DVCallMode nativeGetMode(int h) { return mMode; }
        @Implementation protected DVCallReasonCode nativeGetReasonCode(int h) { return mReason; }
        @Implementation protected int nativeGetSIPResultCode(int h) { return mResponseCode; }
        @Implementation protected boolean nativeGetHasVideo(int h) { return mVideo; }
        @Implementation protected DVRemotePeerType nativeGetRemotePeerType(int h) { return mPeerType; }
        @Implementation protected CallInfo nativeGetCallInfo(int h) { return (CallInfo) part("CallInfoImpl", null); }
        @Implementation protected IncomingPresentation nativeGetIncomingPresentation(int h) { return (IncomingPresentation) incoming().mReal; }
        @Implementation protected synchronized OutgoingPresentation nativeGetOutgoingPresentation(int h) { return (OutgoingPresentation) (mOutgoing = mOutgoing != null ? mOutgoing : part("OutgoingPresentationImpl", null)); }

        @Implementation protected void nativeSetMaximumReceiveBitrate(int h, int kbps) { mReceiveBitrate = kbps; }
        @Implementation protected void nativeSetPreferredReceiveBitrate(int h, int kbps) {}
        @Implementation protected void nativeSetMaximumTransmitBitrate(int h, int kbps) { mTransmitBitrate = kbps; }
        @Implementation protected void nativeSetMinimumTransmitBitrate(int h, int kbps) {}
        @Implementation protected int nativeGetNegotiatedReceiveBitrate(int h) { return mReceiveBitrate; }
        @Implementation protected int nativeGetNegotiatedTransmitBitrate(int h) { return mTransmitBitrate; }
        @Implementation protected void nativeSetVideoWindowHandle(int h, SurfaceView view) {}
        @Implementation protected void nativeSetOfferVideo(int h, boolean offer) { mOfferVideo = offer; }
        @Implementation protected void nativeSendDTMFTone(int h, DTMFDigit digit) { MediaEngineStandIn.sDtmf.add(digit); }

        @Implementation
        protected void nativeInvite(int h)
        {
            to(DVCallState.DVCS_CALL_INVITING, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_Success, 0);
            if (MediaEngineStandIn.sRing)
                to(DVCallState.DVCS_CALL_RINGING, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_Success, 180);
            else
                establish();
        }

        @Implementation protected void nativeAnswer(int h) { establish(); }
        @Implementation protected void nativeReinvite(int h) { establish(); }
        @Implementation protected void nativeHangup(int h) { to(DVCallState.DVCS_FINISHED, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_Success, 0); }
        @Implementation protected void nativeRefuse(int h) { to(DVCallState.DVCS_FINISHED, DVCallMode.DVCM_IDLE, DVCallReasonCode.DVCRC_Success, 0); }

        /** The far end's transfer target answers at once; the old call goes on until the far end ends it. */
        @Implementation
        protected Call nativeAcceptTransfer(int h)
        {
            ShadowCallImpl target = MediaEngineStandIn.newCall(mTransferUri, mTransferName);
            target.mOfferVideo = target.mRemoteVideo = mVideo;
            target.mVideo = mVideo;
            target.mStart = SystemClock.uptimeMillis();
            target.mState = DVCallState.DVCS_ESTABLISHED;
            target.mMode = DVCallMode.DVCM_ACTIVE;
            target.mResponseCode = 200;
            return (Call) target.mReal;
        }

        void establish()
        {
            mVideo = mOfferVideo && mRemoteVideo;
            if (mStart < 0)
                mStart = SystemClock.uptimeMillis();
            to(DVCallState.DVCS_ESTABLISHED, DVCallMode.DVCM_ACTIVE, DVCallReasonCode.DVCRC_Success, 200);
        }

        synchronized void to(DVCallState state, DVCallMode mode, DVCallReasonCode reason, int responseCode)
        {
            if (state == DVCallState.DVCS_FINISHED && mEnd < 0)
                mEnd = SystemClock.uptimeMillis();
            mState = state;
            mMode = mode;
            mReason = reason;
            mResponseCode = responseCode;
            fire(mReal, "fireOnCallState", DVCallState.class, state, DVCallMode.class, mode, DVCallMode.class, mode,
                    DVCallReasonCode.class, reason, int.class, responseCode);
        }

        /** Simulated milliseconds the call has been (or was) established. */
        long elapsed()
        {
            return mStart < 0 ? 0 : (mEnd < 0 ? SystemClock.uptimeMillis() : mEnd) - mStart;
        }

        synchronized ShadowIncomingPresentationImpl incoming()
        {
            if (mIncoming == null)
                mIncoming = part("IncomingPresentationImpl", null);
            return Shadow.extract(mIncoming);
        }

        boolean presenting()
        {
            return incoming().mState == DVPresentationState.DVPS_ACTIVE || (mOutgoing != null
                    && Shadow.<ShadowOutgoingPresentationImpl>extract(mOutgoing).mState == DVPresentationState.DVPS_ACTIVE);
        }

        /** A new sub-object of this call; stream tells which RTP stream it describes. */
        Object part(String impl, String stream)
        {
            Object object = make(impl);
            Part part = Shadow.extract(object);
            part.mCall = this;
            part.mStream = stream;
            return object;
        }
    }

    /** What the sub-object shadows of a call share. */
    public static class Part
    {
        @RealObject Object mReal;
        ShadowCallImpl mCall;
        String mStream;

        int port()
        {
            return "audio".equals(mStream) ? 0 : "video".equals(mStream) ? 2 : 4;
        }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CallInfoImpl", isInAndroidSdk = false)
    public static class ShadowCallInfoImpl extends Part
    {
        @Implementation protected String nativeGetRemoteContact(int h) { return mCall.mUri; }
        @Implementation protected String nativeGetRemoteDisplayName(int h) { return mCall.mName; }
        @Implementation protected String nativeGetRemoteURL(int h) { return mCall.mUri; }
        @Implementation protected CallMediaInfo nativeGetMediaInfo(int h) { return (CallMediaInfo) mCall.part("CallMediaInfoImpl", null); }
        @Implementation protected CallRTPInfo nativeGetRTPInfo(int h) { return (CallRTPInfo) mCall.part("CallRTPInfoImpl", null); }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CallMediaInfoImpl", isInAndroidSdk = false)
    public static class ShadowCallMediaInfoImpl extends Part
    {
        @Implementation protected int nativeGetVideoCaptureWidth(int h) { return mCall.mVideo ? 640 : 0; }
        @Implementation protected int nativeGetVideoCaptureHeight(int h) { return mCall.mVideo ? 360 : 0; }
        @Implementation protected double nativeGetVideoCaptureAverageRate(int h) { return mCall.mVideo ? 30 : 0; }
        @Implementation protected int nativeGetVideoPlaybackWidth(int h) { return mCall.mVideo ? 640 : 0; }
        @Implementation protected int nativeGetVideoPlaybackHeight(int h) { return mCall.mVideo ? 360 : 0; }
        @Implementation protected double nativeGetVideoPlaybackAverageRate(int h) { return mCall.mVideo ? 30 : 0; }
        @Implementation protected int nativeGetPresentationVideoCaptureWidth(int h) { return mCall.presenting() ? 1280 : 0; }
        @Implementation protected int nativeGetPresentationVideoCaptureHeight(int h) { return mCall.presenting() ? 720 : 0; }
        @Implementation protected double nativeGetPresentationVideoCaptureAverageRate(int h) { return mCall.presenting() ? 5 : 0; }
        @Implementation protected int nativeGetPresentationVideoPlaybackWidth(int h) { return mCall.presenting() ? 1280 : 0; }
        @Implementation protected int nativeGetPresentationVideoPlaybackHeight(int h) { return mCall.presenting() ? 720 : 0; }
        @Implementation protected double nativeGetPresentationVideoPlaybackAverageRate(int h) { return mCall.presenting() ? 5 : 0; }
    }

    /** Streams: "audio" always, "video" with video, "secondary video" while a presentation runs. */
    @Implements(className = "com.dallezo.mediaengine.impl.CallRTPInfoImpl", isInAndroidSdk = false)
    public static class ShadowCallRTPInfoImpl extends Part
    {
        @Implementation
        protected CallRTPStreamInfo nativeGetCallRTPInfoById(int h, String id)
        {
            boolean present = "audio".equals(id) || ("video".equals(id) ? mCall.mVideo : "secondary video".equals(id) && mCall.presenting());
            return present ? (CallRTPStreamInfo) mCall.part("CallRTPStreamInfoImpl", id) : null;
        }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CallRTPStreamInfoImpl", isInAndroidSdk = false)
    public static class ShadowCallRTPStreamInfoImpl extends Part
    {
        @Implementation protected String nativeGetRemoteIP(int h) { return "far-end.invalid"; }
        @Implementation protected int nativeGetRemoteRTPPort(int h) { return 50000 + port(); }
        @Implementation protected int nativeGetLocalRTPPort(int h) { return 60000 + port(); }
        @Implementation protected CallRTPCurrentInfo nativeGetCurrentReceiving(int h) { return (CallRTPCurrentInfo) mCall.part("CallRTPCurrentInfoImpl", mStream); }
        @Implementation protected CallRTPCurrentInfo nativeGetCurrentSending(int h) { return (CallRTPCurrentInfo) mCall.part("CallRTPCurrentInfoImpl", mStream); }
        @Implementation protected CallRTPTotalInfo nativeGetTotalReceiving(int h) { return (CallRTPTotalInfo) mCall.part("CallRTPTotalInfoImpl", mStream); }
        @Implementation protected CallRTPTotalInfo nativeGetTotalSending(int h) { return (CallRTPTotalInfo) mCall.part("CallRTPTotalInfoImpl", mStream); }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CallRTPCurrentInfoImpl", isInAndroidSdk = false)
    public static class ShadowCallRTPCurrentInfoImpl extends Part
    {
        @Implementation protected String nativeGetCodec(int h) { return "audio".equals(mStream) ? "G.722" : "H.264"; }
        @Implementation protected double nativeGetPayloadDataRate(int h) { return "audio".equals(mStream) ? 64 : 448; }
        @Implementation protected double nativeGetJitter(int h) { return 2; }
    }

    /** 50 packets (25 frames) a second, and the call's share of packets lost (none unless set). */
    @Implements(className = "com.dallezo.mediaengine.impl.CallRTPTotalInfoImpl", isInAndroidSdk = false)
    public static class ShadowCallRTPTotalInfoImpl extends Part
    {
        @Implementation protected long nativeGetPackets(int h) { return mCall.elapsed() / 20; }
        @Implementation protected long nativeGetFrames(int h) { return mCall.elapsed() / 40; }
        @Implementation protected long nativeGetLostPackets(int h) { return mCall.elapsed() / 20 * mCall.mLoss / (100 - mCall.mLoss); }
        @Implementation protected long nativeGetDroppedPackets(int h) { return 0; }
        @Implementation protected long nativeGetSkippedFrames(int h) { return 0; }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.IncomingPresentationImpl", isInAndroidSdk = false)
    public static class ShadowIncomingPresentationImpl extends Part
    {
        volatile DVPresentationState mState = DVPresentationState.DVPS_INACTIVE;

        @Implementation protected DVPresentationState nativeGetPresentationState(int h) { return mState; }
        @Implementation protected DVPresentationReasonCode nativeGetReasonCode(int h) { return DVPresentationReasonCode.DVPR_Success; }
        @Implementation protected void nativeSetVideoWindowHandle(int h, SurfaceView view) {}
    }

    @Implements(className = "com.dallezo.mediaengine.impl.OutgoingPresentationImpl", isInAndroidSdk = false)
    public static class ShadowOutgoingPresentationImpl extends Part
    {
        volatile DVPresentationState mState = DVPresentationState.DVPS_INACTIVE;

        @Implementation protected DVPresentationState nativeGetPresentationState(int h) { return mState; }
        @Implementation protected DVPresentationReasonCode nativeGetReasonCode(int h) { return DVPresentationReasonCode.DVPR_Success; }
        @Implementation protected void nativeStartImagePresentation(int h) { report(DVPresentationState.DVPS_STARTING); report(DVPresentationState.DVPS_ACTIVE); }
        @Implementation protected void nativeStopPresentation(int h) { report(DVPresentationState.DVPS_STOPPING); report(DVPresentationState.DVPS_INACTIVE); }

        private void report(DVPresentationState state)
        {
            mState = state;
            fire(mCall.mReal, "fireOnOutgoingPresentationState", DVPresentationState.class, state,
                    DVPresentationReasonCode.class, DVPresentationReasonCode.DVPR_Success);
        }
    }
}
