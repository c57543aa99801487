package com.dallezo.mediaengine;

/**
 * Streams can be walked by index from 0 to numCallRTPInfo() minus 1, or looked up by ID.
 */
public interface CallRTPInfo extends MediaEngineObject 
{
	/**
	 * Gets the overall call quality score.
	 */
	int getCallQuality();
	
	/**
	 * Gets number of CallRTPInfo objects in internal collection.
	 */
	int numCallRTPInfo();
	
	/**
	 * Gets CallRTPInfo object by it index.
	 */
	CallRTPStreamInfo getCallRTPInfoByIndex( int index );	
	
	/**
	 * Gets CallRTPInfo object by it ID.
	 */
	CallRTPStreamInfo getCallRTPInfoById( String id );
}
