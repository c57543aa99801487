/*
 * Wraps the native collection of conferences. Lookup by id, index or URI, creating a conference
 * for a ConferenceService, joining by URI and conversation id, and removeFinishedConferences all
 * check nativeThis and forward to native methods, throwing AlreadyReleased once it is zero.
 * Conference creation and removal events go to listeners through one Runnable per listener handed
 * to EventDispatchHelper. release, also run from finalize, passes the handle to nativeRelease once
 * and then zeroes it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.Conferences;
import com.dallezo.mediaengine.ConferencesEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

class ConferencesImpl implements Conferences {

	/**
	 * Handle for the native conferences collection. It is zero after release.
	 */
	protected int nativeThis;
	/**
	 * Copy-on-write listener list. Firing reads a snapshot, and a duplicate registration receives
	 * each event twice.
	 */
	private CopyOnWriteArrayList<ConferencesEventListener> listeners = new CopyOnWriteArrayList<ConferencesEventListener>();

	@Override
	protected void finalize() {
		this.release();
	}

	// ///////////////////////////////////////////////////////////////////
	// release
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void release() {
		// Skips the native call for a zero handle; the handle is then reset to zero.
		if (nativeThis != 0) {
			this.nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	private native void nativeRelease(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// numConferences
	// ///////////////////////////////////////////////////////////////////

	@Override
	public int numConferences() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Fetched fresh on each call, so it can change between this call and getConferenceByIndex.
		int ret = this.nativeNumConferences(nativeThis);
		return ret;
	}

	private native int nativeNumConferences(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getConferenceById
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Conference getConferenceById(String id) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The id goes to native code unchecked, and the Conference returned is not cached here.
		Conference ret = this.nativeGetConferenceById(nativeThis, id);
		return ret;
	}

	private native Conference nativeGetConferenceById(int nativeThis, String id);

	// ///////////////////////////////////////////////////////////////////
	// getConferenceByIndex
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Conference getConferenceByIndex(int index) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// There is no Java-side range check on the index, so negative or too-large values reach
		// native code.
		Conference ret = this.nativeGetConferenceByIndex(nativeThis, index);
		return ret;
	}

	private native Conference nativeGetConferenceByIndex(int nativeThis,
			int index);

	// ///////////////////////////////////////////////////////////////////
	// getConferenceByURI
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Conference getConferenceByURI(String uri) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// A third lookup key, alongside id and index. The uri is forwarded unchanged.
		Conference ret = this.nativeGetConferenceByURI(nativeThis, uri);
		return ret;
	}

	private native Conference nativeGetConferenceByURI(int nativeThis,
			String uri);

	// ///////////////////////////////////////////////////////////////////
	// createNewConference
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Conference createNewConference(ConferenceService confSvc) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The service object itself is passed to native code. It is typically obtained from
		// ConferenceServices, and nothing here checks that it is still unreleased.
		Conference ret = this.nativeCreateNewConference(nativeThis, confSvc);
		return ret;
	}

	private native Conference nativeCreateNewConference(int nativeThis,
			ConferenceService confSvc);

	// ///////////////////////////////////////////////////////////////////
	// join
	// ///////////////////////////////////////////////////////////////////

	@Override
	public Conference join(String confUri, String conversationId) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Both strings are forwarded unchanged. The returned Conference is separate from any that
		// getConferenceByURI may return later.
		Conference ret = this.nativeJoin(nativeThis, confUri, conversationId);
		return ret;
	}

	private native Conference nativeJoin(int nativeThis, String confUri,
			String conversationId);

	// ///////////////////////////////////////////////////////////////////
	// removeFinishedConferences
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void removeFinishedConferences() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Which conferences count as finished is decided by native code. Each removed conference
		// can also be announced through fireOnConferenceRemoved.
		this.nativeRemoveFinishedConferences(nativeThis);
	}

	private native void nativeRemoveFinishedConferences(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// event listener handling methods
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void addEventListener(ConferencesEventListener listener) {
		// No handle check, so listeners can be registered after release.
		listeners.add(listener);
	}

	@Override
	public void removeEventListener(ConferencesEventListener listener) {
		listeners.remove(listener);
	}

	// ///////////////////////////////////////////////////////////////////
	// Event methods
	// ///////////////////////////////////////////////////////////////////

	private void fireOnConferenceCreated(Conference pConference) {
		// Iterates a snapshot, and each listener gets its own Runnable capturing the same
		// conference.
		for (final ConferencesEventListener listener : listeners) {
			final Conference pFinalConference = pConference;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					// Only the conference is passed. The listener does not receive this
					// collection.
					listener.onConferenceCreated(pFinalConference);
				}
			});
		}
	}

	private void fireOnConferenceRemoved(Conference pConference) {
		for (final ConferencesEventListener listener : listeners) {
			final Conference pFinalConference = pConference;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					listener.onConferenceRemoved(pFinalConference);
				}
			});
		}
	}

}
