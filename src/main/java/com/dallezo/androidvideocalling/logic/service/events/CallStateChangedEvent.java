/*
 * Immutable snapshot of a call, holding its state, finish error code, hold and video flags and
 * remote peer type, all set once by the constructor and read back through getters.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.service.CallController;

public class CallStateChangedEvent extends ServiceEvent {
	/**
	 * Copies each argument into its field unchanged; no argument is checked, so a null enum passed
	 * here comes back as null from its getter.
	 */
	public CallStateChangedEvent(
			CallController.CallState callState,
			CallHelper.CallFinishedErrorCode callFinishedErrorCode,
			boolean isOnHold,
			boolean hasVideo,
			CallHelper.RemotePeerType remotePeerType) {
		super();
		mCallState = callState;
		mCallFinishedErrorCode = callFinishedErrorCode;
		mIsOnHold = isOnHold;
		mHasVideo = hasVideo;
		mRemotePeerType = remotePeerType;
	}

	public CallController.CallState getCallState() {
		return mCallState;
	}

	public CallHelper.CallFinishedErrorCode getCallFinishedErrorCode() {
		return mCallFinishedErrorCode;
	}

	public boolean isOnHold() {
		return mIsOnHold;
	}

	public boolean hasVideo() {
		return mHasVideo;
	}

	public CallHelper.RemotePeerType getRemotePeerType() {
		return mRemotePeerType;
	}

	private CallController.CallState mCallState;
	private CallHelper.CallFinishedErrorCode mCallFinishedErrorCode;
	private boolean mIsOnHold;
	private boolean mHasVideo;
	private CallHelper.RemotePeerType mRemotePeerType;
}
