/*
 * Wraps a native list of validation errors behind a Java object that keeps only an int handle to
 * the native side. Each accessor checks that the handle is still set, throws AlreadyReleased if it
 * is not, and otherwise passes the handle to a matching native method. release frees the native
 * object and clears the handle, and finalize calls release so collection also frees it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.ValidationError;
import com.dallezo.mediaengine.ValidationErrors;

class ValidationErrorsImpl implements ValidationErrors
{
	protected int nativeThis;

	protected void finalize()
	{
		release();
	}

	public void release()
	{
		// Zero marks a released handle, so release can run more than once, for example explicitly
		// and then again from finalize, without freeing the native object twice.
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	public int numValidationErrors()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeNumValidationErrors(nativeThis);
	}

	public ValidationError getValidationErrorByIndex(int index)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetValidationErrorByIndex(nativeThis, index);
	}

	public String getInterfaceID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetInterfaceID(nativeThis);
	}

	public String getInterfaceName()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetInterfaceName(nativeThis);
	}

	public int getMethodID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetMethodID(nativeThis);
	}

	public String getMethodName()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetMethodName(nativeThis);
	}

	native private void nativeRelease(int This);

	native private int nativeNumValidationErrors(int This);
	native private ValidationError nativeGetValidationErrorByIndex(int This, int index);
	native private String nativeGetInterfaceID(int This);
	native private String nativeGetInterfaceName(int This);
	native private int nativeGetMethodID(int This);
	native private String nativeGetMethodName(int This);
}
