/*
 * Wraps a native participant list behind the Participants interface, keyed by the integer handle
 * in nativeThis. Count, lookup and add requests are guarded against a zero handle and forwarded to
 * native methods. Listener registration is pure Java and keeps working after release. The two
 * private fire methods snapshot the registered listeners and give each one its own Runnable
 * through EventDispatchHelper.dispatchCallback. release and finalize free the native list once and
 * zero the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;
import com.dallezo.mediaengine.ParticipantsEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

class ParticipantsImpl implements Participants {
	
	protected int nativeThis; // The C++ this pointer, as an integer.

	
	/**Holds the registered listeners; safe to iterate while listeners
	 * are added or removed.*/
	private CopyOnWriteArrayList<ParticipantsEventListener> listeners = new CopyOnWriteArrayList<ParticipantsEventListener>();
	
	protected void finalize() {
		release();
	}
	
	public void release() {
		if (nativeThis != 0)
	    	nativeRelease(nativeThis);
		nativeThis = 0;
	}

	
	public int numParticipants() {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeNumParticipants(nativeThis);
	}

	public Participant getParticipantById(String id) {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetParticipantById(nativeThis, id);
	}

	/**
	 * index is passed through without checking it against numParticipants, so handling of values
	 * below 0 or at or above the count rests with native code.
	 */
	public Participant getParticipantByIndex(int index) {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetParticipantByIndex(nativeThis, index);
	}

	/**
	 * Registration needs no native handle, so it neither checks nor touches nativeThis.
	 * CopyOnWriteArrayList keeps duplicates, so a listener added twice is notified twice per
	 * event, and removeEventListener drops only its first copy.
	 */
	public void addEventListener(ParticipantsEventListener listener) {
		// Add it to the list.
		listeners.add(listener);
	}
	
	public void removeEventListener(ParticipantsEventListener listener) {
		// Remove it from the list.
		listeners.remove(listener);
	}

	public void addSelf() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddSelf(nativeThis);
	}

	public void addSelfDialOut() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddSelfDialOut(nativeThis);
	}
	
	/**
	 * The Call object itself, not a handle, is passed to native code along with this list's
	 * handle.
	 */
	public void addByTransfer(Call pTransferCall) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddByTransfer(nativeThis, pTransferCall);
	}
	
	public void addByDualTransfer(Call pTransferCall) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddByDualTransfer(nativeThis, pTransferCall);
	}
	
	public void addParticipant(String sipURI, String contactInfo) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddParticipant(nativeThis, sipURI, contactInfo);
	}
	
	public void addNonAVParticipant(String sipURI, String contactInfo) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddNonAVParticipant(nativeThis, sipURI, contactInfo);
	}

	public void addDialInParticipant(String sipURI, String contactInfo) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeAddDialInParticipant(nativeThis, sipURI, contactInfo);
	}
	
	
	private void fireOnParticipantCreated(final Conference pConference, 
												 final Participant pParticipant,
												 final DVParticipantState state, 
												 final  DVParticipantReasonCode reasonCode)
	{
		// toArray with a zero-length array returns a new array sized to the current list.
		// Listeners added or removed after this line therefore do not change who gets this event.
		final ParticipantsEventListener listeners[] = this.listeners.toArray(new ParticipantsEventListener[0]);
		// For each listener...
		for(final ParticipantsEventListener listener : listeners) {
			// Each listener gets its own Runnable. The parameters are final so the anonymous class
			// can capture them, and EventDispatchHelper.dispatchCallback decides how run is
			// executed.
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onParticipantCreated(pConference, pParticipant, state, reasonCode);
				}
			});
		}
	}
	
	private void fireOnParticipantRemoved(final Conference pConference, 
			 final Participant pParticipant)
	{
		final ParticipantsEventListener listeners[] = this.listeners.toArray(new ParticipantsEventListener[0]);
		// For each listener...
		for(final ParticipantsEventListener listener : listeners) {
			// Follows the same snapshot-and-dispatch steps as fireOnParticipantCreated, but
			// carries only the conference and the removed participant.
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
						listener.onParticipantRemoved(pConference, pParticipant);
				}
			});
		}
	}

	
	// private native methods ##########################################
	
	private native int nativeNumParticipants(int handle);
	private native Participant nativeGetParticipantById(int handle, String id);
	private native Participant nativeGetParticipantByIndex(int handle, int nIndex);
	private native void nativeAddSelf(int handle);
	private native void nativeAddSelfDialOut(int handle);
	private native void nativeAddByTransfer(int handle, Call pTransferCall);
	private native void nativeAddByDualTransfer(int handle, Call pTransferCall);
	private native void nativeAddParticipant(int handle, String sipURI, String contactInfo);
	private native void nativeAddNonAVParticipant(int handle, String sipURI, String contactInfo);
	private native void nativeAddDialInParticipant(int handle, String sipURI, String contactInfo);
	private native void nativeRelease(int handle);
}
