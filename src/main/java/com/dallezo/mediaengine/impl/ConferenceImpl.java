/*
 * Wraps a native conference object behind the Conference interface. Each public method checks the
 * integer handle in nativeThis, throws AlreadyReleased when it is zero, and otherwise forwards to
 * a private native method that takes the handle as its first argument. Participants, the call,
 * states, reason codes and strings come back from those native methods as they are. Listeners live
 * in a copy-on-write list, and the private fire methods give EventDispatchHelper one Runnable per
 * listener. release, which finalize also runs, passes the handle to nativeRelease once and then
 * zeroes it, so every forwarding method throws after that.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceEventListener;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVConferenceControlReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantSelfVideoVisibility;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVParticipantVideoBroadcastState;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;

import java.util.concurrent.CopyOnWriteArrayList;

class ConferenceImpl implements Conference {

	/**
	 * Handle for the native conference. Every native method below receives it. Zero means there is
	 * no handle, and each forwarding method tests for zero before any native call.
	 */
	protected int nativeThis;
	/**
	 * Registered conference listeners. Iterating a copy-on-write list reads a snapshot, so the
	 * fire methods need no lock and cannot hit ConcurrentModificationException while other threads
	 * add or remove listeners. Duplicates are kept: a listener added twice gets each event twice,
	 * and one removeEventListener call drops only one of the two copies.
	 */
	private CopyOnWriteArrayList<ConferenceEventListener> listeners = new CopyOnWriteArrayList<ConferenceEventListener>();

	@Override
	protected void finalize() {
		// Runs when the garbage collector finalizes the object, so a handle the caller never
		// released still reaches nativeRelease. After an explicit release, nativeThis is already
		// zero and this does nothing.
		this.release();
	}

	// ///////////////////////////////////////////////////////////////////
	// release
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void release() {
		// Release is a no-op for a zero handle, which makes it usable from finalize. The handle is
		// then cleared, so a second release, or finalize after an explicit release, does nothing.
		if (nativeThis != 0) {
			this.nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/**
	 * Receives the handle as an argument, as every native method here does, instead of reading
	 * this object's field.
	 */
	private native void nativeRelease(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getParticipants
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Participants getParticipants() {
		// The same guard opens every forwarding method in this class. A zero handle fails with
		// AlreadyReleased, so native code is never called with zero.
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Nothing is cached on the Java side, so each call fetches the participants from native
		// code again.
		return this.nativeGetParticipants(nativeThis);
	}

	private native Participants nativeGetParticipants(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getID
	// ///////////////////////////////////////////////////////////////////

	@Override
	public String getID() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// getID also backs toString, so printing a released conference throws AlreadyReleased.
		return this.nativeGetID(nativeThis);
	}

	private native String nativeGetID(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getURI
	// ///////////////////////////////////////////////////////////////////

	@Override
	public String getURI() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetURI(nativeThis);
	}

	private native String nativeGetURI(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getConversationID
	// ///////////////////////////////////////////////////////////////////
	@Override
	public String getConversationID() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetConversationID(nativeThis);
	}

	private native String nativeGetConversationID(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getInvitationFromURI
	// ///////////////////////////////////////////////////////////////////

	@Override
	public String getInvitationFromURI() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetInvitationFromURI(nativeThis);
	}

	private native String nativeGetInvitationFromURI(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getInvitationFromDisplayName
	// ///////////////////////////////////////////////////////////////////

	@Override
	public String getInvitationFromDisplayName() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetInvitationFromDisplayName(nativeThis);
	}

	private native String nativeGetInvitationFromDisplayName(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getSIPResultCode
	// ///////////////////////////////////////////////////////////////////

	@Override
	public int getSIPResultCode() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The result code comes straight from native code, with no range check or mapping on this
		// side.
		return this.nativeGetSIPResultCode(nativeThis);
	}

	private native int nativeGetSIPResultCode(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getCall
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Call getCall() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetCall(nativeThis);
	}

	private native Call nativeGetCall(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getConnectionState
	// ///////////////////////////////////////////////////////////////////

	@Override
	public DVConferenceConnectionState getConnectionState() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Read on its own native call. The reason code that goes with it is a separate call below.
		// Only fireOnNewConferenceConnectionState delivers the state and reason together.
		return this.nativeGetConnectionState(nativeThis);
	}

	private native DVConferenceConnectionState nativeGetConnectionState(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getConnectionReasonCode
	// ///////////////////////////////////////////////////////////////////

	@Override
	public DVConferenceConnectionReasonCode getConnectionReasonCode() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetConnectionReasonCode(nativeThis);
	}

	private native DVConferenceConnectionReasonCode nativeGetConnectionReasonCode(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getControlReasonCode
	// ///////////////////////////////////////////////////////////////////

	@Override
	public DVConferenceControlReasonCode getControlReasonCode() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetControlReasonCode(nativeThis);
	}

	private native DVConferenceControlReasonCode nativeGetControlReasonCode(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getCanModifyConferenceLock
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getCanModifyConferenceLock() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// modifyLock does not consult this flag on the Java side. It forwards regardless of the
		// value returned here.
		return this.nativeGetCanModifyConferenceLock(nativeThis);
	}

	private native boolean nativeGetCanModifyConferenceLock(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getIsLocked
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getIsLocked() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Read from native code each time. modifyLock does not update any Java field, so this
		// value is not kept in step by this class.
		return this.nativeGetIsLocked(nativeThis);
	}

	private native boolean nativeGetIsLocked(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getIsMuteAll
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getIsMuteAll() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// muteAll and unmuteAll forward without recording anything here, so this getter always
		// asks native code.
		return this.nativeGetIsMuteAll(nativeThis);
	}

	private native boolean nativeGetIsMuteAll(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getIsFailureResponsesIgnored
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getIsFailureResponsesIgnored() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return this.nativeGetIsFailureResponsesIgnored(nativeThis);
	}

	private native boolean nativeGetIsFailureResponsesIgnored(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setIgnoreFailureResponses
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setIgnoreFailureResponses(boolean ignoreFailure) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The flag is passed through unchanged. getIsFailureResponsesIgnored reads its value back
		// from native code, not from a Java field.
		this.nativeSetIgnoreFailureResponses(nativeThis, ignoreFailure);
	}

	private native void nativeSetIgnoreFailureResponses(int nativeThis, boolean ignoreFailure);

	// ///////////////////////////////////////////////////////////////////
	// createCall
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Call createCall() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Returns whatever Call native code produces. No Java reference to it is kept, so the
		// caller owns any release of that Call.
		return this.nativeCreateCall(nativeThis);
	}

	private native Call nativeCreateCall(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// initialize
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Call initialize() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Returns a Call from native code in the same way as createCall and accept. The Java side
		// keeps no record of which of the three produced a given call.
		return this.nativeInitialize(nativeThis);
	}

	private native Call nativeInitialize(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// accept
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Call accept() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The Call returned here is not stored in this object. getCall asks native code again.
		return this.nativeAccept(nativeThis);
	}

	private native Call nativeAccept(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// reject
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void reject() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Forwards only and leaves nativeThis set, so getters still reach native code after a
		// reject until release is called.
		this.nativeReject(nativeThis);
	}

	private native void nativeReject(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// leave
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void leave() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Leaving does not release the handle. The caller must still call release, or leave it to
		// finalize.
		this.nativeLeave(nativeThis);
	}

	private native void nativeLeave(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// muteAll
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void muteAll() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		this.nativeMuteAll(nativeThis);
	}

	private native void nativeMuteAll(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// unmuteAll
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void unmuteAll() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		this.nativeUnmuteAll(nativeThis);
	}

	private native void nativeUnmuteAll(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// remove
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void remove() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Like leave, this forwards without zeroing nativeThis.
		this.nativeRemove(nativeThis);
	}

	private native void nativeRemove(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// modifyLock
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void modifyLock(boolean lockValue) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The requested value is passed through unchecked. A resulting lock change reaches
		// listeners through fireOnConferenceLockChanged with its own reason code.
		this.nativeModifyLock(nativeThis, lockValue);
	}

	private native void nativeModifyLock(int nativeThis, boolean lockValue);

	// ///////////////////////////////////////////////////////////////////
	// event listener handling methods
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void addEventListener(ConferenceEventListener listener) {
		// No handle check: listeners can be added or removed even after release.
		listeners.add(listener);
	}

	@Override
	public void removeEventListener(ConferenceEventListener listener) {
		// Finds the listener with equals and removes its first occurrence. Removing a listener
		// that was never added changes nothing.
		listeners.remove(listener);
	}

	// ///////////////////////////////////////////////////////////////////
	// Event methods
	// ///////////////////////////////////////////////////////////////////

	private void fireOnNewConferenceConnectionState(DVConferenceConnectionState newState, DVConferenceConnectionReasonCode reasonCode) {
		// The for-each loop walks the snapshot taken when it starts. A listener removed by another
		// thread mid-loop still receives this event, and one added mid-loop does not.
		for (final ConferenceEventListener listener : listeners) {
			// The final locals give the anonymous Runnable fixed values to capture. Every
			// listener's Runnable carries the same state and reason.
			final DVConferenceConnectionState SFinalnewState = newState;
			final DVConferenceConnectionReasonCode SFinalreasonCode = reasonCode;
			// The listener goes to dispatchCallback together with the Runnable that calls it. When
			// the Runnable runs is decided by EventDispatchHelper, not here.
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					// ConferenceImpl.this, not the Runnable's own this, tells the listener which
					// conference raised the event.
					listener.onNewConferenceConnectionState(ConferenceImpl.this, SFinalnewState, SFinalreasonCode);
				}
			});
		}
	}

	/**
	 * Same per-listener dispatch as above. It carries the participant plus its new state and a
	 * participant reason code.
	 */
	private void fireOnParticipantStateChanged(Participant pParticipant, DVParticipantState newState, DVParticipantReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final Participant pFinalParticipant = pParticipant;
			final DVParticipantState SFinalnewState = newState;
			final DVParticipantReasonCode SFinalreasonCode = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantStateChanged(ConferenceImpl.this, pFinalParticipant, SFinalnewState, SFinalreasonCode);
				}
			});
		}
	}

	/**
	 * Only the participant is passed, with no state or reason code.
	 */
	private void fireOnParticipantLeaveConference(Participant pParticipant) {
		for (final ConferenceEventListener listener : listeners) {
			final Participant pFinalParticipant = pParticipant;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantLeaveConference(ConferenceImpl.this, pFinalParticipant);
				}
			});
		}
	}

	/**
	 * Media state travels with a DVParticipantReasonCode, the same reason type used by the other
	 * participant events.
	 */
	private void fireOnParticipantMediaStateChanged(Participant pParticipant, DVParticipantMediaState newState, DVParticipantReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final Participant pFinalParticipant = pParticipant;
			final DVParticipantMediaState SFinalnewState = newState;
			final DVParticipantReasonCode SFinalreasonCode = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantMediaStateChanged(ConferenceImpl.this, pFinalParticipant, SFinalnewState, SFinalreasonCode);
				}
			});
		}
	}

	/**
	 * The boolean is copied into a final local, so each Runnable delivers the value as of this
	 * call.
	 */
	private void fireOnConferenceLockChanged(boolean newLockValue, DVConferenceControlReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final boolean SFinalnewLockValue = newLockValue;
			final DVConferenceControlReasonCode SFinalreasonCode = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onConferenceLockChanged(ConferenceImpl.this, SFinalnewLockValue,
							SFinalreasonCode);
				}
			});
		}
	}

	/**
	 * Mirrors fireOnConferenceLockChanged, with the mute-all value and a control reason code.
	 */
	private void fireOnMuteAllChanged(boolean newMuteValue, DVConferenceControlReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final boolean SFinalnewMuteValue = newMuteValue;
			final DVConferenceControlReasonCode SFinalreasonCode = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onMuteAllChanged(ConferenceImpl.this, SFinalnewMuteValue,
							SFinalreasonCode);
				}
			});
		}
	}

	/**
	 * The locals here use a different naming pattern, but they serve the same purpose: fixed
	 * captures for the Runnable.
	 */
	private void fireOnParticipantVideoBroadcastStateChanged(Participant pParticipant, DVParticipantVideoBroadcastState videoBroadcastState, DVParticipantReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final Participant pFinalParticipant = pParticipant;
			final DVParticipantVideoBroadcastState videoBroadcastStatePFinal = videoBroadcastState;
			final DVParticipantReasonCode reasonCodePFinal = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantVideoBroadcastStateChanged(ConferenceImpl.this, pFinalParticipant, videoBroadcastStatePFinal, reasonCodePFinal);
				}
			});
		}
	}

	/**
	 * Self-video visibility is delivered per participant, with a participant reason code.
	 */
	private void fireOnParticipantSelfVideoVisibilityChanged(Participant pParticipant, DVParticipantSelfVideoVisibility selfVideoVisibility, DVParticipantReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final Participant pFinalParticipant = pParticipant;
			final DVParticipantSelfVideoVisibility selfVideoVisibilityPFinal = selfVideoVisibility;
			final DVParticipantReasonCode reasonCodePFinal = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantSelfVideoVisibilityChanged(ConferenceImpl.this, pFinalParticipant, selfVideoVisibilityPFinal, reasonCodePFinal);
				}
			});
		}
	}

	/**
	 * The layout is a plain String passed through without parsing. A null layout would reach
	 * listeners as null.
	 */
	private void fireOnParticipantVideoLayoutChanged(Participant pParticipant, String videoLayout, DVParticipantReasonCode reasonCode) {
		for (final ConferenceEventListener listener : listeners) {
			final Participant pFinalParticipant = pParticipant;
			final String videoLayoutPFinal = videoLayout;
			final DVParticipantReasonCode reasonCodePFinal = reasonCode;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantVideoLayoutChanged(ConferenceImpl.this, pFinalParticipant, videoLayoutPFinal, reasonCodePFinal);
				}
			});
		}
	}

	@Override
	public String toString() {
		// Delegates to getID, so toString throws AlreadyReleased once the handle is zero.
		return getID();
	}

}
