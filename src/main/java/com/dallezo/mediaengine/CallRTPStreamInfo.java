package com.dallezo.mediaengine;

/**
 * Ports and TOS settings are per stream; current and total figures are kept apart for each
 * direction.
 */
public interface CallRTPStreamInfo extends MediaEngineObject 
{
	/** 
	 * Gets the media type of the stream.
	 */
	String getMediaType();
	
	/**
	 * What is the IP address of the remote party.
	 */
	String getRemoteIP();
	
	/**
	 * Gets the port for remote RTP data.
	 */
	int getRemoteRTPPort();
	
	/**
	 * Gets the port for remote RTCP data.
	 */
	int getRemoteRTCPPort();
	
	/**
	 * What port on this system is receiving RTP data from the remote party.
	 */
	int getLocalRTPPort();
	
	/**
	 * What port on this system is receiving RTCP data from the remote party.
	 */
	int getLocalRTCPPort();
	
	/**
	 * Gets the RTP TOS setting for the local machine.
	 */
	int getSendingMediaTOS();
	
	/**
	 * Gets the RTCP TOS setting for the local machine. 
	 */
	int getSendingControlTOS();
	
	/**
	 * Gets the current receiving data properties.
	 */
	CallRTPCurrentInfo getCurrentReceiving();
	
	/**
	 * Gets the current sending data properties.
	 */
	CallRTPCurrentInfo getCurrentSending();
	
	/**
	 * Gets the total receiving data properties.
	 */
	CallRTPTotalInfo getTotalReceiving();
	
	/**
	 * Gets the total sending data properties.
	 */
	CallRTPTotalInfo getTotalSending();
}
