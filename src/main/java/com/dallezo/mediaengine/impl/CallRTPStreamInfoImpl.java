package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;

/**
 * A class giving information about the transport of media data via RTP.
 */
class CallRTPStreamInfoImpl implements CallRTPStreamInfo {

	/**
	 * Handle to the native stream-info object, where 0 means none. Each getter, and toString(),
	 * throws AlreadyReleased when it is 0.
	 */
	protected int nativeThis;
	/**
	 * Runs release() on garbage collection so the native memory is freed even if release() is
	 * never called.
	 */
	protected void finalize() {
		release();
	}
	/**
	 * Frees the native object only when the handle is nonzero.
	 */
	public void release() {
		if(nativeThis != 0) {
			nativeRelease(nativeThis);		/* Release memory of native object */
			nativeThis = 0;
		}
	}

	private native void nativeRelease(int thisPtr);

	/**
	 * The type of media, for example "audio" or "video".
	 */
	public String getMediaType() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetMediaType(nativeThis); 
	}
	private native String nativeGetMediaType(int thisPtr);

	/**
	 * The local RTP port being used.
	 */
	public int getLocalRTPPort() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetLocalRTPPort(nativeThis); 
	}
	private native int nativeGetLocalRTPPort(int thisPtr);

	/**
	 * The local RTCP port being used.
	 */
	public int getLocalRTCPPort() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetLocalRTCPPort(nativeThis); 
	}
	private native int nativeGetLocalRTCPPort(int thisPtr);

	/**
	 * The IP address of the remote host.
	 */
	public String getRemoteIP() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetRemoteIP(nativeThis); 
	}
	private native String nativeGetRemoteIP(int thisPtr);

	/**
	 * The RTP port being used by the remote host.
	 */
	public int getRemoteRTPPort() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetRemoteRTPPort(nativeThis); 
	}
	private native int nativeGetRemoteRTPPort(int thisPtr);

	/**
	 * The RTCP port being used by the remote host.
	 */
	public int getRemoteRTCPPort() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetRemoteRTCPPort (nativeThis); 
	}
	private native int nativeGetRemoteRTCPPort (int thisPtr);

	/**
	 * The TOS bits sent in media packets.
	 */
	public int getSendingMediaTOS() 		{ 
		// The TOS byte is returned as an int with no masking on the Java side.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetSendingMediaTOS(nativeThis); 
	}
	private native int nativeGetSendingMediaTOS(int thisPtr);

	/**
	 * The TOS bits sent in RTCP control packets.
	 */
	public int getSendingControlTOS() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetSendingControlTOS(nativeThis); 
	}
	private native int nativeGetSendingControlTOS(int thisPtr);

	/**
	 * Information about what is currently being sent.
	 */
	public CallRTPCurrentInfo getCurrentSending() { 
		// Each call returns a new object from native code, which has its own handle and its own
		// release().
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetCurrentSending(nativeThis); 
	}
	private native CallRTPCurrentInfo nativeGetCurrentSending(int thisPtr);

	/**
	 * Information about what is currently being received.
	 */
	public CallRTPCurrentInfo getCurrentReceiving(){ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetCurrentReceiving(nativeThis); 
	}
	private native CallRTPCurrentInfo nativeGetCurrentReceiving(int thisPtr);

	/**
	 * Total information about what has been sent.
	 */
	public CallRTPTotalInfo getTotalSending() { 
		// Totals come back as a separate CallRTPTotalInfo object with its own native handle, not
		// as part of this object.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetTotalSending(nativeThis); 
	}
	private native CallRTPTotalInfo nativeGetTotalSending(int thisPtr);

	/**
	 * Total information about what has been received.
	 */
	public CallRTPTotalInfo getTotalReceiving() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetTotalReceiving(nativeThis); 
	}
	private native CallRTPTotalInfo nativeGetTotalReceiving(int thisPtr);
	/**
	 * The media type of this stream.
	 */
	public String toString() { 
		// This goes through getMediaType(), so calling toString() when the handle is 0 throws
		// AlreadyReleased. That includes implicit calls such as string concatenation or logging.
		return getMediaType(); 
	}
};
