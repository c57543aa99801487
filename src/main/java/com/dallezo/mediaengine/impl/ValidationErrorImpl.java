/*
 * Base wrapper for a native validation error, giving its parameter index, parameter name and error
 * code through the integer handle in nativeThis. StringValidationErrorImpl extends it and shares
 * the protected handle. One release or finalize therefore frees the native object and zeroes the
 * handle for both levels of getters, which then throw AlreadyReleased.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVValidationErrorCode;
import com.dallezo.mediaengine.ValidationError;

class ValidationErrorImpl implements ValidationError {
	
	protected int nativeThis; // The C++ this pointer, as an integer.
	
	protected void finalize() {
		release();
	}
	
	public void release() {
		if (nativeThis != 0)
	    	nativeRelease(nativeThis);
		nativeThis = 0;
	}
	
	public int getParameterIndex() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetParameterIndex(nativeThis);
	}
	
	public String getParameterName(){
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetParameterName(nativeThis);
	}
	
	public DVValidationErrorCode getErrorCode(){
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetErrorCode(nativeThis);
	}
	
	
	private native DVValidationErrorCode nativeGetErrorCode(int handle);
	private native int nativeGetParameterIndex(int handle);
	private native String nativeGetParameterName(int handle);
	private native void nativeRelease(int handle);
}
