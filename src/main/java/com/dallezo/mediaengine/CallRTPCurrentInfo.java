package com.dallezo.mediaengine;

/**
 * A snapshot of one direction of one RTP stream, as returned by CallRTPStreamInfo
 * getCurrentReceiving or getCurrentSending.
 */
public interface CallRTPCurrentInfo extends MediaEngineObject 
{
	
	/**
	 * Gets the current packet rate.
	 */
	double getPacketRate();
	
	/**
	 * Gets the current packet loss fraction.
	 */
	double getPacketLossFraction();
	
	/**
	 * Gets the current payload data rate.
	 */
	double getPayloadDataRate();
	
	/**
	 * Gets the current protected payload data rate.
	 */	
	double getProtectedPayloadDataRate();
	
	/**
	 * Gets the current wire data rate.
	 */	
	double getWireDataRate();
	
	/**
	 * Gets the current estimate of the jitter.
	 */	
	double getJitter();
	
	/**
	 * Gets a string representation of the codec used.
	 */
	String getCodec();

	/**
	 * Gets the frame rate.
	 */	
	double getFrameRate();
}
