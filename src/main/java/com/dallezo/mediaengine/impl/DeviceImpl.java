/*
 * Wraps one native device behind the Device interface through the integer handle in nativeThis.
 * Each accessor first checks that the handle is nonzero, throwing AlreadyReleased if it is zero,
 * and otherwise passes the handle to its matching native method. release() frees the native side
 * and zeroes the handle, and the finalizer calls it so the native device is freed even without an
 * explicit release.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVDeviceType;
import com.dallezo.mediaengine.Device;

class DeviceImpl implements Device {
/**
 * Zero means no native device is bound. Every public method except release() throws
 * AlreadyReleased when it sees zero.
 */
protected int nativeThis;

//Finalizer
protected void finalize() {
	// The handle check inside release() makes this a no-op after an explicit release.
	release();
}


//Public implementations
public void release() {
	// Releasing twice is harmless here because a zero handle skips the native call; release()
	// itself sets nativeThis to 0.
	if (nativeThis != 0) {
		nativeRelease(nativeThis);
		nativeThis = 0;
	}
}
public String getUniqueId() {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	return nativeGetUniqueId(nativeThis);
}

public String getName() {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	return nativeGetName(nativeThis);
}
public DVDeviceType getType() {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	return nativeGetType(nativeThis);
}
public boolean getIsAvailable() {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	return nativeGetIsAvailable(nativeThis);
}
public String getDriverVersion() {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	return nativeGetDriverVersion(nativeThis);
}

public int getPriority() {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	return nativeGetPriority(nativeThis);
}

/**
 * The value goes to native code as given, and no range is enforced here.
 */
public void setPriority(int Priority) {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	nativeSetPriority(nativeThis, Priority);
}

public void editProperties(int parentWindow) {
	if (nativeThis == 0) {
		throw new AlreadyReleased();
	}
	nativeEditProperties(nativeThis, parentWindow);
}

/**
 * Delegates to getUniqueId(), so printing or logging a released device throws AlreadyReleased
 * instead of returning a string.
 */
public String toString() {
	return getUniqueId();
}

//Private natives
private native void nativeRelease(int nativeThis);
private native String nativeGetUniqueId(int nativeThis);
private native String nativeGetName(int nativeThis);
private native DVDeviceType nativeGetType(int nativeThis);
private native boolean nativeGetIsAvailable(int nativeThis);
private native String nativeGetDriverVersion(int nativeThis);
private native int nativeGetPriority(int nativeThis);
private native void nativeSetPriority(int nativeThis, int Priority);
private native void nativeEditProperties(int nativeThis, int parentWindow);
}
