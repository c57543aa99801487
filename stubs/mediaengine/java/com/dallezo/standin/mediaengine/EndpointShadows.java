/*
 * Stand-in for the native media engine libMediaEngineAndroid (which can't be had here): Robolectric shadows
 * of MediaEngineLibrary and of the engine, licensing and endpoint wrappers, for the natives the app reaches.
 * The licence is always missing or invalid.
 */
package com.dallezo.standin.mediaengine;

import android.content.Context;
import android.view.SurfaceView;

import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.CameraType;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.CodecSettings;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MELicenseStatus;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.MediaEngine;
import com.dallezo.mediaengine.MediaEngineLibrary;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.SIPRegistration;
import com.dallezo.mediaengine.WindowHandles;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static com.dallezo.standin.mediaengine.MediaEngineStandIn.make;

/**
 * The endpoint-side natives ignore the handle and keep their settings in Java fields. Each
 * endpoint getter makes its sub-object once and then returns that same one, while getLicensing
 * makes a new wrapper on every call. SIP enable and disable report their states synchronously
 * through the endpoint's fireOnSIPRegistrationState, and the first of them also reports the
 * network up, once. Window handles, orientation, CSTA, the crash-dump path and the saved-password,
 * key and certificate arguments are taken and ignored. The offered codec lists start equal to the
 * fixed available lists and then hold whatever setOfferedCodecs was given, unchecked.
 */
public final class EndpointShadows
{
    private EndpointShadows()
    {
    }

    @Implements(value = MediaEngineLibrary.class, isInAndroidSdk = false)
    public static class ShadowMediaEngineLibrary
    {
        @Implementation protected static void setBreakpadPath(String path) {}
        @Implementation protected static MediaEngine createMediaEngine(Context context) { return (MediaEngine) make("MediaEngineImpl"); }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.MediaEngineImpl", isInAndroidSdk = false)
    public static class ShadowMediaEngineImpl
    {
        @Implementation protected void nativeInitialize(int h, String profile) {}
        @Implementation protected String nativeGetVersion(int h) { return "MediaEngine stand-in"; }
        @Implementation protected String nativeGetBuildDate(int h) { return "stand-in"; }
        @Implementation protected Licensing nativeGetLicensing(int h) { return (Licensing) make("LicensingImpl"); }
        @Implementation protected Endpoint nativeGetEndpoint(int h) { return MediaEngineStandIn.endpoint(); }
        @Implementation protected void nativeTerminate(int h) {}
        @Implementation protected void nativeRelease(int h) {}
    }

    @Implements(className = "com.dallezo.mediaengine.impl.LicensingImpl", isInAndroidSdk = false)
    public static class ShadowLicensingImpl
    {
        /** No licence here, ever. */
        @Implementation protected MELicenseStatus nativeGetStatus(int h) { return MELicenseStatus.MEL_MISSING_OR_INVALID_LICENSE; }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.EndpointImpl", isInAndroidSdk = false)
    public static class ShadowEndpointImpl
    {
        private Object mCalls, mMediaControls, mNetworking, mSIPRegistration, mCSTASessions, mCodecSettings;

        @Implementation protected synchronized Calls nativeGetCalls(int h) { return (Calls) (mCalls = mCalls != null ? mCalls : make("CallsImpl")); }
        @Implementation protected synchronized MediaControls nativeGetMediaControls(int h) { return (MediaControls) (mMediaControls = mMediaControls != null ? mMediaControls : make("MediaControlsImpl")); }
        @Implementation protected synchronized Networking nativeGetNetworking(int h) { return (Networking) (mNetworking = mNetworking != null ? mNetworking : make("NetworkingImpl")); }
        @Implementation protected synchronized SIPRegistration nativeGetSIPRegistration(int h) { return (SIPRegistration) (mSIPRegistration = mSIPRegistration != null ? mSIPRegistration : make("SIPRegistrationImpl")); }
        @Implementation protected synchronized CSTASessions nativeGetCSTASessions(int h) { return (CSTASessions) (mCSTASessions = mCSTASessions != null ? mCSTASessions : make("CSTASessionsImpl")); }
        @Implementation protected synchronized CodecSettings nativeGetCodecSettings(int h) { return (CodecSettings) (mCodecSettings = mCodecSettings != null ? mCodecSettings : make("CodecSettingsImpl")); }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CallsImpl", isInAndroidSdk = false)
    public static class ShadowCallsImpl
    {
        @Implementation protected Call nativeCreateNewCall(int h, String uri, String displayName) { return (Call) MediaEngineStandIn.newCall(uri, displayName).mReal; }
        @Implementation protected DVNewCallAllowedReasonCode nativeGetReasonCode(int h) { return DVNewCallAllowedReasonCode.DVNCA_Success; }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.MediaControlsImpl", isInAndroidSdk = false)
    public static class ShadowMediaControlsImpl
    {
        private volatile boolean mInputMute, mOutputMute, mVideoMute;
        private volatile CameraType mCamera = CameraType.FRONT;
        private Object mWindowHandles;

        @Implementation protected boolean nativeGetAudioInputMute(int h) { return mInputMute; }
        @Implementation protected void nativeSetAudioInputMute(int h, boolean mute) { mInputMute = mute; }
        @Implementation protected boolean nativeGetAudioOutputMute(int h) { return mOutputMute; }
        @Implementation protected void nativeSetAudioOutputMute(int h, boolean mute) { mOutputMute = mute; }
        @Implementation protected boolean nativeGetVideoMute(int h) { return mVideoMute; }
        @Implementation protected void nativeSetVideoMute(int h, boolean mute) { mVideoMute = mute; }
        @Implementation protected CameraType nativeGetCurrentCamera(int h) { return mCamera; }
        @Implementation protected void nativeSelectCamera(int h, CameraType camera) { mCamera = camera; }
        @Implementation protected boolean nativeIsCameraAvailable(int h, CameraType camera) { return camera == CameraType.FRONT || camera == CameraType.BACK; }
        @Implementation protected void nativeSetOrientation(int h, int degrees) {}
        @Implementation protected synchronized WindowHandles nativeGetPreviewWindowHandles(int h) { return (WindowHandles) (mWindowHandles = mWindowHandles != null ? mWindowHandles : make("WindowHandlesImpl")); }
    }

    /** No rendering here: the self-view surfaces are taken and dropped. */
    @Implements(className = "com.dallezo.mediaengine.impl.WindowHandlesImpl", isInAndroidSdk = false)
    public static class ShadowWindowHandlesImpl
    {
        @Implementation protected void nativeAdd(int h, SurfaceView view) {}
        @Implementation protected void nativeRemoveAll(int h) {}
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CSTASessionsImpl", isInAndroidSdk = false)
    public static class ShadowCSTASessionsImpl
    {
        @Implementation protected void nativeSetCSTASettings(int h, boolean enabled) {}
    }

    @Implements(className = "com.dallezo.mediaengine.impl.CodecSettingsImpl", isInAndroidSdk = false)
    public static class ShadowCodecSettingsImpl
    {
        private static final String AUDIO = "G.722,G.711u,G.711a", VIDEO = "H.264,H.263";
        private volatile String mAudio = AUDIO, mVideo = VIDEO;
        private volatile boolean mFEC, mAlwaysFEC;

        @Implementation protected String nativeGetAvailableAudioCodecs(int h) { return AUDIO; }
        @Implementation protected String nativeGetAvailableVideoCodecs(int h) { return VIDEO; }
        @Implementation protected String nativeGetOfferedAudioCodecs(int h) { return mAudio; }
        @Implementation protected String nativeGetOfferedVideoCodecs(int h) { return mVideo; }
        @Implementation protected void nativeSetOfferedCodecs(int h, String audio, String video) { mAudio = audio; mVideo = video; }
        @Implementation protected boolean nativeGetEnableVideoFEC(int h) { return mFEC; }
        @Implementation protected void nativeSetEnableVideoFEC(int h, boolean on) { mFEC = on; }
        @Implementation protected boolean nativeGetAlwaysSendVideoFEC(int h) { return mAlwaysFEC; }
        @Implementation protected void nativeSetAlwaysSendVideoFEC(int h, boolean on) { mAlwaysFEC = on; }
    }

    /** enable() registers at once when an address of record is set; disable() turns registration off. */
    @Implements(className = "com.dallezo.mediaengine.impl.SIPRegistrationImpl", isInAndroidSdk = false)
    public static class ShadowSIPRegistrationImpl
    {
        private volatile String mAOR = "", mRegistrarURL = "", mUser = "", mPassword = "";
        private volatile int mTimeout, mRetryTimeout, mRefreshPeriod, mResponseCode;
        private volatile boolean mBypassProxy;
        private volatile DVSIPRegistrationState mState = DVSIPRegistrationState.DV_RegistrationDisabled;
        private volatile DVSIPRegistrationReasonCode mReason = DVSIPRegistrationReasonCode.DVSR_Success;

        @Implementation protected String nativeGetSIPAddressOfRecord(int h) { return mAOR; }
        @Implementation protected String nativeGetSIPRegistrarURL(int h) { return mRegistrarURL; }
        @Implementation protected String nativeGetSIPRegistrarUser(int h) { return mUser; }
        @Implementation protected String nativeGetSIPRegistrarPassword(int h) { return mPassword; }
        @Implementation protected int nativeGetRegistrationTimeout(int h) { return mTimeout; }
        @Implementation protected int nativeGetFailedRegistrationRetryTimeout(int h) { return mRetryTimeout; }
        @Implementation protected int nativeGetRefreshPeriod(int h) { return mRefreshPeriod; }
        @Implementation protected boolean nativeGetBypassProxyForRegistration(int h) { return mBypassProxy; }
        @Implementation protected DVSIPRegistrationState nativeGetState(int h) { return mState; }
        @Implementation protected DVSIPRegistrationReasonCode nativeGetReasonCode(int h) { return mReason; }
        @Implementation protected int nativeGetSIPResponseCode(int h) { return mResponseCode; }

        @Implementation
        protected void nativeSetSIPRegistration(int h, String aor, String registrarURL, String user, String password,
                Integer timeout, Integer retryTimeout, Integer refreshPeriod, Boolean bypassProxy, Boolean savePassword,
                String privateKey, String clientCertificate)
        {
            mAOR = aor; mRegistrarURL = registrarURL; mUser = user; mPassword = password;
            mTimeout = timeout; mRetryTimeout = retryTimeout; mRefreshPeriod = refreshPeriod; mBypassProxy = bypassProxy;
        }

        @Implementation
        protected void nativeEnable(int h)
        {
            if (mAOR.isEmpty())
            {
                report(DVSIPRegistrationState.DV_NotRegistered, DVSIPRegistrationReasonCode.DVSR_AORNotDefined, 0);
            }
            else
            {
                report(DVSIPRegistrationState.DV_Registering, DVSIPRegistrationReasonCode.DVSR_Success, 0);
                report(DVSIPRegistrationState.DV_Registered, DVSIPRegistrationReasonCode.DVSR_Success, 200);
            }
            MediaEngineStandIn.networkUp();
        }

        @Implementation
        protected void nativeDisable(int h)
        {
            report(DVSIPRegistrationState.DV_RegistrationDisabled, DVSIPRegistrationReasonCode.DVSR_Success, 0);
            MediaEngineStandIn.networkUp();
        }

        private synchronized void report(DVSIPRegistrationState state, DVSIPRegistrationReasonCode reason, int responseCode)
        {
            mState = state;
            mReason = reason;
            mResponseCode = responseCode;
            MediaEngineStandIn.fire(MediaEngineStandIn.endpoint(), "fireOnSIPRegistrationState", DVSIPRegistrationState.class, state,
                    DVSIPRegistrationReasonCode.class, reason, int.class, responseCode, Certificate.class, null, String.class, "");
        }
    }
}
