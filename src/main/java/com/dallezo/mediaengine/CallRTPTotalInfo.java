package com.dallezo.mediaengine;

/**
 * Running totals for one direction of a stream, as opposed to the rates in CallRTPCurrentInfo.
 */
public interface CallRTPTotalInfo extends MediaEngineObject 
{
	/**
	 * Gets total number of packets.
	 */
	long getPackets();
	
	/**
	 * Gets total number of lost packets.
	 */
	long getLostPackets();
	
	/**
	 * Gets total number of late packets.
	 */
	long getLatePackets();
	
	/**
	 * Gets total number of dropped packets.
	 */
	long getDroppedPackets();
	
	/**
	 * Gets total amount of RTP payload bytes.
	 */
	long getPayloadBytes();
	
	/**
	 * Gets total amount of wire data bytes.
	 */
	long getWireBytes();
	
	/**
	 * Gets the duration of the RTP stream.
	 */
	double getDuration();
	
	/**
	 * Gets the average jitter value over the length of the RTP stream.
	 */	
	double getAverageJitter();
	
	/**
	 * Gets a string representation of the codec used.
	 */	
	String getCodec();
	
	/**
	 * Gets number of dropped frames.
	 */	
	long getDroppedFrames();
	
	/**
	 * Gets number of frames.
	 */	
	long getFrames();
	
	/**
	 * Gets number of skipped frames.
	 */	
	long getSkippedFrames();
}
