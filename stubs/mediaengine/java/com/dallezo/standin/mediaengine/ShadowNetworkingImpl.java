/*
 * Stand-in for the native media engine libMediaEngineAndroid (which can't be had here): Robolectric shadow
 * of the Networking wrapper. The network is up as the engine starts (MediaEngineStandIn.network() reports
 * it going down and up later); each setter is read back by its getters.
 */
package com.dallezo.standin.mediaengine;

import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the native methods of NetworkingImpl, so that its Java code
 * runs without the native engine. State, reason code and contact URL are fixed. Each native setter
 * only stores its arguments in volatile fields, which the matching getters return, starting from
 * the defaults given here. The handle h is never read, so the values belong to the shadow instance
 * that Robolectric makes for each NetworkingImpl object. Transport codes arrive as an int and are
 * used as an index into the enum's values().
 */
@Implements(className = "com.dallezo.mediaengine.impl.NetworkingImpl", isInAndroidSdk = false)
public class ShadowNetworkingImpl
{
    private volatile boolean mDualVideo, mFavorPrimaryVideo, mH323, mIncomingTLS, mOutgoingTLS, mProxyDomainCallsOnly;
    private volatile int mFirstPort = 5000, mLastPort = 5999, mPacketSize = 1400, mAudioTOS, mVideoTOS, mRtcpTOS;
    private volatile int mEncryption, mSIPPort = 5060, mSecureSIPPort = 5061, mMaxUDPSize = 1300;
    private volatile String mDisplayName = "", mProxy = "", mAlternativeProxy = "", mProxyUser = "", mProxyPassword = "";
    private volatile DVSIPCompatibilityMode mCompatibility = DVSIPCompatibilityMode.DVCM_Standard;
    private volatile DVSIPTransport mTransport = DVSIPTransport.DVSIPT_Both;
    private volatile DVSIPSecureTransport mSecureTransport = DVSIPSecureTransport.DVSIPST_Disabled;
    private volatile DVSIPProxyMode mProxyMode = DVSIPProxyMode.DVSPM_UseAutomaticProxy;

    @Implementation protected DVNetworkingState nativeGetState(int h) { return DVNetworkingState.NetworkActive; }
    @Implementation protected DVNetworkingReasonCode nativeGetReasonCode(int h) { return DVNetworkingReasonCode.DVN_Success; }
    @Implementation protected String nativeGetContactURL(int h) { return MediaEngineStandIn.CONTACT_URL; }

    @Implementation protected boolean nativeGetEnableLifeSizeDualVideo(int h) { return mDualVideo; }
    @Implementation protected boolean nativeGetFavorPrimaryVideo(int h) { return mFavorPrimaryVideo; }
    @Implementation protected void nativeSetDualVideo(int h, Boolean dualVideo, Boolean favorPrimaryVideo) { mDualVideo = dualVideo; mFavorPrimaryVideo = favorPrimaryVideo; }
    @Implementation protected DVSIPCompatibilityMode nativeGetSIPCompatibilityMode(int h) { return mCompatibility; }
    @Implementation protected void nativeSetSIPCompatibilityMode(int h, DVSIPCompatibilityMode mode) { mCompatibility = mode; }
    @Implementation protected boolean nativeGetH323Enabled(int h) { return mH323; }
    @Implementation protected void nativeSetH323Enabled(int h, boolean enabled) { mH323 = enabled; }
    @Implementation protected int nativeGetMediaEncryptionPolicy(int h) { return mEncryption; }
    @Implementation protected void nativeSetMediaEncryptionPolicy(int h, int policy) { mEncryption = policy; }

    @Implementation protected int nativeGetRTPFirstPort(int h) { return mFirstPort; }
    @Implementation protected int nativeGetRTPLastPort(int h) { return mLastPort; }
    @Implementation protected int nativeGetMaximumRTPPacketSize(int h) { return mPacketSize; }
    @Implementation protected byte nativeGetAudioTOS(int h) { return (byte) mAudioTOS; }
    @Implementation protected byte nativeGetVideoTOS(int h) { return (byte) mVideoTOS; }
    @Implementation protected byte nativeGetRtcpTOS(int h) { return (byte) mRtcpTOS; }

    @Implementation
    protected void nativeSetRTPDefaults(int h, Integer firstPort, Integer lastPort, Integer packetSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS)
    {
        mFirstPort = firstPort; mLastPort = lastPort; mPacketSize = packetSize;
        mAudioTOS = audioTOS; mVideoTOS = videoTOS; mRtcpTOS = rtcpTOS;
    }

    @Implementation protected String nativeGetSIPDisplayName(int h) { return mDisplayName; }
    @Implementation protected int nativeGetPreferredSIPPort(int h) { return mSIPPort; }
    @Implementation protected DVSIPTransport nativeGetSIPTransport(int h) { return mTransport; }
    @Implementation protected int nativeGetMaximumSIPRequestSizeForUDP(int h) { return mMaxUDPSize; }

    @Implementation
    protected void nativeSetSIPSettings(int h, String displayName, Integer port, Integer transport, Integer maxUDPSize)
    {
        mDisplayName = displayName; mSIPPort = port; mTransport = DVSIPTransport.values()[transport]; mMaxUDPSize = maxUDPSize;
    }

    @Implementation protected int nativeGetPreferredSecureSIPPort(int h) { return mSecureSIPPort; }
    @Implementation protected DVSIPSecureTransport nativeGetSecureSIPTransport(int h) { return mSecureTransport; }
    @Implementation protected boolean nativeGetEnableBestEffortIncomingTLS(int h) { return mIncomingTLS; }
    @Implementation protected boolean nativeGetEnableBestEffortOutgoingTLS(int h) { return mOutgoingTLS; }

    @Implementation
    protected void nativeSetSecureSIPSettings(int h, Integer port, Integer transport, Boolean incomingTLS, Boolean outgoingTLS)
    {
        mSecureSIPPort = port; mSecureTransport = DVSIPSecureTransport.values()[transport]; mIncomingTLS = incomingTLS; mOutgoingTLS = outgoingTLS;
    }

    @Implementation protected DVSIPProxyMode nativeGetSIPProxyMode(int h) { return mProxyMode; }
    @Implementation protected String nativeGetSIPProxy(int h) { return mProxy; }
    @Implementation protected String nativeGetAlternativeSIPProxy(int h) { return mAlternativeProxy; }
    @Implementation protected String nativeGetSIPProxyUser(int h) { return mProxyUser; }
    @Implementation protected String nativeGetSIPProxyPassword(int h) { return mProxyPassword; }
    @Implementation protected boolean nativeGetSIPProxyDomainCallsOnly(int h) { return mProxyDomainCallsOnly; }

    @Implementation
    protected void nativeSetSIPProxy(int h, DVSIPProxyMode mode, String proxy, String alternativeProxy, String user, String password,
            Boolean domainCallsOnly, Boolean savePassword)
    {
        mProxyMode = mode; mProxy = proxy; mAlternativeProxy = alternativeProxy; mProxyUser = user; mProxyPassword = password;
        mProxyDomainCallsOnly = domainCallsOnly;
    }
}
