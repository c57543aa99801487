/*
 * Java wrapper over a native licensing object. Getters report status, reason code, days left,
 * activation details, the computer ID and the license XML. Commands start a trial period,
 * activate, deactivate or unlock a license, and set a proxy host and port. Each public method
 * except release throws AlreadyReleased when the int handle nativeThis is zero and otherwise
 * forwards its arguments to a matching private native method. finalize calls release, which frees
 * the native object when the handle is non-zero.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MELicenseReasonCode;
import com.dallezo.mediaengine.MELicenseStatus;

class LicensingImpl implements Licensing {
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
	}

	@Override
	public MELicenseStatus getStatus()
	{
		// Every public method repeats this zero check before touching native code.
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetStatus(nativeThis);
	}
	@Override
	public MELicenseReasonCode getReasonCode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}
	@Override
	public int getDaysLeft()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetDaysLeft(nativeThis);
	}
	@Override
	public String getLicenseActivationDetails()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetLicenseActivationDetails(nativeThis);
	}

	@Override
	public void startTrialPeriod()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeStartTrialPeriod(nativeThis);
	}
	@Override
	public void activateLicense(String key)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeActivateLicense(nativeThis, key);
	}
	@Override
	public void deactivateLicense(String key)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeDeactivateLicense(nativeThis, key);
	}
	@Override
	public void unlockLicense(String unlockingCode)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeUnlockLicense(nativeThis, unlockingCode);
	}
	@Override
	public String computerID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeComputerID(nativeThis);
	}

	@Override
	public void setProxy(String host, int port)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSetProxy(nativeThis, host, port);
	}
	@Override
	public String getLicenseXML()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetLicenseXML(nativeThis);
	}
	private native void nativeRelease(int nativeThis);

	private native MELicenseStatus nativeGetStatus(int nativeThis);
	private native MELicenseReasonCode nativeGetReasonCode(int nativeThis);
	private native int nativeGetDaysLeft(int nativeThis);
	private native String nativeGetLicenseActivationDetails(int nativeThis);
	
	private native void nativeStartTrialPeriod(int nativeThis);
	private native void nativeActivateLicense(int nativeThis, String registrationCode);
	private native void nativeDeactivateLicense(int nativeThis, String deactivationCode);
	private native void nativeUnlockLicense(int nativeThis, String unlockingCode);
	private native String nativeComputerID(int nativeThis);
	private native void nativeSetProxy(int nativeThis, String host, int port);
	private native String nativeGetLicenseXML(int nativeThis);
}
