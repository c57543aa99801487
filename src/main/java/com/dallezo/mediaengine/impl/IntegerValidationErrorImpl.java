/*
 * Adds the offending integer value and its minimum and maximum bounds to a validation error. Each
 * value is read from native code through the nativeThis handle inherited from ValidationErrorImpl,
 * and each getter throws AlreadyReleased once that handle is zero.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.IntegerValidationError;

class IntegerValidationErrorImpl extends ValidationErrorImpl implements IntegerValidationError {
	@Override
	public int getValue()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetValue(nativeThis);
	}

	@Override
	public int getMinValue()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetMinValue(nativeThis);
	}

	@Override
	public int getMaxValue()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetMaxValue(nativeThis);
	}

	private native int nativeGetValue(int nativeThis);
	private native int nativeGetMinValue(int nativeThis);
	private native int nativeGetMaxValue(int nativeThis);

}
