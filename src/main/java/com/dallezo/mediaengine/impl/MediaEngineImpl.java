/*
 * Wraps an integer handle to a native media engine and forwards each MediaEngine call to a private
 * native method, with that handle as the first argument. Every public method except release throws
 * AlreadyReleased once the handle is zero. release frees it through nativeRelease and zeroes it,
 * and finalize takes the same path. Several getters return further interface objects (Licensing,
 * DebugLogging, HardwareCaps, Endpoint) built by native code.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVRemoteMode;
import com.dallezo.mediaengine.DebugLogging;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.HardwareCaps;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MediaEngine;
import com.dallezo.mediaengine.MediaEngineMode;

class MediaEngineImpl implements MediaEngine
{
	/**
	 * Nonzero handle while live, zero after release. No code in this class sets it, so it must be
	 * assigned before the accessors are used.
	 */
	protected int nativeThis;

	@Override
	protected void finalize()
	{
		release();
	}

	@Override
	public void release() {
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	@Override
	public String getVersion() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetVersion(nativeThis);
	}

	@Override
	public String getBuildDate() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetBuildDate(nativeThis);
	}

	@Override
	public DVRemoteMode getRemoteMode() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetRemoteMode(nativeThis);
	}

	/**
	 * This class keeps no record of whether initialize has run, so terminate or any other call
	 * before it is not blocked on the Java side.
	 */
	@Override
	public void initialize(String applicationProfile) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeInitialize(nativeThis, applicationProfile);
	}

	@Override
	public void terminate() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeTerminate(nativeThis);
	}

	@Override
	public String getApplicationProfile() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetApplicationProfile(nativeThis);
	}

	/**
	 * The Licensing object comes straight from native code. Releasing this engine only zeroes this
	 * engine's handle and does not touch the returned object from Java.
	 */
	@Override
	public Licensing getLicensing() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetLicensing(nativeThis);
	}

	@Override
	public DebugLogging getDebugLogging() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetDebugLogging(nativeThis);
	}

	@Override
	public HardwareCaps getHardwareCaps() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetHardwareCaps(nativeThis);
	}

	@Override
	public Endpoint getEndpoint() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetEndpoint(nativeThis);
	}

	/**
	 * Forwards the mode unchecked; null or any constant reaches native code, which decides the
	 * answer.
	 */
	@Override
	public boolean isModeAllowed(MediaEngineMode medEngineMode) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeIsModeAllowed(nativeThis, medEngineMode);
	}

	@Override
	public MediaEngineMode getRemoteModeConstraint() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetRemoteModeConstraint(nativeThis);
	}

	@Override
	public void setRemoteModeConstraint(MediaEngineMode remoteModeConstraint) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetRemoteModeConstraint(nativeThis, remoteModeConstraint);
	}

	private native void nativeRelease(int nativeThis);

	private native String nativeGetVersion(int nativeThis);

	private native String nativeGetBuildDate(int nativeThis);

	private native DVRemoteMode nativeGetRemoteMode(int nativeThis);

	private native void nativeInitialize(int nativeThis, String applicationProfile);

	private native void nativeTerminate(int nativeThis);

	private native String nativeGetApplicationProfile(int nativeThis);

	private native Licensing nativeGetLicensing(int nativeThis);

	private native DebugLogging nativeGetDebugLogging(int nativeThis);

	private native HardwareCaps nativeGetHardwareCaps(int nativeThis);

	private native Endpoint nativeGetEndpoint(int nativeThis);

	private native boolean nativeIsModeAllowed(int nativeThis, MediaEngineMode medEngineMode);

	private native MediaEngineMode nativeGetRemoteModeConstraint(int nativeThis);

	private native void nativeSetRemoteModeConstraint(int nativeThis, MediaEngineMode remoteModeConstraint);
}
