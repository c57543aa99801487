/*
 * Gives Java access to one call record held by a native peer, which is identified by the integer
 * handle in nativeThis. Each public accessor checks the handle first, throwing AlreadyReleased
 * when it is 0, and then passes it to a matching private native method that does the real work.
 * Nothing in this class stores a nonzero handle, so every accessor throws until one is assigned to
 * the protected field. release() and finalize() together make sure the native peer is freed at
 * most once, whether the caller releases it or garbage collection does.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.CallRTPInfo;
import com.dallezo.mediaengine.CallSignalingInfo;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallType;

import java.util.Date;

class CallInfoImpl implements CallInfo
{
	// Handle of the native peer object; 0 means it is not available.
	protected int nativeThis;
	
	/**
	 * Runs when the garbage collector reclaims the object, so a peer the caller never released is
	 * still freed. Because release() does nothing for a 0 handle, an explicit release followed by
	 * finalization does not free the peer twice.
	 */
	@Override
	protected void finalize() {
		release();
	}

	/**
	 * Calls the native release only when the handle is nonzero. This method then sets
	 * nativeThis to 0, so later accessor calls throw AlreadyReleased.
	 */
	public void release()
	{
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}	

	public String getCallID()
	{
		// The same guard opens every accessor below, so no native method is ever handed a 0
		// handle; calling any of them after release() throws AlreadyReleased.
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetCallID(nativeThis);
	}

	public DVCallType getType()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetType(nativeThis);
	}

	public String getRemoteDisplayName()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRemoteDisplayName(nativeThis);
	}

	public String getRemoteURL()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRemoteURL(nativeThis);
	}

	public String getRemoteContact()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRemoteContact(nativeThis);
	}

	public String getLocalDisplayName()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetLocalDisplayName(nativeThis);
	}

	public String getLocalURL()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetLocalURL(nativeThis);
	}

	public Date getStartTime()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		// Each time accessor returns whatever Date the native side builds for this call record.
		return nativeGetStartTime(nativeThis);
	}

	public Date getAcceptTime()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetAcceptTime(nativeThis);
	}

	public Date getEndTime()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetEndTime(nativeThis);
	}

	public DVCallReasonCode getEndReasonCode()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetEndReasonCode(nativeThis);
	}

	public CallSignalingInfo getSignalingInfo()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSignalingInfo(nativeThis);
	}

	public CallRTPInfo getRTPInfo()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRTPInfo(nativeThis);
	}

	public CallMediaInfo getMediaInfo()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMediaInfo(nativeThis);
	}

	public void deleteFromCallLog()
	{
		// The native side removes the record from the call log, but this object's handle stays
		// nonzero. Later accessor calls therefore still reach the native side, and it decides what
		// they return; release() is still needed to free the peer.
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeDeleteFromCallLog(nativeThis);
	}

	public String getPreviousCallID()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetPreviousCallID(nativeThis);
	}

	public boolean getRemoteSupportsTransfer()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetRemoteSupportsTransfer(nativeThis);
	}

	public boolean getSynchronizationPending()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSynchronizationPending(nativeThis);
	}

    public void setSynchronizationPending(boolean pending)
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The flag is stored only in the native record, so getSynchronizationPending() reads back
		// what the native side holds and not a Java copy.
		nativeSetSynchronizationPending(nativeThis, pending);
    }

	public String getMetaData()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMetaData(nativeThis);
	}

	public void setMetaData(String data)
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		// The string goes straight to the native side, and getMetaData() later returns it from
		// there; what happens with null is decided natively.
		nativeSetMetaData(nativeThis, data);
	}

	public boolean getSecured()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSecured(nativeThis);
	}

	/**
	 * Each native method takes the handle as its first argument and acts on the peer it
	 * identifies; the public methods above are their only callers in this class.
	 */
	private native void nativeRelease(int nativeThis);
    private native String nativeGetCallID(int nativeThis);
    private native DVCallType nativeGetType(int nativeThis);
    private native String nativeGetRemoteDisplayName(int nativeThis);
    private native String nativeGetRemoteURL(int nativeThis);
    private native String nativeGetRemoteContact(int nativeThis);
    private native String nativeGetLocalDisplayName(int nativeThis);
    private native String nativeGetLocalURL(int nativeThis);
    private native Date nativeGetStartTime(int nativeThis);
    private native Date nativeGetAcceptTime(int nativeThis);
    private native Date nativeGetEndTime(int nativeThis);
    private native DVCallReasonCode nativeGetEndReasonCode(int nativeThis);
    private native CallSignalingInfo nativeGetSignalingInfo(int nativeThis);
    private native CallRTPInfo nativeGetRTPInfo(int nativeThis);
    private native CallMediaInfo nativeGetMediaInfo(int nativeThis);
    private native void nativeDeleteFromCallLog(int nativeThis);
    private native String nativeGetPreviousCallID(int nativeThis);
    private native boolean nativeGetRemoteSupportsTransfer(int nativeThis);
    private native boolean nativeGetSynchronizationPending(int nativeThis);
    private native void nativeSetSynchronizationPending(int nativeThis, boolean pending);
    private native String nativeGetMetaData(int nativeThis);
    private native void nativeSetMetaData(int nativeThis, String data);
    private native boolean nativeGetSecured(int nativeThis);
}
