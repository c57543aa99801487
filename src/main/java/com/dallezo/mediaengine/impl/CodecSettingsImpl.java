/*
 * Wraps native codec settings held by the integer handle nativeThis: available and offered audio
 * and video codec lists as strings, two video FEC flags, and a flag for offering G.729 Annex B.
 * Getters and setters forward straight to native methods and keep no Java-side copy, so each
 * getter reads the native state at call time. Every accessor throws AlreadyReleased once release
 * has zeroed the handle, and finalize calls release for objects that are collected without being
 * released.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.CodecSettings;

class CodecSettingsImpl
implements CodecSettings
{
	/**
	 * Native handle; zero marks a released object, and each accessor checks it before any native
	 * call.
	 */
	protected int nativeThis;
	
	private native void nativeRelease(int nativeThis);
	private native String nativeGetAvailableAudioCodecs(int nativeThis);
	private native String nativeGetAvailableVideoCodecs(int nativeThis);
	private native String nativeGetOfferedAudioCodecs(int nativeThis);
	private native String nativeGetOfferedVideoCodecs(int nativeThis);
	private native boolean nativeGetEnableVideoFEC(int nativeThis);
	private native boolean nativeGetAlwaysSendVideoFEC(int nativeThis);
	private native boolean nativeGetOfferedG729AnnexB( int nativeThis );
	private native void nativeSetOfferedCodecs(int nativeThis, String offeredAudioCodec, String offeredVideoCodec);
	private native void nativeSetEnableVideoFEC(int nativeThis, boolean enableVideoFEC);
	private native void nativeSetAlwaysSendVideoFEC(int nativeThis, boolean alwaysSendVideoFEC);
	private native void nativeSetOfferedG729AnnexB( int nativeThis, boolean enable );
	
	/**
	 * Frees the native side when the collector finalizes an object that was not released; a second
	 * release does nothing because the handle is already zero.
	 */
	protected void finalize()
	{
		release();
	}

	/**
	 * Clears nativeThis, so the zero guards in the accessors hold after release.
	 */
	public void release()
	{
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	public String getAvailableAudioCodecs()
	{
		// Available and offered lists come from separate native calls; only the offered pair can
		// be changed, through setOfferedCodecs.
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		String result = nativeGetAvailableAudioCodecs(nativeThis);
		return result;
	}

	public String getAvailableVideoCodecs()
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		String result = nativeGetAvailableVideoCodecs(nativeThis);
		return result;
	}

	public String getOfferedAudioCodecs()
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		String result = nativeGetOfferedAudioCodecs(nativeThis);
		return result;
	}

	public String getOfferedVideoCodecs()
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		String result = nativeGetOfferedVideoCodecs(nativeThis);
		return result;
	}

	public boolean getEnableVideoFEC()
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		boolean result = nativeGetEnableVideoFEC(nativeThis);
		return result;
	}

	public boolean getAlwaysSendVideoFEC()
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		boolean result = nativeGetAlwaysSendVideoFEC(nativeThis);
		return result;
	}

	public boolean getOfferedG729AnnexB() {
		// The false default is never returned: a zero handle throws, otherwise the native value
		// replaces it.
		boolean result = false;
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		result = nativeGetOfferedG729AnnexB(nativeThis);
		return result;
	}
	
	/**
	 * Audio and video lists go to native together in one call; the Java side neither checks nor
	 * keeps them.
	 */
	public void setOfferedCodecs(String offeredAudioCodecs, String offeredVideoCodecs)
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		nativeSetOfferedCodecs(nativeThis, offeredAudioCodecs, offeredVideoCodecs);
	}

	public void setEnableVideoFEC(boolean enableVideoFEC)
	{
		// The two FEC flags are set by separate native calls and read back through
		// getEnableVideoFEC and getAlwaysSendVideoFEC.
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		
		nativeSetEnableVideoFEC(nativeThis, enableVideoFEC);
	}

	public void setAlwaysSendVideoFEC(boolean alwaysSendVideoFEC)
	{
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		
		nativeSetAlwaysSendVideoFEC(nativeThis, alwaysSendVideoFEC);
	}

	public void setOfferedG729AnnexB( boolean enable ) {
		// Read back through getOfferedG729AnnexB; the Java side keeps no copy of the flag.
		if (0 == nativeThis) throw new com.dallezo.mediaengine.AlreadyReleased();
		
		nativeSetOfferedG729AnnexB(nativeThis, enable);
	}
}
