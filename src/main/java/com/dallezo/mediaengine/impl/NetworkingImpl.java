/*
 * Wraps a native networking-configuration object behind the Networking interface, keeping its
 * handle in nativeThis and forwarding every query and setting to a private native method that
 * receives the handle as its first argument. A zero handle means released. release frees the
 * native side once and zeroes the field, and finalize calls release when the object is collected.
 * Once the handle is zero, every other public method throws AlreadyReleased. The class holds no
 * Java-side copy of any setting, so each getter reads native state again and each setter writes it
 * directly.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.SOCKSProxy;

class NetworkingImpl implements Networking
{
    /**
     * Fallback for callers that never call release: when the collector finalizes the object, the
     * native object is still freed. Because release zeroes the handle, this does nothing if
     * release was already called.
     */
    @Override
    protected void finalize()
    {
        release();
    }
    
    /**
     * Can be called more than once. The first call frees the native object and zeroes the handle;
     * later calls see zero and return without touching native code, so the same handle is never
     * freed twice. After this, all other public methods throw AlreadyReleased.
     */
    @Override
    public void release()
    {
        if (nativeThis != 0)
        {
            nativeRelease(nativeThis);
            // Zeroing after the native free is what turns later release calls into no-ops and
            // later getter or setter calls into AlreadyReleased. Without it, a freed handle would
            // be passed to native code again.
            nativeThis = 0;
        }
    }

    /**
     * Every public method below uses the same pattern. It rejects a zero handle with
     * AlreadyReleased before any native call, so a released object fails with a Java exception
     * rather than handing zero to native code. It then returns the native result unchanged.
     */
    @Override
    public DVNetworkingState getState()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetState(nativeThis);
    }
    /**
     * Read by its own native call, separate from getState, so a state and its reason code are not
     * fetched together in one step.
     */
    @Override
    public DVNetworkingReasonCode getReasonCode()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetReasonCode(nativeThis);
    }
    @Override
    public String getContactURL()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetContactURL(nativeThis);
    }
    @Override
    public String getSecureContactURL()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSecureContactURL(nativeThis);
    }
    /**
     * Returns the array built by the native method as it is; this wrapper neither copies nor
     * filters it.
     */
    @Override
    public String[] getNetworkInterfaces()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNetworkInterfaces(nativeThis);
    }
    @Override
    public String getActiveInterface()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetActiveInterface(nativeThis);
    }
    @Override
    public String getPreferredInterface()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPreferredInterface(nativeThis);
    }
    @Override
    public boolean getUseOtherInterfacesIfPreferredNotAvailable()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetUseOtherInterfacesIfPreferredNotAvailable(nativeThis);
    }
    /**
     * The flag is a boxed Boolean, so a null reaches the native method unchanged. Neither argument
     * is checked on the Java side.
     */
    @Override
    public void setPreferredInterface(String preferredInterface, Boolean useOtherInterfacesIfPreferredNotAvailable)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetPreferredInterface(nativeThis, preferredInterface, useOtherInterfacesIfPreferredNotAvailable);
    }
    @Override
    public String getSIPDisplayName()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPDisplayName(nativeThis);
    }
    @Override
    public int getPreferredSIPPort()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPreferredSIPPort(nativeThis);
    }
    @Override
    public DVSIPTransport getSIPTransport()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPTransport(nativeThis);
    }
    @Override
    public int getMaximumSIPRequestSizeForUDP()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMaximumSIPRequestSizeForUDP(nativeThis);
    }
    /**
     * The arguments are references and go to native code unchanged, nulls included. The transport
     * goes in as an Integer, while getSIPTransport returns a DVSIPTransport, so the caller
     * converts between the two.
     */
    @Override
    public void setSIPSettings(String sipDisplayName, Integer sipPort, Integer sipTransport, Integer maximumSipRequestSizeForUDP)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSIPSettings(nativeThis, sipDisplayName, sipPort, sipTransport, maximumSipRequestSizeForUDP);
    }
    /**
     * Same argument list as setSIPSettings. The Java side differs only in which native entry point
     * it calls.
     */
    @Override
    public void setSIPDefaults(String sipDisplayName, Integer sipPort, Integer sipTransport, Integer maximumSIPRequestSizeForUDP)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSIPDefaults(nativeThis, sipDisplayName, sipPort, sipTransport, maximumSIPRequestSizeForUDP);
    }
    @Override
    public int getPreferredSecureSIPPort()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPreferredSecureSIPPort(nativeThis);
    }
    @Override
    public DVSIPSecureTransport getSecureSIPTransport()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSecureSIPTransport(nativeThis);
    }
    @Override
    public boolean getEnableBestEffortIncomingTLS()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetEnableBestEffortIncomingTLS(nativeThis);
    }
    @Override
    public boolean getEnableBestEffortOutgoingTLS()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetEnableBestEffortOutgoingTLS(nativeThis);
    }
    /**
     * Secure counterpart of setSIPSettings. The transport is again an Integer, while
     * getSecureSIPTransport returns a DVSIPSecureTransport. Both Boolean flags may be null as they
     * pass through.
     */
    @Override
    public void setSecureSIPSettings(Integer secureSIPPort, Integer secureSIPTransport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSecureSIPSettings(nativeThis, secureSIPPort, secureSIPTransport, enableBestEffortIncomingTLS, enableBestEffortOutgoingTLS);
    }
    /**
     * Differs from setSecureSIPSettings only in the native entry point it calls.
     */
    @Override
    public void setSecureSIPDefaults(Integer secureSIPPort, Integer secureSIPTransport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSecureSIPDefaults(nativeThis, secureSIPPort, secureSIPTransport, enableBestEffortIncomingTLS, enableBestEffortOutgoingTLS);
    }
    
    @Override
    public DVSIPProxyMode getSIPProxyMode()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPProxyMode(nativeThis);
    }
    @Override
    public String getSIPProxy()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPProxy(nativeThis);
    }
    @Override
    public String getAlternativeSIPProxy()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAlternativeSIPProxy(nativeThis);
    }
    /**
     * A separate native read from getSIPProxy and getAlternativeSIPProxy; this wrapper does not
     * choose between them itself.
     */
    @Override
    public String getCurrentSIPProxy()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCurrentSIPProxy(nativeThis);
    }
    @Override
    public String getSIPProxyUser()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPProxyUser(nativeThis);
    }
    @Override
    public String getSIPProxyPassword()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPProxyPassword(nativeThis);
    }
    @Override
    public boolean getSIPProxyDomainCallsOnly()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPProxyDomainCallsOnly(nativeThis);
    }
    /**
     * Sends all seven values to native code in one call, including the password and the
     * savePassword flag, and with nulls left as they are. The mode is the same DVSIPProxyMode enum
     * that getSIPProxyMode returns.
     */
    @Override
    public void setSIPProxy(DVSIPProxyMode sipProxyMode, String sipProxy,
                                         String alternativeSipProxy,
                                         String sipProxyUser,
                                         String sipProxyPassword,
                                         Boolean sipProxyDomainCallsOnly,
                                         Boolean savePassword)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSIPProxy(nativeThis, sipProxyMode, sipProxy, alternativeSipProxy, sipProxyUser, sipProxyPassword, sipProxyDomainCallsOnly, savePassword);
    }
    
    @Override
    public boolean getH323Enabled()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetH323Enabled(nativeThis);
    }
    @Override
    public String getH323ContactURL()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetH323ContactURL(nativeThis);
    }
    @Override
    public int getH323RASPort()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetH323RASPort(nativeThis);
    }
    @Override
    public int getPreferredH323Port()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPreferredH323Port(nativeThis);
    }
    @Override
    public int getPreferredH323RASPort()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPreferredH323RASPort(nativeThis);
    }

    /**
     * Takes the two ports that getPreferredH323Port and getPreferredH323RASPort report by name, as
     * nullable Integers passed on unchanged. getH323RASPort is a separate native read.
     */
    @Override
    public void setH323Settings(Integer preferredH323Port, Integer preferredRASPort)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetH323Settings(nativeThis, preferredH323Port, preferredRASPort);
    }

    /**
     * Unlike most setters here, it takes a primitive boolean, so null cannot be passed.
     */
    @Override
    public void setH323Enabled(boolean enabled)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetH323Enabled(nativeThis, enabled);
    }

    @Override
    public int getRTPFirstPort()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetRTPFirstPort(nativeThis);
    }
    @Override
    public int getRTPLastPort()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetRTPLastPort(nativeThis);
    }
    @Override
    public int getMaximumRTPPacketSize()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMaximumRTPPacketSize(nativeThis);
    }
    /**
     * The three TOS getters return Java's signed byte, so a value above 127 reads back negative.
     * For example, 184 arrives as -72, and (value & 0xFF) recovers 184. setRTP takes the same
     * three values as Integer.
     */
    @Override
    public byte getAudioTOS()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioTOS(nativeThis);
    }
    @Override
    public byte getVideoTOS()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoTOS(nativeThis);
    }
    @Override
    public byte getRtcpTOS()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetRtcpTOS(nativeThis);
    }
    /**
     * Six nullable Integers go to native code unchanged. The Java side does no range checks, for
     * example on firstRTPPort against lastRTPPort, or on whether the TOS values fit in a byte.
     */
    @Override
    public void setRTP(Integer firstRTPPort, Integer lastRTPPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetRTP(nativeThis, firstRTPPort, lastRTPPort, maximumRTPPacketSize, audioTOS, videoTOS, rtcpTOS);
    }
    /**
     * Same argument list as setRTP. The Java side differs only in which native entry point it
     * calls.
     */
    @Override
    public void setRTPDefaults(Integer firstRTPPort, Integer lastRTPPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetRTPDefaults(nativeThis, firstRTPPort, lastRTPPort, maximumRTPPacketSize, audioTOS, videoTOS, rtcpTOS);
    }
    @Override
    public String getSIPUserAgent()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPUserAgent(nativeThis);
    }
    
    @Override
    public void setSIPUserAgent(String sipUserAgent)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSIPUserAgent(nativeThis, sipUserAgent);
    }

    @Override
    public boolean getEnableLifeSizeDualVideo()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetEnableLifeSizeDualVideo(nativeThis);
    }

    @Override
    public boolean getFavorPrimaryVideo()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetFavorPrimaryVideo(nativeThis);
    }

    /**
     * Writes both flags in one native call. They match by name the two getters above, each of
     * which reads its flag with its own native call.
     */
    @Override
    public void setDualVideo(Boolean enableLifeSizeDualVideo, Boolean favorPrimaryVideo)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetDualVideo(nativeThis, enableLifeSizeDualVideo, favorPrimaryVideo);
    }
    
    @Override
    public DVSIPCompatibilityMode getSIPCompatibilityMode()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSIPCompatibilityMode(nativeThis);
    }
    
    @Override
    public void setSIPCompatibilityMode(DVSIPCompatibilityMode SIPCompatibilityMode)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetSIPCompatibilityMode(nativeThis, SIPCompatibilityMode);
    }

    /**
     * The policy is a plain int in both directions, not an enum. This wrapper gives the number no
     * meaning and passes it through as is.
     */
    @Override
    public int getMediaEncryptionPolicy()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMediaEncryptionPolicy(nativeThis);
    }

    @Override
    public void setMediaEncryptionPolicy(int mediaEncryptionPolicy)
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetMediaEncryptionPolicy(nativeThis, mediaEncryptionPolicy);
    }
    
    /**
     * This class has no matching setter. The SOCKSProxy object comes straight from the native
     * method.
     */
    @Override
    public SOCKSProxy getSOCKSProxy()
    {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSOCKSProxy(nativeThis);
    }
 
    /**
     * Native handle stored as an int. Zero, which is also Java's default for a new instance, means
     * there is no native object, and every method above tests it. Because it is protected,
     * subclasses and same-package code can assign it.
     */
    protected int nativeThis;
    /**
     * Each native method takes the handle as an argument instead of reading the field. This lets
     * the public wrappers pass it only after their zero check.
     */
    private native void nativeRelease(int nativeThis);
    private native DVNetworkingState nativeGetState(int nativeThis);
    private native DVNetworkingReasonCode nativeGetReasonCode(int nativeThis);
    private native String nativeGetContactURL(int nativeThis);
    private native String nativeGetSecureContactURL(int nativeThis);
    private native String[] nativeGetNetworkInterfaces(int nativeThis);
    private native String nativeGetActiveInterface(int nativeThis);
    private native String nativeGetPreferredInterface(int nativeThis);
    private native boolean nativeGetUseOtherInterfacesIfPreferredNotAvailable(int nativeThis);
    private native void nativeSetPreferredInterface(int nativeThis, String preferredInterface, Boolean useOtherInterfacesIfPreferredNotAvailable);
    private native String nativeGetSIPDisplayName(int nativeThis);
    private native int nativeGetPreferredSIPPort(int nativeThis);
    private native DVSIPTransport nativeGetSIPTransport(int nativeThis);
    private native int nativeGetMaximumSIPRequestSizeForUDP(int nativeThis);
    private native void nativeSetSIPSettings(int nativeThis, String sipDisplayName, Integer sipPort, Integer sipTransport, Integer maximumSipRequestSizeForUDP);
    private native void nativeSetSIPDefaults(int nativeThis, String sipDisplayName, Integer sipPort, Integer sipTransport, Integer maximumSIPRequestSizeForUDP);
    private native int nativeGetPreferredSecureSIPPort(int nativeThis);
    private native DVSIPSecureTransport nativeGetSecureSIPTransport(int nativeThis);
    private native boolean nativeGetEnableBestEffortIncomingTLS(int nativeThis);
    private native boolean nativeGetEnableBestEffortOutgoingTLS(int nativeThis);
    private native void nativeSetSecureSIPSettings(int nativeThis, Integer secureSIPPort, Integer secureSIPTransport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS);
    private native void nativeSetSecureSIPDefaults(int nativeThis, Integer secureSIPPort, Integer secureSIPTransport, Boolean enableBestEffortIncomingTLS, Boolean enableBestEffortOutgoingTLS);
    private native DVSIPProxyMode nativeGetSIPProxyMode(int nativeThis);
    private native String nativeGetSIPProxy(int nativeThis);
    private native String nativeGetAlternativeSIPProxy(int nativeThis);
    private native String nativeGetCurrentSIPProxy(int nativeThis);
    private native String nativeGetSIPProxyUser(int nativeThis);
    private native String nativeGetSIPProxyPassword(int nativeThis);
    private native boolean nativeGetSIPProxyDomainCallsOnly(int nativeThis);
    /**
     * Receives the proxy values, including the password, as Java objects in the same order as
     * setSIPProxy.
     */
    private native void nativeSetSIPProxy(int nativeThis,
                                         DVSIPProxyMode sipProxyMode,
                                         String sipProxy,
                                         String alternativeSipProxy,
                                         String sipProxyUser,
                                         String sipProxyPassword,
                                         Boolean sipProxyDomainCallsOnly,
                                         Boolean savePassword);
    private native boolean nativeGetH323Enabled(int nativeThis);
    private native String nativeGetH323ContactURL(int nativeThis);
    private native int nativeGetH323RASPort(int nativeThis);
    private native int nativeGetPreferredH323Port(int nativeThis);
    private native int nativeGetPreferredH323RASPort(int nativeThis);

    private native void nativeSetH323Settings(int nativeThis, Integer preferredH323Port, Integer preferredRASPort);
    private native void nativeSetH323Enabled(int nativeThis, boolean enableH323);

    private native int nativeGetRTPFirstPort(int nativeThis);
    private native int nativeGetRTPLastPort(int nativeThis);
    private native int nativeGetMaximumRTPPacketSize(int nativeThis);
    private native byte nativeGetAudioTOS(int nativeThis);
    private native byte nativeGetVideoTOS(int nativeThis);
    private native byte nativeGetRtcpTOS(int nativeThis);
    /**
     * Declared with Integer rather than int, so JNI receives object references, possibly null, for
     * these values.
     */
    private native void nativeSetRTP(int nativeThis, Integer firstRTPPort, Integer lastRTPPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS);
    private native void nativeSetRTPDefaults(int nativeThis, Integer firstRTPPort, Integer lastRTPPort, Integer maximumRTPPacketSize, Integer audioTOS, Integer videoTOS, Integer rtcpTOS);
    
    
    
    private native String nativeGetSIPUserAgent(int nativeThis);
    private native void   nativeSetSIPUserAgent(int nativeThis, String sipUserAgent);

    private native boolean nativeGetEnableLifeSizeDualVideo(int nativeThis);
    private native boolean nativeGetFavorPrimaryVideo(int nativeThis);
    private native void nativeSetDualVideo(int nativeThis, Boolean enableLifeSizeDualVideo, Boolean favorPrimaryVideo);
    
    private native DVSIPCompatibilityMode nativeGetSIPCompatibilityMode(int nativeThis);
    private native void nativeSetSIPCompatibilityMode(int nativeThis, DVSIPCompatibilityMode SIPCompatibilityMode);

    private native int nativeGetMediaEncryptionPolicy(int nativeThis);
    /**
     * Takes a primitive int, so no null can arrive here, unlike the boxed setters.
     */
    private native void nativeSetMediaEncryptionPolicy(int nativeThis, int mediaEncryptionPolicy);
    
    /**
     * Returns the object built on the native side; getSOCKSProxy passes it on unchanged.
     */
    private native SOCKSProxy nativeGetSOCKSProxy(int nativeThis);
}
