/*
 * Wraps a native certificate addressed by the integer handle in nativeThis. Each getter checks
 * that the handle is non-zero, throwing AlreadyReleased otherwise, then forwards to the matching
 * native method, so no certificate data is kept on the Java side. release frees the native side
 * once and zeroes the handle, and finalize calls release, so when the collector finalizes an
 * unreleased object its handle is freed.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.Certificate;

class CertificateImpl
implements Certificate
{
	/**
	 * Native handle; zero means released or never set, and every accessor rejects it.
	 */
	protected int nativeThis;
	
	private native void nativeRelease(int nativeThis);
	private native String nativeGetSubject(int nativeThis);
	private native String nativeGetIssuer(int nativeThis);
	private native String nativeGetSerial(int nativeThis);
	private native String nativeGetValidFrom(int nativeThis);
	private native String nativeGetValidUntil(int nativeThis);
	private native String nativeGetThumbprint(int nativeThis);
	private native String nativeGetX509(int nativeThis);
	private native Certificate nativeGetRootCertificate(int nativeThis);

	/**
	 * Runs when the collector finalizes the object; after an explicit release the zero check makes
	 * this a no-op.
	 */
	protected void finalize() {
		release();
	}
	
	/**
	 * nativeThis is reset to 0 here, so each getter's zero check throws and a second call does
	 * nothing.
	 */
	public void release() {
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	public String getSubject() {
		String result = null;
		// Checked before each native call so a zero handle never reaches native code.
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetSubject(nativeThis);
		return result;
	}

	public String getIssuer() {
		String result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetIssuer(nativeThis);
		return result;
	}

	public String getSerial() {
		String result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetSerial(nativeThis);
		return result;
	}

	public String getValidFrom() {
		String result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetValidFrom(nativeThis);
		return result;
	}

	public String getValidUntil() {
		String result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetValidUntil(nativeThis);
		return result;
	}

	public String getThumbprint() {
		String result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetThumbprint(nativeThis);
		return result;
	}
	
	/**
	 * Gets the root certificate.
	 * 
	 * @return Root certificate of this certificate.
	 */
	public Certificate getRootCertificate() {
		Certificate result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetRootCertificate(nativeThis);
		return result;
	}

	public String getX509() {
		String result = null;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetX509(nativeThis);
		return result;
	}

	public String toString()
	{
		// Delegates to getX509, so printing a released certificate throws AlreadyReleased instead
		// of returning text.
		return getX509();
	}
}
