/*
 * Wraps a native extensions object: two capability flags and two dial-string operations forward to
 * native methods. Each public method except release throws AlreadyReleased after release, or
 * finalize, has zeroed the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.MicrosoftUCExtensions;

class MicrosoftUCExtensionsImpl implements MicrosoftUCExtensions
{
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
	public boolean telephonyEnabled() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeTelephonyEnabled(nativeThis);
	}

	/**
	 * Returns the native side's normalized string. The input is passed unchanged, and null is not
	 * screened here.
	 */
	@Override
	public String normalizeDialString(String dialString) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeNormalizeDialString(nativeThis, dialString);
	}

	/**
	 * Takes the raw dial string, so callers need not normalize it first on the Java side.
	 */
	@Override
	public boolean isEmergencyDialString(String dialString) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeIsEmergencyDialString(nativeThis, dialString);
	}

	@Override
	public boolean isAudioVideoEnabled() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeIsAudioVideoEnabled(nativeThis);
	}

	private native void nativeRelease(int nativeThis);

	private native boolean nativeTelephonyEnabled(int nativeThis);

	private native String nativeNormalizeDialString(int nativeThis, String dialString);

	private native boolean nativeIsEmergencyDialString(int nativeThis, String dialString);

	private native boolean nativeIsAudioVideoEnabled(int nativeThis);
}
