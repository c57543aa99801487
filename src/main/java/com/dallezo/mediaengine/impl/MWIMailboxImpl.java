/*
 * Java wrapper over a native message-waiting mailbox object. It reports the enabled flag, the
 * preferred and the actual mailbox URI, and the state with its reason, and answers
 * per-message-type questions about waiting messages and their summary. setMailboxSettings writes
 * the enabled flag and preferred URI together. Each public method except release throws
 * AlreadyReleased once the int handle nativeThis is zero. release frees the native object and
 * zeroes the handle, and finalize calls release as a fallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVMailboxState;
import com.dallezo.mediaengine.DVMailboxStateReason;
import com.dallezo.mediaengine.DVMessageType;
import com.dallezo.mediaengine.MWIMailbox;
import com.dallezo.mediaengine.MessagesSummary;

class MWIMailboxImpl implements MWIMailbox {
	protected int nativeThis;
	@Override protected void finalize()
	{
		release();
	}

	@Override
	public void release()
	{
		// The zero check keeps a release followed by finalize from freeing the native object
		// twice.
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	@Override
	public boolean getEnabled()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetEnabled(nativeThis);
	}
	@Override
	public String getPreferredMailboxURI()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetPreferredMailboxURI(nativeThis);
	}
	@Override
	public String getMailboxURI()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetMailboxURI(nativeThis);
	}
		
	@Override
	public DVMailboxState getState()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetState(nativeThis);
	}

	@Override
	public DVMailboxStateReason getStateReason()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetStateReason(nativeThis);
	}
	@Override
	public void setMailboxSettings(boolean enabled, String preferredMailboxURI)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSetMailboxSettings(nativeThis, enabled, preferredMailboxURI);
	}

	@Override
	public boolean isMessageWaiting(DVMessageType tp)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeIsMessageWaiting(nativeThis, tp);
	}

	@Override
	public MessagesSummary getMessagesSummary(DVMessageType tp)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetMessagesSummary(nativeThis, tp);
	}

	private native void nativeRelease(int nativeThis);

	private native boolean nativeGetEnabled(int nativeThis);
	private native String nativeGetPreferredMailboxURI(int nativeThis);
	private native String nativeGetMailboxURI(int nativeThis);
		
	private native DVMailboxState nativeGetState(int nativeThis);
	private native DVMailboxStateReason nativeGetStateReason(int nativeThis);
	private native void nativeSetMailboxSettings(int nativeThis, boolean enabled, String preferredMailboxURI);
		
	private native boolean nativeIsMessageWaiting(int nativeThis, DVMessageType tp);
	private native MessagesSummary nativeGetMessagesSummary(int nativeThis, DVMessageType tp);		
}
