package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPCurrentInfo;

/**
 * A class giving information about the most recent values related to 
 * the transport of media data via RTP.
 */
class CallRTPCurrentInfoImpl implements CallRTPCurrentInfo {
	/**
	 * Handle to the native object, where 0 means none. Every getter checks it and throws
	 * AlreadyReleased when it is 0.
	 */
	protected int nativeThis;
	/**
	 * Runs release() on garbage collection so the native memory is freed even without an explicit
	 * call.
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
	 * The codec, '/' separated with any parameters.
	 */
	public String getCodec() 						{ 
		// The codec name and its parameters are joined with '/'. Split on '/' to read the
		// parameters.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetCodec(nativeThis); 
	}
	private native String nativeGetCodec(int thisPtr);

	/**
	 * The wire data rate in units of kbits/sec.
	 */
	public double getWireDataRate() 				{ 
		// Wire and payload rates are both in kbits/sec. Wire minus payload gives the overhead, for
		// example 80.0 - 64.0 = 16.0 kbits/sec.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetWireDataRate(nativeThis); 
	}
	private native double nativeGetWireDataRate(int thisPtr);

	/**
	 * The transmitted payload data rate in units of kbits/sec.
	 */
	public double getPayloadDataRate() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPayloadDataRate(nativeThis); 
	}
	private native double nativeGetPayloadDataRate(int thisPtr);

	/**
	 * The number of packets per second.
	 */
	public double getPacketRate() 					{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPacketRate(nativeThis); 
	}
	private native double nativeGetPacketRate(int thisPtr);

	/**
	 * The number of frames per second.
	 */
	public double getFrameRate() 					{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetFrameRate(nativeThis); 
	}
	private native double nativeGetFrameRate(int thisPtr);

	/**
	 * Average interarrival jitter in received packets in milliseconds.
	 */
	public double getJitter() 						{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetJitter(nativeThis);
	}
	private native double nativeGetJitter(int thisPtr);

	/**
	 * The fraction of lost packets.
	 */
	public double getPacketLossFraction() 			{ 
		// This is a fraction, not a percentage. For example, 0.05 means 5 % of packets were lost.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPacketLossFraction(nativeThis);
	}
	private native double nativeGetPacketLossFraction(int thisPtr);
	
	/**
	 * The protected payload data rate in units of Kbits/sec.
	 */
	public double getProtectedPayloadDataRate() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetProtectedPayloadDataRate(nativeThis);
	}
	private native double nativeGetProtectedPayloadDataRate(int thisPtr);
};
