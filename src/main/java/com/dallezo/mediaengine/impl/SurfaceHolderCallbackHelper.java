/*
 * Relays Android surface lifecycle callbacks to native code, passing the integer handle in
 * nativeThis and the SurfaceHolder each time. These cover creation, changes of format and size,
 * and destruction. Unlike the other wrappers, it neither checks the handle for zero nor frees
 * anything.
 */
package com.dallezo.mediaengine.impl;

import android.view.SurfaceHolder;

class SurfaceHolderCallbackHelper implements SurfaceHolder.Callback
{
	private int nativeThis;
	
	
	public void surfaceCreated(SurfaceHolder pHolder) {
		nativeSurfaceCreated(nativeThis, pHolder);
		
	}

	public void surfaceChanged(SurfaceHolder pHolder, 
							   int nFormat, 
							   int nWidth, 
							   int nHeight) {
		nativeSurfaceChanged(nativeThis, pHolder, nFormat, nWidth, nHeight);
		
	}

	public void surfaceDestroyed(SurfaceHolder pHolder) {
		nativeSurfaceDestroyed(nativeThis, pHolder);
	}
	
	private native void nativeSurfaceCreated(int nativeThis, SurfaceHolder pHolder);
	private native void nativeSurfaceChanged(int nativeThis, SurfaceHolder pHolder, int nFormat, int nWidth, int nHeight);
	private native void nativeSurfaceDestroyed(int nativeThis, SurfaceHolder pHolder);

}
