/*
 * Java wrapper over a native incoming-presentation object. It gets or sets the Android SurfaceView
 * used for display, reports presentation state and reason code, and can stop the presentation.
 * Each public method except release throws AlreadyReleased once the int handle nativeThis is zero
 * and otherwise forwards to a private native method. release frees the native object and zeroes
 * the handle, and finalize calls it as a fallback.
 */
package com.dallezo.mediaengine.impl;

import android.view.SurfaceView;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.IncomingPresentation;

class IncomingPresentationImpl implements IncomingPresentation {
	protected int nativeThis;
	@Override protected void finalize()
	{
		release();
	}

	@Override
	public void release()
	{
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	@Override
	public SurfaceView getVideoWindowHandle()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetVideoWindowHandle(nativeThis);
	}
	/**
	 * The view is passed straight to native code; getVideoWindowHandle reads the current one back
	 * through its own native getter.
	 */
	@Override
	public void setVideoWindowHandle(SurfaceView videoWindowHandle)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSetVideoWindowHandle(nativeThis, videoWindowHandle);
	}
	@Override
	public DVPresentationReasonCode getReasonCode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}
	@Override
	public DVPresentationState getPresentationState()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetPresentationState(nativeThis);
	}

	/**
	 * Stopping leaves the handle non-zero, so state and reason code can still be read afterwards;
	 * only release invalidates this wrapper.
	 */
	@Override
	public void stopPresentation()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeStopPresentation(nativeThis);
	}
	private native void nativeRelease(int nativeThis);

	private native SurfaceView nativeGetVideoWindowHandle(int nativeThis);
	private native void nativeSetVideoWindowHandle(int nativeThis, SurfaceView videoWindowHandle);
	private native DVPresentationReasonCode nativeGetReasonCode(int nativeThis);
	private native DVPresentationState nativeGetPresentationState(int nativeThis);
	
	private native void nativeStopPresentation(int nativeThis);
}
