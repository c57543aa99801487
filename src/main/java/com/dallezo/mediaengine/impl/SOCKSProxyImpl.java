/*
 * Lets callers read and change the enabled flag, server address and server port of a native SOCKS
 * proxy setting through the integer handle in nativeThis. Each getter and setter throws
 * AlreadyReleased once the handle is zero and otherwise forwards straight to native code. release
 * frees the native object once before zeroing the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.SOCKSProxy;

class SOCKSProxyImpl implements SOCKSProxy {

	
	protected int nativeThis; // The C++ this pointer, as an integer.
	

	protected void finalize() {
		release();
	}
	
	public void release() {
		if (nativeThis != 0)
	    	nativeRelease(nativeThis);
		nativeThis = 0;
	}

	public boolean getEnabled() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetEnabled(nativeThis);
	}

	public void setEnabled(boolean value) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeSetEnabled(nativeThis, value);
	}

	public String getServerAddress() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetServerAddress(nativeThis);
	}

	public void setServerAddress(String value) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeSetServerAddress(nativeThis, value);
	}

	public int getServerPort() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetServerPort(nativeThis);
	}

	/**
	 * The port int goes to native code unchanged. Java applies no 0 to 65535 range check.
	 */
	public void setServerPort(int value) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeSetServerPort(nativeThis, value);
	}
	
	// private native methods ##########################################

	private native boolean nativeGetEnabled(int handle);
	private native void nativeSetEnabled(int handle, boolean value);
	private native String nativeGetServerAddress(int handle);
	private native void nativeSetServerAddress(int handle, String value);
	private native int nativeGetServerPort(int handle);
	private native void nativeSetServerPort(int handle, int value);
	private native void nativeRelease(int handle);

}
