/*
 * Wraps native audio debug controls. Echo suppression, noise suppression, AGC and
 * echo-cancellation-only flags can be read and set, and background level and loudness state can be
 * read. Each method checks nativeThis and throws AlreadyReleased once it is zero, or otherwise
 * forwards to a native method. release, also run by finalize, passes the handle to nativeRelease
 * once and then zeroes it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.DVInputLoudnessState;
import com.dallezo.mediaengine.DebugMediaControls;

class DebugMediaControlsImpl implements DebugMediaControls {

	/**
	 * Handle for the native controls. Zero after release, and every accessor tests it first.
	 */
	protected int nativeThis;

	@Override
	protected void finalize() {
		// Covers handles never released explicitly. After release, nativeThis is zero and this
		// does nothing.
		this.release();
	}

	// ///////////////////////////////////////////////////////////////////
	// release
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void release() {
		// Zero-handle check lets finalize call this. The handle is cleared afterwards.
		if (nativeThis != 0) {
			this.nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	private native void nativeRelease(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getEchoSuppression
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getEchoSuppression() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Each getter reads native state on every call. Nothing is cached, so a value set here is
		// read back through native code.
		return this.nativeGetEchoSuppression(nativeThis);
	}

	private native boolean nativeGetEchoSuppression(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setEchoSuppression
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setEchoSuppression(boolean echoSuppression) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Forwards the flag alone. This class does not coordinate it with setJustEchoCancellation.
		this.nativeSetEchoSuppression(nativeThis, echoSuppression);
	}

	private native void nativeSetEchoSuppression(int nativeThis,
			boolean echoSuppression);

	// ///////////////////////////////////////////////////////////////////
	// getNoiseSuppression
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getNoiseSuppression() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		return this.nativeGetNoiseSuppression(nativeThis);
	}

	private native boolean nativeGetNoiseSuppression(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setNoiseSuppression
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setNoiseSuppression(boolean noiseSuppression) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Independent of the echo settings on the Java side.
		this.nativeSetNoiseSuppression(nativeThis, noiseSuppression);
	}

	private native void nativeSetNoiseSuppression(int nativeThis,
			boolean noiseSuppression);

	// ///////////////////////////////////////////////////////////////////
	// getAGC
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getAGC() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		return this.nativeGetAGC(nativeThis);
	}

	private native boolean nativeGetAGC(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setAGC
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setAGC(boolean AGC) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The parameter name is uppercase, but it is an ordinary boolean passed straight through.
		this.nativeSetAGC(nativeThis, AGC);
	}

	private native void nativeSetAGC(int nativeThis, boolean AGC);

	// ///////////////////////////////////////////////////////////////////
	// getJustEchoCancellation
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getJustEchoCancellation() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		return this.nativeGetJustEchoCancellation(nativeThis);
	}

	private native boolean nativeGetJustEchoCancellation(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setJustEchoCancellation
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setJustEchoCancellation(boolean justEchoCancellation) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Set separately from setEchoSuppression. Any interaction between the two flags is left to
		// native code.
		this.nativeSetJustEchoCancellation(nativeThis, justEchoCancellation);
	}

	private native void nativeSetJustEchoCancellation(int nativeThis,
			boolean justEchoCancellation);

	// ///////////////////////////////////////////////////////////////////
	// getAverageBackgroundLevel
	// ///////////////////////////////////////////////////////////////////

	@Override
	public int getAverageBackgroundLevel() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The int is returned unscaled. Its unit and range are defined by native code.
		return this.nativeGetAverageBackgroundLevel(nativeThis);
	}

	private native int nativeGetAverageBackgroundLevel(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getLoudnessState
	// ///////////////////////////////////////////////////////////////////

	@Override
	public DVInputLoudnessState getLoudnessState() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Returns the native enum value as is, with no mapping on this side.
		return this.nativeGetLoudnessState(nativeThis);
	}

	private native DVInputLoudnessState nativeGetLoudnessState(int nativeThis);

}
