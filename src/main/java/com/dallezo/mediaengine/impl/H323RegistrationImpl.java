/*
 * Java wrapper over a native H.323 gatekeeper registration object held by the int handle
 * nativeThis. Getters read the registration state and reason code, the enabled flag, and the
 * configured gatekeeper host, port, alias, ID, extension, password settings and TTL. enable,
 * disable, registerNow and setH323Registration push changes. Each public method except release
 * throws AlreadyReleased once the handle is zero and otherwise forwards to a private native
 * method. release frees the native object and zeroes the handle, and finalize calls release as a
 * fallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVH323RegistrationReasonCode;
import com.dallezo.mediaengine.DVH323RegistrationState;
import com.dallezo.mediaengine.H323Registration;

class H323RegistrationImpl implements H323Registration {
	/**
	 * Native handle, where zero means unbound or released; the only assignment in this class is
	 * the reset to zero in release.
	 */
	protected int nativeThis;
	@Override protected void finalize()
	{
		release();
	}

	@Override
	public void release()
	{
		// Skipping nativeRelease on a zero handle lets release run twice, explicitly and then from
		// finalize, without a second native free.
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	@Override
	public DVH323RegistrationState getState()
	{
		// Same guard in every public method: a zero handle throws AlreadyReleased before any
		// native call.
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetState(nativeThis);
	}
	@Override
	public DVH323RegistrationReasonCode getReasonCode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}
	@Override
	public boolean getEnabled()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetEnabled(nativeThis);
	}
	@Override
	public String getGatekeeperHost()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetGatekeeperHost(nativeThis);
	}
	@Override
	public int getGatekeeperPort()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetGatekeeperPort(nativeThis);
	}
	@Override
	public String getGatekeeperAlias()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetGatekeeperAlias(nativeThis);
	}
	@Override
	public String getExtension()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetExtension(nativeThis);
	}
	@Override
	public String getGatekeeperID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetGatekeeperID(nativeThis);
	}
	@Override
	public boolean getUsePassword()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetUsePassword(nativeThis);
	}
	@Override
	public String getPassword()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetPassword(nativeThis);
	}
	@Override
	public int getTTL()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetTTL(nativeThis);
	}

	@Override
	public void enable()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeEnable(nativeThis);
	}
	@Override
	public void disable()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeDisable(nativeThis);
	}
	@Override
	public void registerNow()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeRegisterNow(nativeThis);
	}
	/**
	 * Non-string settings use boxed Integer and Boolean, and the wrapper forwards them without
	 * unboxing. A caller can therefore pass null for any of them, and how a null is treated is up
	 * to the native side.
	 */
	@Override
	public void setH323Registration(String host, Integer port, String alias, String extension, String ID, Boolean usePassword, String password, Boolean savePassword, Integer TTL)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSetH323Registration(nativeThis, host, port, alias, extension, ID, usePassword, password, savePassword, TTL);
	}

	private native void nativeRelease(int nativeThis);

	private native DVH323RegistrationState nativeGetState(int nativeThis);
	private native DVH323RegistrationReasonCode nativeGetReasonCode(int nativeThis);
	private native boolean nativeGetEnabled(int nativeThis);
	private native String nativeGetGatekeeperHost(int nativeThis);
	private native int nativeGetGatekeeperPort(int nativeThis);
	private native String nativeGetGatekeeperAlias(int nativeThis);
	private native String nativeGetExtension(int nativeThis);
	private native String nativeGetGatekeeperID(int nativeThis);
	private native boolean nativeGetUsePassword(int nativeThis);
	private native String nativeGetPassword(int nativeThis);
	private native int nativeGetTTL(int nativeThis);
	
	private native void nativeEnable(int nativeThis);
	private native void nativeDisable(int nativeThis);
	private native void nativeRegisterNow(int nativeThis);
	private native void nativeSetH323Registration(int nativeThis, String host, Integer port, String alias, String extension, String ID, Boolean usePassword, String password, Boolean savePassword, Integer TTL);
}
