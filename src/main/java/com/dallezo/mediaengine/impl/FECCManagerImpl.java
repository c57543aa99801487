/*
 * Java wrapper over a native object whose address is held in the int handle nativeThis. Each
 * public method except release throws AlreadyReleased when the handle is zero; otherwise it
 * forwards its arguments unchanged to a matching private native method. Queries report the preset
 * count, the default and listed video sources, and per-source pan, tilt, zoom, focus, motion video
 * and resolution support, all keyed by a byte source ID. Commands send PTZF moves, preset store or
 * activate, and source selection. release frees the native object and zeroes the handle, so every
 * later call fails fast, and finalize calls release as a fallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVFECCVideoMode;
import com.dallezo.mediaengine.FECCManager;

class FECCManagerImpl implements FECCManager {
	/**
	 * Native handle, where zero means unbound or released. Nothing in this class assigns it a
	 * non-zero value, so whoever creates the instance must set it before any other call.
	 */
	protected int nativeThis;
	/**
	 * Frees the native object when the garbage collector reclaims an instance whose owner never
	 * called release. Because release zeroes the handle, an explicit release followed by
	 * finalization frees the object only once.
	 */
	@Override protected void finalize()
	{
		release();
	}

	@Override
	public void release()
	{
		// Makes release idempotent: a second call sees zero and skips nativeRelease.
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		// Zeroing the handle after the native call is what makes the AlreadyReleased checks in the
		// other methods trigger from now on.
		nativeThis = 0;
	}

	@Override
	public byte getPresetsNum()
	{
		// Every method below repeats this guard, so no native call is ever made with a zero
		// handle.
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetPresetsNum(nativeThis);
	}
	@Override
	public byte getDefaultVideoSourceID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetDefaultVideoSourceID(nativeThis);
	}

	/**
	 * VideoSourceID is a raw byte of the kind listed by getVideoSourceIDs. This wrapper does not
	 * range-check it, so an unknown ID reaches native code as is.
	 */
	@Override
	public boolean isPanSupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsPanSupported(nativeThis, VideoSourceID);
	}
	@Override
	public boolean isTiltSupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsTiltSupported(nativeThis, VideoSourceID);
	}
	@Override
	public boolean isZoomSupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsZoomSupported(nativeThis, VideoSourceID);
	}
	@Override
	public boolean isFocusSupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsFocusSupported(nativeThis, VideoSourceID);
	}
	@Override
	public boolean isMotionVideoSupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsMotionVideoSupported(nativeThis, VideoSourceID);
	}
	@Override
	public boolean isNormalResolutionSISupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsNormalResolutionSISupported(nativeThis, VideoSourceID);
	}
	@Override
	public boolean isDoubleResolutionSISupported(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsDoubleResolutionSISupported(nativeThis, VideoSourceID);
	}

	/**
	 * Single-shot variant that carries a timeOut. sendCommandPTZFStart and sendCommandPTZFStop
	 * below take the same byte command without a timeout, so a caller using them issues the stop
	 * itself.
	 */
	@Override
	public void sendCommandPTZF(byte command, int timeOut)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendCommandPTZF(nativeThis, command, timeOut);
	}
	@Override
	public void sendCommandPTZFStart(byte command)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendCommandPTZFStart(nativeThis, command);
	}
	@Override
	public void sendCommandPTZFStop(byte command)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendCommandPTZFStop(nativeThis, command);
	}
	@Override
	public void sendCommandSelectVideoSource(byte VideoSourceID, DVFECCVideoMode mode)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendCommandSelectVideoSource(nativeThis, VideoSourceID, mode);
	}
	/**
	 * presetNumber is not checked against getPresetsNum here; any byte value is forwarded.
	 */
	@Override
	public void sendCommandStorePreset(byte presetNumber)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendCommandStorePreset(nativeThis, presetNumber);
	}
	@Override
	public void sendCommandActivatePreset(byte presetNumber)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendCommandActivatePreset(nativeThis, presetNumber);
	}
	@Override
	public byte[] getVideoSourceIDs()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		// The array is returned exactly as native code produced it, with no copy made on the Java
		// side.
		return nativeGetVideoSourceIDs(nativeThis);
	}

	@Override
	public String videoSourceName(byte VideoSourceID)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeVideoSourceName(nativeThis, VideoSourceID);
	}
	/**
	 * Every native entry point takes the handle as its first argument rather than reading the
	 * field, so the wrappers pass the value they have just checked.
	 */
	private native void nativeRelease(int nativeThis);

	private native byte nativeGetPresetsNum(int nativeThis);
	private native byte nativeGetDefaultVideoSourceID(int nativeThis);

	private native boolean nativeIsPanSupported(int nativeThis, byte VideoSourceID);
	private native boolean nativeIsTiltSupported(int nativeThis, byte VideoSourceID);
	private native boolean nativeIsZoomSupported(int nativeThis, byte VideoSourceID);
	private native boolean nativeIsFocusSupported(int nativeThis, byte VideoSourceID);
	private native boolean nativeIsMotionVideoSupported(int nativeThis, byte VideoSourceID);
	private native boolean nativeIsNormalResolutionSISupported(int nativeThis, byte VideoSourceID);
	private native boolean nativeIsDoubleResolutionSISupported(int nativeThis, byte VideoSourceID);
	
	private native void nativeSendCommandPTZF(int nativeThis, byte command, int timeOut);
	private native void nativeSendCommandPTZFStart(int nativeThis, byte command);
	private native void nativeSendCommandPTZFStop(int nativeThis, byte command);
	private native void nativeSendCommandSelectVideoSource(int nativeThis, byte VideoSourceID, DVFECCVideoMode mode);
	private native void nativeSendCommandStorePreset(int nativeThis, byte presetNumber);
	private native void nativeSendCommandActivatePreset(int nativeThis, byte presetNumber);
	private native byte[] nativeGetVideoSourceIDs(int nativeThis);

	private native String nativeVideoSourceName(int nativeThis, byte VideoSourceID);

}
