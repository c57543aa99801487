/*
 * Wraps a native call log through an integer handle, using the same guard-and-forward pattern as
 * the call record class. Its methods report entry counts, the oldest and newest entry dates and
 * the retention limits, change those limits, purge entries and query records by filter and sort
 * order. Every call except release() throws AlreadyReleased once the handle is 0.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.CallLog;
import com.dallezo.mediaengine.DVCallLogFilter;
import com.dallezo.mediaengine.DVCallLogSortOrder;

import java.util.Date;

class CallLogImpl implements CallLog
{
	// Handle of the native peer object; 0 means it is not available.
	protected int nativeThis;
	
	/**
	 * Frees the native log on garbage collection; the zero check in release() keeps this from
	 * running twice after an explicit release.
	 */
	@Override
	protected void finalize() {
		release();
	}

	/**
	 * Releases natively only for a nonzero handle and then sets nativeThis to 0.
	 */
	public void release()
	{
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}	
	
	public int getEntries()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetEntries(nativeThis);
	}

	public int getInboundCalls()
	{
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetInboundCalls(nativeThis);
	}

    public int getOutboundCalls()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetOutboundCalls(nativeThis);
    }

	public int getMissedCalls()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMissedCalls(nativeThis);
    }

    public java.util.Date getOldestEntryDate()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetOldestEntryDate(nativeThis);
    }

    public java.util.Date getNewestEntryDate()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetNewestEntryDate(nativeThis);
    }

    public int getMaxEntries()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMaxEntries(nativeThis);
    }

    public int getMaxAge()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMaxAge(nativeThis);
    }

    /**
     * The boxed Integer parameters let a caller pass null for either limit, and the value goes
     * unchanged to the native side, which decides how null is handled. getMaxEntries() and
     * getMaxAge() read the limits back from there.
     */
    public void set(Integer maxEntries, Integer maxAge)
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeSet(nativeThis, maxEntries, maxAge);
    }

	public void purge()
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativePurge(nativeThis);
    }

	public CallInfo[] query(DVCallLogFilter filter,DVCallLogSortOrder order)
    {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The filter and sort order are passed unchanged, and the native side builds and returns
		// the whole CallInfo array.
		return nativeQuery(nativeThis, filter, order);
    }

    private native void nativeRelease(int nativeThis);
	private native int nativeGetEntries(int nativeThis);
	private native int nativeGetInboundCalls(int nativeThis);
    private native int nativeGetOutboundCalls(int nativeThis);
    private native int nativeGetMissedCalls(int nativeThis);
    private native Date nativeGetOldestEntryDate(int nativeThis);
    private native Date nativeGetNewestEntryDate(int nativeThis);
    private native int nativeGetMaxEntries(int nativeThis);
    private native int nativeGetMaxAge(int nativeThis);
    private native void nativeSet(int nativeThis, Integer maxEntries,Integer maxAge);
	private native void nativePurge(int nativeThis);
    private native CallInfo[] nativeQuery(int nativeThis, DVCallLogFilter filter,DVCallLogSortOrder order);
}
