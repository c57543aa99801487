/*
 * Exposes one native SIP registration through the SIPRegistration interface using the integer
 * handle in nativeThis. The reads of state, codes, registrar settings and certificates, and the
 * enable, disable, registerNow and setSIPRegistration commands, each test the handle for zero
 * first. They throw AlreadyReleased on zero and otherwise delegate to the private native method of
 * the same name. No value is cached in Java, so each getter reflects the native object at the time
 * of the call. release and finalize free the native object once and then zero the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.SIPRegistration;

class SIPRegistrationImpl implements SIPRegistration {

	
	protected int nativeThis; // The C++ this pointer, as an integer.
	

	/**
	 * The garbage collector calls this at most once. Routing it through release means an explicit
	 * earlier release leaves nothing to free here.
	 */
	protected void finalize() {
		release();
	}
	
	/**
	 * Frees only a nonzero handle and then zeroes it. Repeat calls and the later finalize then do
	 * nothing, while every other method starts throwing AlreadyReleased.
	 */
	public void release() {
		if (nativeThis != 0)
	    	nativeRelease(nativeThis);
		nativeThis = 0;
	}

	/**
	 * State, reason code and response code are fetched by three separate native calls. Nothing
	 * here reads them together as one snapshot.
	 */
	public DVSIPRegistrationState getState() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetState(nativeThis);
	}

	public DVSIPRegistrationReasonCode getReasonCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}
	
	public int getSIPResponseCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPResponseCode(nativeThis);
	}

	public void enable() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeEnable(nativeThis);
	}

	public void disable() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeDisable(nativeThis);
	}

	public String getSIPAddressOfRecord() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPAddressOfRecord(nativeThis);
	}

	public String getSIPRegistrarURL() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPRegistrarURL(nativeThis);
	}

	/**
	 * The three timing getters return plain ints straight from native code. No unit conversion or
	 * range check happens in Java.
	 */
	public int getRegistrationTimeout() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRegistrationTimeout(nativeThis);
	}

	public int getFailedRegistrationRetryTimeout() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetFailedRegistrationRetryTimeout(nativeThis);
	}

	public int getRefreshPeriod() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRefreshPeriod(nativeThis);
	}

	public String getSIPRegistrarUser() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPRegistrarUser(nativeThis);
	}

	public String getSIPRegistrarPassword() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPRegistrarPassword(nativeThis);
	}

	/**
	 * Returns a Certificate object produced on the native side. This class neither builds nor
	 * caches it.
	 */
	public Certificate getServerCertificate() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetServerCertificate(nativeThis);
	}

	/**
	 * The boxed Integer and Boolean parameters let a caller pass null for any of them. All eleven
	 * values go to nativeSetSIPRegistration unchanged, in the order declared here, after the
	 * handle.
	 */
	public void setSIPRegistration(String sipAOR, String sipRegistrarURL,
			String user, String password, Integer registrationTimeout,
			Integer failedRegistrationRetryTimeout, Integer refreshPeriod,
			Boolean bypassProxyForRegistration, Boolean bSavePassword,
			String privateKey, String clientCertificate) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeSetSIPRegistration(nativeThis, sipAOR, sipRegistrarURL, user, password,
				registrationTimeout, failedRegistrationRetryTimeout, refreshPeriod,
				bypassProxyForRegistration, bSavePassword, privateKey, clientCertificate);
	}

	public void registerNow() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeRegisterNow(nativeThis);
	}

	public boolean getBypassProxyForRegistration() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetBypassProxyForRegistration(nativeThis);
	}
	
	public Certificate getClientCertificate() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetClientCertificate(nativeThis);
	}
	
	public String getMSSecurityTokenServiceURI() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMSSecurityTokenServiceURI(nativeThis);
	}
	
	
	// private native methods ##########################################

	private native DVSIPRegistrationState nativeGetState(int handle);
	private native DVSIPRegistrationReasonCode nativeGetReasonCode(int handle);
	private native int nativeGetSIPResponseCode(int handle);
	private native void nativeEnable(int handle);
	private native void nativeDisable(int handle);
	private native String nativeGetSIPAddressOfRecord(int handle);
	private native String nativeGetSIPRegistrarURL(int handle);
	private native int nativeGetRegistrationTimeout(int handle);
	private native int nativeGetFailedRegistrationRetryTimeout(int handle);
	private native int nativeGetRefreshPeriod(int handle);
	private native String nativeGetSIPRegistrarUser(int handle);
	private native String nativeGetSIPRegistrarPassword(int handle);
	private native Certificate nativeGetServerCertificate(int handle);
	private native void nativeSetSIPRegistration(int handle, String sipAOR, String sipRegistrarURL, String user, String password, 
			Integer registrationTimeout, Integer failedRegistrationRetryTimeout, Integer refreshPeriod,
			Boolean bypassProxyForRegistration, Boolean bSavePassword,
			String privateKey, String clientCertificate);
	private native void nativeRegisterNow(int handle);
	private native boolean nativeGetBypassProxyForRegistration(int handle);
	private native Certificate nativeGetClientCertificate(int handle);
	private native String nativeGetMSSecurityTokenServiceURI(int handle);
	private native void nativeRelease(int handle);

}
