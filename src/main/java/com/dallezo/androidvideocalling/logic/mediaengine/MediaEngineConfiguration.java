/*
 * Holds one mutable set of media-engine settings covering H.323, SIP compatibility, secure and
 * plain SIP transport, proxy, registration, codecs, bandwidth and RTP, each starting from a field
 * default. Plain getters and setters store and return values as given, with no range, null or
 * cross-field checks. Four mapping methods translate the local SIP enums into the matching
 * com.dallezo.mediaengine types, reading only the current field values. An unmatched value makes
 * them log a warning and return null. Nothing is synchronized, so an instance shared between
 * threads needs outside coordination.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Built with the no-argument constructor, so every setting starts at the initializer shown on its
 * field until a setter replaces it.
 */
public class MediaEngineConfiguration {

    /**
     * Used only by the four getME* mapping methods, to report an enum value that none of their
     * cases handles.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MediaEngineConfiguration.class);

    // H.323 Configuration
    private boolean  mH323Enabled = false;

    // SIP Capability Configuration
    public static enum SIPCompatibilityMode {
        /**
         * Translated by getMECompatibilityMode to DVCM_Standard.
         */
        SIP_COMPATIBILITY_STANDARD,
        /**
         * Translated by getMECompatibilityMode to DVCM_LyncServer.
         */
        SIP_COMPATIBILITY_LYNC,
    }
    /**
     * Defaults to STANDARD, so getMECompatibilityMode returns DVCM_Standard until the setter
     * changes it.
     */
    private SIPCompatibilityMode    mSIPCompatibilityMode = SIPCompatibilityMode.SIP_COMPATIBILITY_STANDARD;
    /**
     * Both video flags default to true, and no code here links them.
     */
    private boolean mEnableDualVideo = true;
    private boolean mFavorPrimaryVideo = true;

    // SIP Secure Transport Configuration
    public static enum SIPSecureTransportType {
        /**
         * Each constant maps one to one in getMESIPSTransport, and DISABLED maps to
         * DVSIPST_Disabled rather than to null.
         */
        SIPS_TRANSPORT_DISABLED,
        SIPS_TRANSPORT_TLSV10,
        SIPS_TRANSPORT_SSLV23,
    }
    /**
     * Defaults to TLSV10, so getMESIPSTransport yields DVSIPST_TLSv10 on a fresh instance.
     */
    private SIPSecureTransportType  mSIPSTransport = SIPSecureTransportType.SIPS_TRANSPORT_TLSV10;

    // The port to use for SIPS (secure connections)
    private int  mSIPSPort = 0;
    /**
     * Separate incoming and outgoing flags, both true by default and independent of mSIPSTransport
     * in this class.
     */
    private boolean mEnableBestEffortIncomingTLS = true;
    private boolean mEnableBestEffortOutgoingTLS = true;

    // SIP Wide UI Configuration
    private String  mSIPDisplayNameRegistered = "";
    /**
     * Both display names start empty, and the setters take any String, including null.
     */
    private String  mSIPDisplayNameUnregistered = "";
    /**
     * Starts at 0 like mSIPSPort, and neither setter checks the 0 to 65535 range.
     */
    private int     mSIPPort = 0;
    public static enum SIPTransportType {
        /**
         * Translated by getMESIPTransport to DVSIPT_Both, the value used on a fresh instance.
         */
        SIP_TRANSPORT_BOTH,
        SIP_TRANSPORT_UDP,
        SIP_TRANSPORT_TCP,
    }
    private SIPTransportType        mSIPTransport = SIPTransportType.SIP_TRANSPORT_BOTH;
    /**
     * Defaults to 1300, and the setter accepts any int, including zero or negative values.
     */
    private int     mMaximumSipRequestSizeForUDP = 1300;

    // SIP Proxy Configuration
    public static enum SIPProxyMode {
        SIP_PROXY_NONE,         // No proxy - Direct calls
        SIP_PROXY_CONFIGURED,   // Use configured (SIPProxyXXX members) proxy
        SIP_PROXY_AUTO,         // Use automatically configured proxy
    }
    /**
     * Defaults to AUTO, so a fresh instance maps to DVSPM_UseAutomaticProxy whatever the proxy
     * host, user and password fields hold.
     */
    private SIPProxyMode mSIPProxyMode = SIPProxyMode.SIP_PROXY_AUTO;
    private String mSIPProxyHost = "";
    private String mSIPProxyHostAlternative = "";
    private String mSIPProxyUser = "";
    private String mSIPProxyPassword = "";
    /**
     * False by default, and stored without any link to the proxy mode.
     */
    private boolean mSIPProxyDomainCallsOnly = false;

    // SIP Registration
    private boolean  mIsSIPRegistrationEnabled = false;
    /**
     * The AOR, URL, login and password all start empty and are kept whether or not registration is
     * enabled.
     */
    private String mSIPRegistrationAOR = "";
    private String mSIPRegistrationURL = "";
    private String mSIPRegistrationLogin = "";
    private String mSIPRegistrationPassword = "";
    /**
     * The three registration periods default to 3600, 120 and 900, so the refresh period starts at
     * a quarter of the timeout, and nothing keeps it below the timeout.
     */
    private int mSIPRegistrationTimeout = 3600;
    private int mSIPRegistrationFailedRegistrationRetryTimeout = 120;
    private int mSIPRegistrationRefreshPeriod = 900;
    /**
     * False by default, and stored independently of mSIPProxyMode.
     */
    private boolean mSIPRegistrationBypassProxyForRegistration = false;


    // Video
    private boolean mEnableVideoFEC = true;
    /**
     * Defaults to false while mEnableVideoFEC defaults to true, and this class does not tie the
     * two flags together.
     */
    private boolean mAlwaysSendVideoFEC = false;
    /**
     * The all-codecs flags default to true beside empty offered-codec strings, and the two kinds
     * of field are stored independently of each other.
     */
    private boolean mEnableAllAudioCodecs = true;
    private boolean mEnableAllVideoCodecs = true;
    private String mOfferedAudioCodecs = "";
    private String mOfferedVideoCodecs = "";
    /**
     * Defaults to true, so calls begin with video mute on unless the setter clears it.
     */
    private boolean mStartCallsWithVideoMuteOn = true;

    // Bandwidth
    private int mMaximumReceiveBitrate = 512;
    /**
     * Preferred receive, maximum receive and maximum transmit all default to 512, and nothing
     * keeps preferred at or below maximum.
     */
    private int mPreferredReceiveBitrate = 512;
    private int mMaximumTransmitBitrate = 512;
    /**
     * A minimum of 0 means no lower floor by default, and nothing stops a minimum above the
     * maximum transmit rate.
     */
    private int mMinimumTransmitBitrate = 0;

    // RTP Configuration
    private int mFirstRTPPort = 60000;
    /**
     * With the defaults 60000 to 64999, the range covers 5000 ports if both ends count, and
     * neither setter keeps first at or below last.
     */
    private int mLastRTPPort = 64999;
    /**
     * Kept as raw ints and passed back unchanged by the getters, and no byte-range check is made
     * on set.
     */
    private int mRTPAudioTOS = 0xB8;
    private int mRTPVideoTOS = 0x88;
    private int mRTPRtcpTOS = 0x88;
    /**
     * Defaults to 1400, which is set apart from mMaximumSipRequestSizeForUDP, and neither value is
     * checked against the other.
     */
    private int mRTPMaximumPacketSize = 1400;
    /**
     * The expression 3|8 evaluates to 11, which has bits 0, 1 and 3 set, and
     * setMediaEncryptionPolicy replaces the whole value rather than adding bits.
     */
    private int mMediaEncryptionPolicy = 3|8;

    // Getters and Setters for the members
    public boolean getH323Enabled() {
        return mH323Enabled;
    }
    public void setH323Enabled(boolean h323Enabled) {
        this.mH323Enabled = h323Enabled;
    }
    public SIPCompatibilityMode getSIPCompatibilityMode() {
        return mSIPCompatibilityMode;
    }
    /**
     * Accepts null, in which case the next getMECompatibilityMode call throws NullPointerException
     * at its switch instead of reaching the default branch.
     */
    public void setSIPCompatibilityMode(SIPCompatibilityMode sipCompatibilityMode) {
        this.mSIPCompatibilityMode = sipCompatibilityMode;
    }
    public boolean getEnableDualVideo() {
        return mEnableDualVideo;
    }
    public void setEnableDualVideo(boolean enableDualVideo) {
        this.mEnableDualVideo = enableDualVideo;
    }
    public boolean getFavorPrimaryVideo() {
        return mFavorPrimaryVideo;
    }
    public void setFavorPrimaryVideo(boolean favorPrimaryVideo) {
        this.mFavorPrimaryVideo = favorPrimaryVideo;
    }
    public SIPSecureTransportType getSIPSTransport() {
        return mSIPSTransport;
    }
    /**
     * A null stored here makes getMESIPSTransport throw NullPointerException when it switches on
     * the field.
     */
    public void setSIPSTransport(SIPSecureTransportType sipsTransport) {
        this.mSIPSTransport = sipsTransport;
    }
    public int getSIPSPort() {
        return mSIPSPort;
    }
    /**
     * Stores any int without checking the port range.
     */
    public void setSIPSPort(int sipsPort) {
        this.mSIPSPort = sipsPort;
    }
    public boolean getEnableBestEffortIncomingTLS() {
        return mEnableBestEffortIncomingTLS;
    }
    public void setEnableBestEffortIncomingTLS(boolean enableBestEffortIncomingTLS) {
        this.mEnableBestEffortIncomingTLS = enableBestEffortIncomingTLS;
    }
    public boolean getEnableBestEffortOutgoingTLS() {
        return mEnableBestEffortOutgoingTLS;
    }
    public void setEnableBestEffortOutgoingTLS(boolean enableBestEffortOutgoingTLS) {
        this.mEnableBestEffortOutgoingTLS = enableBestEffortOutgoingTLS;
    }
    public String getSIPDisplayNameRegistered() {
        return mSIPDisplayNameRegistered;
    }
    public void setSIPDisplayNameRegistered(String sipDisplayNameRegistered) {
        this.mSIPDisplayNameRegistered = sipDisplayNameRegistered;
    }
    public String getSIPDisplayNameUnregistered() {
        return mSIPDisplayNameUnregistered;
    }
    public void setSIPDisplayNameUnregistered(String sipDisplayNameUnregistered) {
        this.mSIPDisplayNameUnregistered = sipDisplayNameUnregistered;
    }
    public int getSIPPort() {
        return mSIPPort;
    }
    public void setSIPPort(int sipPort) {
        this.mSIPPort = sipPort;
    }
    public SIPTransportType getSIPTransport() {
        return mSIPTransport;
    }
    /**
     * A null stored here makes getMESIPTransport throw NullPointerException.
     */
    public void setSIPTransport(SIPTransportType sipTransport) {
        this.mSIPTransport = sipTransport;
    }
    public int getMaximumSipRequestSizeForUDP() {
        return mMaximumSipRequestSizeForUDP;
    }
    public void setMaximumSipRequestSizeForUDP(int maximumSipRequestSizeForUDP) {
        this.mMaximumSipRequestSizeForUDP = maximumSipRequestSizeForUDP;
    }
    public SIPProxyMode getSIPProxyMode() {
        return mSIPProxyMode;
    }
    /**
     * A null stored here makes getMESIPProxyMode throw NullPointerException.
     */
    public void setSIPProxyMode(SIPProxyMode sipProxyMode) {
        this.mSIPProxyMode = sipProxyMode;
    }
    public String getSIPProxyHost() {
        return mSIPProxyHost;
    }
    public void setSIPProxyHost(String sipProxyHost) {
        this.mSIPProxyHost = sipProxyHost;
    }
    public String getSIPProxyHostAlternative() {
        return mSIPProxyHostAlternative;
    }
    public void setSIPProxyHostAlternative(String sipProxyHostAlternative) {
        this.mSIPProxyHostAlternative = sipProxyHostAlternative;
    }
    public String getSIPProxyUser() {
        return mSIPProxyUser;
    }
    public void setSIPProxyUser(String sipProxyUser) {
        this.mSIPProxyUser = sipProxyUser;
    }
    public String getSIPProxyPassword() {
        return mSIPProxyPassword;
    }
    public void setSIPProxyPassword(String sipProxyPassword) {
        // Kept as a plain String field, and the getter returns the same reference.
        this.mSIPProxyPassword = sipProxyPassword;
    }
    public boolean getSIPProxyDomainCallsOnly() {
        return mSIPProxyDomainCallsOnly;
    }
    public void setSIPProxyDomainCallsOnly(boolean sipProxyDomainCallsOnly) {
        this.mSIPProxyDomainCallsOnly = sipProxyDomainCallsOnly;
    }
    public boolean getIsSIPRegistrationEnabled() {
        return mIsSIPRegistrationEnabled;
    }
    public void setIsSIPRegistrationEnabled(boolean isSIPRegistrationEnabled) {
        this.mIsSIPRegistrationEnabled = isSIPRegistrationEnabled;
    }
    public String getSIPRegistrationAOR() {
        return mSIPRegistrationAOR;
    }
    public void setSIPRegistrationAOR(String sipRegistrationAOR) {
        this.mSIPRegistrationAOR = sipRegistrationAOR;
    }
    public String getSIPRegistrationURL() {
        return mSIPRegistrationURL;
    }
    public void setSIPRegistrationURL(String sipRegistrationURL) {
        this.mSIPRegistrationURL = sipRegistrationURL;
    }
    public String getSIPRegistrationLogin() {
        return mSIPRegistrationLogin;
    }
    public void setSIPRegistrationLogin(String sipRegistrationLogin) {
        this.mSIPRegistrationLogin = sipRegistrationLogin;
    }
    public String getSIPRegistrationPassword() {
        return mSIPRegistrationPassword;
    }
    public void setSIPRegistrationPassword(String sipRegistrationPassword) {
        // The registration password is held and returned exactly as given.
        this.mSIPRegistrationPassword = sipRegistrationPassword;
    }
    public int getSIPRegistrationTimeout() {
        return mSIPRegistrationTimeout;
    }
    public void setSIPRegistrationTimeout(int sipRegistrationTimeout) {
        this.mSIPRegistrationTimeout = sipRegistrationTimeout;
    }
    public int getSIPRegistrationFailedRegistrationRetryTimeout() {
        return mSIPRegistrationFailedRegistrationRetryTimeout;
    }
    public void setSIPRegistrationFailedRegistrationRetryTimeout(int sipRegistrationFailedRegistrationRetryTimeout) {
        // No relation to the timeout or refresh period is checked.
        this.mSIPRegistrationFailedRegistrationRetryTimeout = sipRegistrationFailedRegistrationRetryTimeout;
    }
    public int getSIPRegistrationRefreshPeriod() {
        return mSIPRegistrationRefreshPeriod;
    }
    public void setSIPRegistrationRefreshPeriod(int sipRegistrationRefreshPeriod) {
        this.mSIPRegistrationRefreshPeriod = sipRegistrationRefreshPeriod;
    }
    public boolean getSIPRegistrationBypassProxyForRegistration() {
        return mSIPRegistrationBypassProxyForRegistration;
    }
    public void setSIPRegistrationBypassProxyForRegistration(boolean sipRegistrationBypassProxyForRegistration) {
        this.mSIPRegistrationBypassProxyForRegistration = sipRegistrationBypassProxyForRegistration;
    }
    public boolean getEnableVideoFEC() {
        return mEnableVideoFEC;
    }
    public void setEnableVideoFEC(boolean enableVideoFEC) {
        this.mEnableVideoFEC = enableVideoFEC;
    }
    public boolean getAlwaysSendVideoFEC() {
        return mAlwaysSendVideoFEC;
    }
    public void setAlwaysSendVideoFEC(boolean alwaysSendVideoFEC) {
        this.mAlwaysSendVideoFEC = alwaysSendVideoFEC;
    }
    public boolean getEnableAllAudioCodecs() {
        return mEnableAllAudioCodecs;
    }
    public void setEnableAllAudioCodecs(boolean enableAllAudioCodecs) {
        this.mEnableAllAudioCodecs = enableAllAudioCodecs;
    }
    public boolean getEnableAllVideoCodecs() {
        return mEnableAllVideoCodecs;
    }
    public void setEnableAllVideoCodecs(boolean enableAllVideoCodecs) {
        this.mEnableAllVideoCodecs = enableAllVideoCodecs;
    }
    public String getOfferedAudioCodecs() {
        return mOfferedAudioCodecs;
    }
    public void setOfferedAudioCodecs(String offeredAudioCodecs) {
        // The string is stored as given, and this class neither parses nor checks it against
        // mEnableAllAudioCodecs.
        this.mOfferedAudioCodecs = offeredAudioCodecs;
    }
    public String getOfferedVideoCodecs() {
        return mOfferedVideoCodecs;
    }
    public void setOfferedVideoCodecs(String offeredVideoCodecs) {
        this.mOfferedVideoCodecs = offeredVideoCodecs;
    }
    public int getMaximumReceiveBitrate() {
        return mMaximumReceiveBitrate;
    }
    public void setMaximumReceiveBitrate(int maximumReceiveBitrate) {
        this.mMaximumReceiveBitrate = maximumReceiveBitrate;
    }
    public int getPreferredReceiveBitrate() {
        return mPreferredReceiveBitrate;
    }
    public void setPreferredReceiveBitrate(int preferredReceiveBitrate) {
        this.mPreferredReceiveBitrate = preferredReceiveBitrate;
    }
    public int getMaximumTransmitBitrate() {
        return mMaximumTransmitBitrate;
    }
    public void setMaximumTransmitBitrate(int maximumTransmitBitrate) {
        this.mMaximumTransmitBitrate = maximumTransmitBitrate;
    }
    public int getMinimumTransmitBitrate() {
        return mMinimumTransmitBitrate;
    }
    public void setMinimumTransmitBitrate(int minimumTransmitBitrate) {
        // Stored without comparison to mMaximumTransmitBitrate.
        this.mMinimumTransmitBitrate = minimumTransmitBitrate;
    }
    public boolean getStartCallsWithVideoMuteOn() {
        return mStartCallsWithVideoMuteOn;
    }
    public void setStartCallsWithVideoMuteOn(boolean startCallsWithVideoMuteOn) {
        this.mStartCallsWithVideoMuteOn = startCallsWithVideoMuteOn;
    }
    public int getFirstRTPPort() {
        return mFirstRTPPort;
    }
    public void setFirstRTPPort(int firstRTPPort) {
        // Stored without checking it against mLastRTPPort or the valid port range.
        this.mFirstRTPPort = firstRTPPort;
    }
    public int getLastRTPPort() {
        return mLastRTPPort;
    }
    public void setLastRTPPort(int lastRTPPort) {
        this.mLastRTPPort = lastRTPPort;
    }
    public int getRTPAudioTOS() {
        return mRTPAudioTOS;
    }
    public void setRTPAudioTOS(int rtpAudioTOS) {
        this.mRTPAudioTOS = rtpAudioTOS;
    }
    public int getRTPVideoTOS() {
        return mRTPVideoTOS;
    }
    public void setRTPVideoTOS(int rtpVideoTOS) {
        this.mRTPVideoTOS = rtpVideoTOS;
    }
    public int getRTPRtcpTOS() {
        return mRTPRtcpTOS;
    }
    public void setRTPRtcpTOS(int rtpRtcpTOS) {
        this.mRTPRtcpTOS = rtpRtcpTOS;
    }
    public int getRTPMaximumPacketSize() {
        return mRTPMaximumPacketSize;
    }
    public void setRTPMaximumPacketSize(int rtpMaximumPacketSize) {
        this.mRTPMaximumPacketSize = rtpMaximumPacketSize;
    }
    public int getMediaEncryptionPolicy() {
        return mMediaEncryptionPolicy;
    }
    public void setMediaEncryptionPolicy(int mediaEncryptionPolicy) {
        // Overwrites the default of 11 entirely, so a caller keeping the default bits must OR them
        // in.
        this.mMediaEncryptionPolicy = mediaEncryptionPolicy;
    }

    // Mapping between MediaEngineConfiguration.SIPCompatibilityMode and DVSIPCompatibilityMode
    public DVSIPCompatibilityMode getMECompatibilityMode() {
        // Starts as null, so any path that sets nothing returns null.
        DVSIPCompatibilityMode theMediaEngineCompatibilityMode = null;
        // Reads the field at call time, so a later setter call changes what the next call returns.
        switch(mSIPCompatibilityMode){
            case SIP_COMPATIBILITY_LYNC:
                theMediaEngineCompatibilityMode = DVSIPCompatibilityMode.DVCM_LyncServer;
                break;
            case SIP_COMPATIBILITY_STANDARD:
                theMediaEngineCompatibilityMode = DVSIPCompatibilityMode.DVCM_Standard;
                break;
            // Reached only for a constant that has no case, and then the method logs and returns
            // null, which callers must be ready for.
            default:
                LOG.warn("getMECompatibilityMode(): Unhandled value of mSIPCompatibilityMode=" + mSIPCompatibilityMode);
                break;
        }
        return (theMediaEngineCompatibilityMode);
    }

    // Mapping between MediaEngineConfiguration.SIPSecureTransportType and DVSIPSecureTransport
    public DVSIPSecureTransport getMESIPSTransport() {
        // Null stays the result only when the switch reaches its default branch.
        DVSIPSecureTransport theMediaEngineSIPSecureTransportType = null;
        // For example, after setSIPSTransport(SIPS_TRANSPORT_SSLV23), control takes the third case
        // and returns DVSIPST_SSLv23.
        switch(mSIPSTransport) {
            case SIPS_TRANSPORT_DISABLED:
                theMediaEngineSIPSecureTransportType = DVSIPSecureTransport.DVSIPST_Disabled;
                break;
            case SIPS_TRANSPORT_TLSV10:
                theMediaEngineSIPSecureTransportType = DVSIPSecureTransport.DVSIPST_TLSv10;
                break;
            case SIPS_TRANSPORT_SSLV23:
                theMediaEngineSIPSecureTransportType = DVSIPSecureTransport.DVSIPST_SSLv23;
                break;
            // Reached only for a constant that has no case here, and then the null set above is
            // returned after the warning.
            default:
                LOG.warn("getMESIPSTransport(): Unhandled value of mSIPSTransport=" + mSIPSTransport);
                break;
        }
        return (theMediaEngineSIPSecureTransportType);
    }

    // Mapping between MediaEngineConfiguration.SIPProxyMode and DVSIPProxyMode
    public DVSIPProxyMode getMESIPProxyMode() {
        // With the AUTO default, control goes to the SIP_PROXY_AUTO case and this null is replaced
        // by DVSPM_UseAutomaticProxy.
        DVSIPProxyMode theMediaEngineSIPProxyMode = null;
        switch (mSIPProxyMode) {
            case SIP_PROXY_NONE:
                theMediaEngineSIPProxyMode = DVSIPProxyMode.DVSPM_NoProxy;
                break;
            case SIP_PROXY_CONFIGURED:
                theMediaEngineSIPProxyMode = DVSIPProxyMode.DVSPM_UseConfiguredProxy;
                break;
            case SIP_PROXY_AUTO:
                theMediaEngineSIPProxyMode = DVSIPProxyMode.DVSPM_UseAutomaticProxy;
                break;
            // Reached only for an unmatched constant, and then the method logs and returns null.
            default:
                LOG.warn("getMESIPProxyMode(): Unhandled value of mSIPProxyMode=" + mSIPProxyMode);
                break;
        }
        return (theMediaEngineSIPProxyMode);
    }

    // Mapping between MediaEngineConfiguration.SIPTransportType and DVSIPTransport
    public DVSIPTransport getMESIPTransport() {
        DVSIPTransport theMediaEngineSIPTransport = null;
        // Case order differs from the enum's declaration order, which does not matter because each
        // case matches by name.
        switch (mSIPTransport) {
            case SIP_TRANSPORT_BOTH:
                theMediaEngineSIPTransport = DVSIPTransport.DVSIPT_Both;
                break;
            case SIP_TRANSPORT_TCP:
                theMediaEngineSIPTransport = DVSIPTransport.DVSIPT_TCP;
                break;
            case SIP_TRANSPORT_UDP:
                theMediaEngineSIPTransport = DVSIPTransport.DVSIPT_UDP;
                break;
            // Reached only for an unmatched constant, and the method then returns null after
            // logging.
            default:
                LOG.warn("getMESIPTransport(): Unhandled value of mSIPTransport=" + mSIPTransport);
                break;
        }
        // On a fresh instance this returns DVSIPT_Both, because mSIPTransport defaults to
        // SIP_TRANSPORT_BOTH.
        return (theMediaEngineSIPTransport);
    }
}
