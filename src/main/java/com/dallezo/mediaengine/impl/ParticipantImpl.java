/*
 * Wraps one conference participant held by native code behind the Participant interface, keyed by
 * the integer handle in nativeThis. Every public getter and action first checks that the handle is
 * nonzero, throwing AlreadyReleased otherwise, and then passes the handle and any arguments to the
 * private native method of the same name, returning its result unchanged. release frees the native
 * side once and zeroes the handle. finalize calls release, so a collected wrapper still frees it.
 * After release, every call except release and finalize throws, toString included.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVParticipantMediaMode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantSelfVideoVisibility;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVParticipantVideoBroadcastState;
import com.dallezo.mediaengine.Participant;

class ParticipantImpl implements Participant {
	
	/**
	 * Zero is the released state that every guard tests for. Being a Java int, the handle carries
	 * 32 bits.
	 */
	protected int nativeThis; // The C++ this pointer, as an integer.

	
	/**
	 * The garbage collector calls this at most once. Delegating to release means an object the
	 * caller already released triggers no second native free.
	 */
	protected void finalize() {
		release();
	}
	
	/**
	 * Does nothing when the handle is already zero. The handle is then cleared, so a
	 * second call does nothing.
	 */
	public void release() {
		// The zeroing below is what makes every later getter or action throw AlreadyReleased
		// instead of passing a freed handle on.
		if (nativeThis != 0)
	    	nativeRelease(nativeThis);
		nativeThis = 0;
	}
	
	
	
	/**
	 * Each accessor from here on follows one pattern: guard against the zero handle, hand the
	 * handle to the native method of the same name and return what it gives back. Nothing is
	 * cached on the Java side, so each call reads the native object afresh.
	 */
	public String getID() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetID(nativeThis);
	}
	
	public String getURI() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetURI(nativeThis);
	}
	
	public String getDisplayName() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetDisplayName(nativeThis);
	}
	
	public boolean getIsSelf() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetIsSelf(nativeThis);
	}
	
	public DVParticipantState getState() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetState(nativeThis);
	}
	
	public DVParticipantMediaState getMediaState() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMediaState(nativeThis);
	}
	
	public DVParticipantMediaMode getMediaMode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetMediaMode(nativeThis);
	}

	public DVParticipantReasonCode getReasonCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}
	
	public int getSIPResultCode() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSIPResultCode(nativeThis);
	}

	/**
	 * Returns the allowed actions as one int straight from native code. isActionAllowed asks the
	 * native side about a single action code rather than decoding this value in Java.
	 */
	public int getAllowedActions() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetAllowedActions(nativeThis);
	}
	
	public DVParticipantSelfVideoVisibility getSelfVideoVisibility() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetSelfVideoVisibility(nativeThis);
	}
	
	public DVParticipantVideoBroadcastState getVideoBroadcastState() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetVideoBroadcastState(nativeThis);
	}
	
	public String getVideoLayout() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetVideoLayout(nativeThis);
	}

	public void hold() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeHold(nativeThis);
	}
	
	public void resume() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeResume(nativeThis);
	}

	public void hangup() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeHangup(nativeThis);
	}

	public void mute() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeMute(nativeThis);
	}
	
	public void unmute() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeUnmute(nativeThis);
	}

	public void remove() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeRemove(nativeThis);
	}

	public void hideSelfVideo() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeHideSelfVideo(nativeThis);
	}

	public void showSelfVideo() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeShowSelfVideo(nativeThis);
	}

	public void startVideoBroadcast() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeStartVideoBroadcast(nativeThis);
	}

	public void stopVideoBroadcast() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeStopVideoBroadcast(nativeThis);
	}

	public void modifyVideoLayout(String videoLayout) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeModifyVideoLayout(nativeThis, videoLayout);
	}
	
	/**
	 * The action code ac goes to native code as is, with no range check here.
	 */
	public boolean isActionAllowed(int ac) {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeIsActionAllowed(nativeThis, ac);
	}

	public void enableTagging(boolean bTag) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeEnableTagging(nativeThis, bTag);
	}
	
	/**
	 * All four ints are forwarded unchanged with no bounds or zero checks, so a zero window width
	 * or height reaches the native side as zero.
	 */
	public void click(int xImageOffset, int yImageOffset, int windowWidth,
			int windowHeight) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeClick(nativeThis, xImageOffset, yImageOffset, windowWidth, windowHeight);
	}
	
	public void modifyVideoLayoutPane(int locationId, String videoId) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeModifyVideoLayoutPane(nativeThis, locationId, videoId);
	}
	
	public void muteNotification(boolean bMuteLocalAudio, boolean bMuteLocalVideo) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeMuteNotification(nativeThis, bMuteLocalAudio, bMuteLocalVideo);
	}
	
	// private native methods ##########################################
	
	private native String nativeGetID(int handle);
	private native String nativeGetURI(int handle);
	private native String nativeGetDisplayName(int handle);
	private native boolean nativeGetIsSelf(int handle);
	private native DVParticipantState nativeGetState(int handle);
	private native DVParticipantMediaState nativeGetMediaState(int handle);
	private native DVParticipantMediaMode nativeGetMediaMode(int handle);
	private native DVParticipantReasonCode nativeGetReasonCode(int handle);
	private native int nativeGetSIPResultCode(int handle);
	private native int nativeGetAllowedActions(int handle);
	private native DVParticipantSelfVideoVisibility nativeGetSelfVideoVisibility(int handle);
	private native DVParticipantVideoBroadcastState nativeGetVideoBroadcastState(int handle);
	private native String nativeGetVideoLayout(int handle);
	private native void nativeHold(int handle);
	private native void nativeResume(int handle);
	private native void nativeHangup(int handle);
	private native void nativeMute(int handle);
	private native void nativeUnmute(int handle);
	private native void nativeRemove(int handle);
	private native void nativeHideSelfVideo(int handle);
	private native void nativeShowSelfVideo(int handle);
	private native void nativeStartVideoBroadcast(int handle);
	private native void nativeStopVideoBroadcast(int handle);
	private native void nativeModifyVideoLayout(int handle, String videoLayout);
	private native boolean nativeIsActionAllowed(int handle, int ac);
	private native void nativeEnableTagging(int handle, boolean bTag);
	private native void nativeClick(int handle, int xImageOffset, int yImageOffset, int windowWidth, int windowHeight);
	private native void nativeModifyVideoLayoutPane(int handle, int locationId, String videoId);
	private native void nativeMuteNotification(int handle, boolean bMuteLocalAudio, boolean bMuteLocalVideo);
	private native void nativeRelease(int handle);
	
	/**
	 * Returns the participant ID from native code, so printing or logging a released participant
	 * throws AlreadyReleased rather than returning text.
	 */
	public String toString() {
		return getID();
	}

}
