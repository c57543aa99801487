/*
 * Wraps a native message-count object and exposes four int counters, each read by a separate
 * native call. All getters throw AlreadyReleased once release has zeroed the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.MessagesSummary;

class MessagesSummaryImpl implements MessagesSummary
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

	/**
	 * Nothing is cached: each call reads the count again through native code, so two calls may
	 * disagree if the native state changes.
	 */
	@Override
	public int getNewRegular() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetNewRegular(nativeThis);
	}

	@Override
	public int getNewUrgent() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetNewUrgent(nativeThis);
	}

	@Override
	public int getOldRegular() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetOldRegular(nativeThis);
	}

	@Override
	public int getOldUrgent() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetOldUrgent(nativeThis);
	}

	private native void nativeRelease(int nativeThis);

	private native int nativeGetNewRegular(int nativeThis);

	private native int nativeGetNewUrgent(int nativeThis);

	private native int nativeGetOldRegular(int nativeThis);

	private native int nativeGetOldUrgent(int nativeThis);
}
