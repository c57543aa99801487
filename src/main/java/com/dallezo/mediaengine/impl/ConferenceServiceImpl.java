/*
 * Wraps a native conference service handle. getURI and getType throw AlreadyReleased when
 * nativeThis is zero and otherwise forward to native methods. release, also run by finalize,
 * passes the handle to nativeRelease once and then zeroes it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.DVConferenceServiceType;

class ConferenceServiceImpl implements ConferenceService {

	/**
	 * Handle for the native service. It is zero once release has run.
	 */
	protected int nativeThis;

	@Override
	protected void finalize() {
		this.release();
	}

	// ///////////////////////////////////////////////////////////////////
	// release
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void release() {
		// Zero-handle check makes release safe to call from finalize. The handle is cleared
		// afterwards.
		if (nativeThis != 0) {
			this.nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	private native void nativeRelease(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getURI
	// ///////////////////////////////////////////////////////////////////

	@Override
	public String getURI() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		String ret = this.nativeGetURI(nativeThis);
		return ret;
	}

	private native String nativeGetURI(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getType
	// ///////////////////////////////////////////////////////////////////

	@Override
	public DVConferenceServiceType getType() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		return this.nativeGetType(nativeThis);
	}

	private native DVConferenceServiceType nativeGetType(int nativeThis);

	@Override
	public String toString() {
		// Goes through getURI, so toString throws AlreadyReleased after release.
		return getURI();
	}

}
