package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;

/**
 * A class giving information about the transport of media data
 * via RTP on a call.
 */
class CallRTPInfoImpl implements CallRTPInfo {
	/**
	 * Native handle, where 0 means none. All getters throw AlreadyReleased when it is 0.
	 */
	protected int nativeThis;
	/**
	 * Runs release() on garbage collection so native memory is returned without an explicit call.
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
	 * Quality of the call.
	 */
	public int getCallQuality() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetCallQuality(nativeThis);
	}
	private native int nativeGetCallQuality(int thisPtr);

	/**
	 * The number of media streams on this call.
	 */
	public int numCallRTPInfo() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeNumCallRTPInfo(nativeThis); 
	}
	private native int nativeNumCallRTPInfo(int thisPtr);

	/**
	 * Return RTP information for a stream with the given id.
	 */
	public CallRTPStreamInfo getCallRTPInfoById(String id) {
		// The id is passed to native code without any check, including null. The lookup happens
		// entirely in native code.
		if(nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetCallRTPInfoById(nativeThis, id);
	}
	private native CallRTPStreamInfo nativeGetCallRTPInfoById(int thisPtr, String id);
	/**
	 * RTP info about stream at index i.
	 */
	public CallRTPStreamInfo getCallRTPInfoByIndex(int i) { 
		// The index is not range-checked on the Java side before being passed to native code.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetCallRTPInfoByIndex(nativeThis, i); 
	}
	private native CallRTPStreamInfo nativeGetCallRTPInfoByIndex(int thisPtr, int i);
};
