/*
 * Declares the engine's networking status and settings. These cover SIP and H.323 addresses and
 * ports, the RTP port range and TOS bytes, network interfaces, SIP transport and proxy settings,
 * dual video and a SOCKS proxy. Getters read single values, while most setters take several
 * related values at once.
 */
package com.dallezo.mediaengine;

public interface Networking extends MediaEngineObject
{
	//Status
	public DVNetworkingState getState();
	public DVNetworkingReasonCode getReasonCode();
	
	//SIP Information
	public String getSIPDisplayName();
	public String getContactURL();
	public String getSecureContactURL();
	public String getH323ContactURL();
	public int getPreferredSIPPort();
	public int getPreferredSecureSIPPort();
	public int getPreferredH323Port();
	public int getPreferredH323RASPort();
	public int getH323RASPort();
	public String getCurrentSIPProxy();

	//Media Settings
	public int getRTPFirstPort();
	public int getRTPLastPort();
	/**
	 * Java bytes are signed, so a TOS value above 127 comes back negative; for example, 184 reads
	 * as -72, and & 0xFF restores 0..255.
	 */
	public byte getAudioTOS();
	public byte getRtcpTOS();
	public byte getVideoTOS();
	public int getMaximumRTPPacketSize();
	public int getMediaEncryptionPolicy();
	
	//Network Interface 
	public String getPreferredInterface();
	public boolean getUseOtherInterfacesIfPreferredNotAvailable();
	public String getActiveInterface();
	public String[] getNetworkInterfaces();
	
	//SIP Settings
	public String getSIPUserAgent();
	public DVSIPCompatibilityMode getSIPCompatibilityMode();
	public DVSIPTransport getSIPTransport();
	public DVSIPSecureTransport getSecureSIPTransport();
	public DVSIPProxyMode getSIPProxyMode();
	public String getSIPProxy();
	public String getAlternativeSIPProxy();
	public String getSIPProxyUser();
	public String getSIPProxyPassword();
	public boolean getSIPProxyDomainCallsOnly();
	public boolean getEnableBestEffortOutgoingTLS();
	public boolean getEnableBestEffortIncomingTLS();
	public int getMaximumSIPRequestSizeForUDP();

	//Dual Video Settings
	public boolean getEnableLifeSizeDualVideo();
	public boolean getFavorPrimaryVideo();
	
	//H323 Enabled
	public boolean getH323Enabled();
	
	//SOCKS Proxy
	public SOCKSProxy getSOCKSProxy();
	
	//Operators
	public void setSIPDefaults(String sipDisplayName, Integer preferredPort, Integer preferredSecurePort, Integer maximumUDPSize);
	/**
	 * These grouped setters take boxed Integer and Boolean parameters, so each argument may be
	 * null.
	 */
	public void setSecureSIPDefaults( Integer transportSettings, Integer preferredSecurePort, Boolean bestEffortIncomingTLS, Boolean bestEffortOutgoingTLS );
	/**
	 * The TOS values are passed as Integer, while getAudioTOS, getRtcpTOS and getVideoTOS return
	 * byte.
	 */
	public void setRTPDefaults(Integer minRTPPort, Integer maxRTPPort, Integer audioTos, Integer rtcpTos, Integer videoTos, Integer maxRTPPacketSize);
	public void setDualVideo(Boolean enableDualVideo, Boolean favorPrimaryVideo);
	public void setH323Enabled( boolean isEnabled );
	
	public void setMediaEncryptionPolicy(int value);
	
	
	public void setPreferredInterface(String value, Boolean useOtherInterface);
	
	/**
	 * Sets the proxy mode, both proxy addresses, the credentials and two Boolean flags in one
	 * call, while the getters above read them one at a time.
	 */
	public void setSIPProxy( DVSIPProxyMode mode, String proxyAddress, String alternativeAddress, String user, String password, Boolean sendDomainRequestsOnly, Boolean attemptSTARTTLS );
	public void setSIPUserAgent(String value);
	public void setSIPCompatibilityMode(DVSIPCompatibilityMode value);
	
	
	/**
	 * setRTP takes the same six values in the same order as setRTPDefaults. setSIPSettings and
	 * setSecureSIPSettings match setSIPDefaults and setSecureSIPDefaults parameter for parameter.
	 */
	public void setRTP( Integer rtpFirstPort, Integer rtpLastPort, Integer audioTOS, Integer rtcpTOS, Integer videoTOS, Integer maximumRTPPacketSize );
	public void setSIPSettings( String sipDisplayName, Integer preferredPort, Integer preferredSecurePort, Integer maximumUDPSize );
	public void setSecureSIPSettings( Integer transportSettings, Integer preferredSecurePort, Boolean bestEffortIncomingTLS, Boolean bestEffortOutgoingTLS );
	/**
	 * Takes both H.323 ports at once; setH323Enabled switches H.323 separately.
	 */
	public void setH323Settings( Integer preferredPort, Integer rasPort );
}
