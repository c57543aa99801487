/*
 * Adds string-specific details to a validation error: the offending value, an offset, whether it
 * must be non-empty and a maximum length. It reuses the handle, the zero-handle rule and release
 * from ValidationErrorImpl. Releasing through the base class therefore also makes these getters
 * throw AlreadyReleased.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.StringValidationError;

class StringValidationErrorImpl extends ValidationErrorImpl implements StringValidationError {
	
	public String getValue() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetValue(nativeThis);
	}
	
	public int getOffset() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetOffset(nativeThis);
	}
	
	public boolean getMustBeNonEmpty(){
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMustBeNonEmpty(nativeThis);
	}
	

	public int getMaxLength(){
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMaxLength(nativeThis);
	}
	
	private native String nativeGetValue(int handle);
	private native int nativeGetOffset(int handle);
	private native boolean nativeGetMustBeNonEmpty(int handle);
	private native int nativeGetMaxLength(int handle);
}
