/*
 * Wraps a native logging handle. Reading and setting the configuration string and writing a log
 * entry each check nativeThis, throw AlreadyReleased once it is zero, and otherwise forward to
 * native methods. release, also run by finalize, passes the handle to nativeRelease once and then
 * zeroes it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.DVLogLevel;
import com.dallezo.mediaengine.DebugLogging;

class DebugLoggingImpl implements DebugLogging {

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
		// Safe to call from finalize; release sets nativeThis to zero.
		if (nativeThis != 0) {
			this.nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	private native void nativeRelease(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getConfiguration
	// ///////////////////////////////////////////////////////////////////

	@Override
	public String getConfiguration() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The configuration string is returned unparsed. Its format is defined by native code.
		String ret = this.nativeGetConfiguration(nativeThis);
		return ret;
	}

	private native String nativeGetConfiguration(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setConfiguration
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setConfiguration(String configuration) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Forwarded as is, with no Java-side validation.
		this.nativeSetConfiguration(nativeThis, configuration);
	}

	private native void nativeSetConfiguration(int nativeThis,
			String configuration);

	// ///////////////////////////////////////////////////////////////////
	// log
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void log(DVLogLevel level, String category, String message) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Level, category and message all go to native code. There is no level filtering on this
		// side, so every call crosses into native code.
		this.nativeLog(nativeThis, level, category, message);
	}

	private native void nativeLog(int nativeThis, DVLogLevel level,
			String category, String message);

}
