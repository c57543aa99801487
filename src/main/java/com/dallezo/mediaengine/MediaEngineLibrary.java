/*
 * Loads the native MediaEngineAndroid library when the class is first initialized and exposes
 * native entry points, including the factory that builds a MediaEngine from an Android Context.
 */
package com.dallezo.mediaengine;

import android.content.Context;

public final class MediaEngineLibrary
{
	static
	{
		try
		{
			System.loadLibrary("MediaEngineAndroid");
		}
		catch (UnsatisfiedLinkError e)
		{
			// Thrown from a static initializer, this reaches the caller as an
			// ExceptionInInitializerError.
			throw new RuntimeException("Unable to load MediaEngine native library");
		}
	}

	public static native void setBreakpadPath(String path);

	public static native MediaEngine createMediaEngine(Context ctx);
}
