/*
 * Wraps a native certificate-retrieval object held by the integer handle nativeThis.
 * obtainCertificate passes stsURI, host, epid, sipAOR and the user credentials to native code;
 * getState and getReasonCode read its retrieval state and reason code, and getPrivateKey and
 * getCertificate read a key and certificate as strings. Every public call except release throws
 * AlreadyReleased once the handle is zero, and finalize calls release so a collected object frees
 * its native side.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.CertificateProvider;

class CertificateProviderImpl
implements CertificateProvider
{
	/**
	 * Zero means released; checked first in each public method other than release.
	 */
	protected int nativeThis;
	
	private native void nativeRelease( int nativeThis );
	private native void nativeObtainCertificate( int nativeThis, String stsURI, String host, String epid, String sipAOR, String user, String password );
	private native com.dallezo.mediaengine.DVCertificateRetrievalState nativeGetState( int nativeThis );
	private native com.dallezo.mediaengine.DVCertificateRetrievalReasonCode nativeGetReasonCode( int nativeThis );
	private native String nativeGetPrivateKey( int nativeThis );
	private native String nativeGetCertificate( int nativeThis );
	
	/**
	 * After an explicit release, the zero check inside release skips the native call.
	 */
	protected void finalize()
	{
		release();
	}

	public void release()
	{
		// Zeroes nativeThis, so the guard in the later calls holds after release.
		if ( 0 != nativeThis)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	public com.dallezo.mediaengine.DVCertificateRetrievalState getState()
	{
		// Guard before the native call so a zero handle never reaches native code.
		if ( 0 == nativeThis )
			throw new com.dallezo.mediaengine.AlreadyReleased();
			
		com.dallezo.mediaengine.DVCertificateRetrievalState result = null;
		result = nativeGetState( nativeThis );
		return result;
	}
	
	public com.dallezo.mediaengine.DVCertificateRetrievalReasonCode getReasonCode()
	{
		if ( 0 == nativeThis )
			throw new com.dallezo.mediaengine.AlreadyReleased();
			
		com.dallezo.mediaengine.DVCertificateRetrievalReasonCode result = null;
		result = nativeGetReasonCode( nativeThis );
		return result;
	}
	
	public String getPrivateKey()
	{
		if ( 0 == nativeThis )
			throw new com.dallezo.mediaengine.AlreadyReleased();
			
		String result = null;
		result = nativeGetPrivateKey( nativeThis );
		return result;
	}
		
	public String getCertificate()
	{
		if ( 0 == nativeThis )
			throw new com.dallezo.mediaengine.AlreadyReleased();
			
		String result = null;
		result = nativeGetCertificate( nativeThis );
		return result;
	}
	
	public void obtainCertificate( String stsURI, String host, String epid, String sipAOR, String user, String password )
	{
		if ( 0 == nativeThis )
			throw new com.dallezo.mediaengine.AlreadyReleased();
			
		// All six strings go to native as given, with no check on the Java side; state and reason
		// code are read separately through getState and getReasonCode.
		nativeObtainCertificate( nativeThis, stsURI, host, epid, sipAOR, user, password );
	}
}
