/*
 * Read-only Java wrapper over a native object that reports system environment, device, program and
 * terminal information as strings. Each getter throws AlreadyReleased once the int handle
 * nativeThis is zero and otherwise returns the native result directly. release frees the native
 * object once and zeroes the handle, and finalize calls it as a fallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.HardwareCaps;

class HardwareCapsImpl implements HardwareCaps {
	protected int nativeThis;
	@Override protected void finalize()
	{
		release();
	}

	@Override
	public void release()
	{
		// The zero check keeps a repeated release, explicit and then from finalize, from freeing
		// the native object twice.
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	@Override
	public String getSystemEnvironment()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetSystemEnvironment(nativeThis);
	}
	@Override
	public String getDevicesInformation()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetDevicesInformation(nativeThis);
	}
	@Override
	public String getProgramInformation()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetProgramInformation(nativeThis);
	}
	@Override
	public String getTerminalSystemEnvironment()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetTerminalSystemEnvironment(nativeThis);
	}
	@Override
	public String getTerminalProgramInformation()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetTerminalProgramInformation(nativeThis);
	}

	private native void nativeRelease(int nativeThis);

	private native String nativeGetSystemEnvironment(int nativeThis);
	private native String nativeGetDevicesInformation(int nativeThis);
	private native String nativeGetProgramInformation(int nativeThis);
	private native String nativeGetTerminalSystemEnvironment(int nativeThis);
	private native String nativeGetTerminalProgramInformation(int nativeThis);
}
