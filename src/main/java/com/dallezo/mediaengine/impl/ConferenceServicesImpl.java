/*
 * Wraps the native collection of conference services. Counting, lookup by id or index, add,
 * removeService and the enabled flag all check nativeThis and forward to native methods, throwing
 * AlreadyReleased once it is zero. Service creation and removal events reach listeners through the
 * fire methods, which give EventDispatchHelper one Runnable per listener from a copy-on-write
 * list. release, also called from finalize, passes the handle to nativeRelease once and then
 * zeroes it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.ConferenceServices;
import com.dallezo.mediaengine.ConferenceServicesEventListener;
import com.dallezo.mediaengine.DVConferenceServiceType;

import java.util.concurrent.CopyOnWriteArrayList;

class ConferenceServicesImpl implements ConferenceServices {

	/**
	 * Handle for the native services collection. It is zero after release.
	 */
	protected int nativeThis;
	/**
	 * Copy-on-write, so firing iterates a snapshot while listeners change, and duplicate
	 * registrations each receive events.
	 */
	private CopyOnWriteArrayList<ConferenceServicesEventListener> listeners = new CopyOnWriteArrayList<ConferenceServicesEventListener>();

	@Override
	protected void finalize() {
		this.release();
	}

	// ///////////////////////////////////////////////////////////////////
	// release
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void release() {
		// No call when the handle is zero. nativeThis is then cleared, so repeated release calls
		// do not reach nativeRelease again.
		if (nativeThis != 0) {
			this.nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	private native void nativeRelease(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// numConferenceServices
	// ///////////////////////////////////////////////////////////////////

	@Override
	public int numConferenceServices() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The count comes from native code on every call. It can differ between this call and a
		// later getConferenceServiceByIndex.
		int ret = this.nativeNumConferenceServices(nativeThis);
		return ret;
	}

	private native int nativeNumConferenceServices(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// getConferenceServiceById
	// ///////////////////////////////////////////////////////////////////

	@Override
	public ConferenceService getConferenceServiceById(String id) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The id is passed to native code unchecked. What a missing id returns is decided there.
		ConferenceService ret = this.nativeGetConferenceServiceById(nativeThis,
				id);
		return ret;
	}

	private native ConferenceService nativeGetConferenceServiceById(
			int nativeThis, String id);

	// ///////////////////////////////////////////////////////////////////
	// getConferenceServiceByIndex
	// ///////////////////////////////////////////////////////////////////

	@Override
	public ConferenceService getConferenceServiceByIndex(int index) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// No Java bounds check: an index of -1, or one equal to numConferenceServices, goes to
		// native code as is.
		ConferenceService ret = this.nativeGetConferenceServiceByIndex(
				nativeThis, index);
		return ret;
	}

	private native ConferenceService nativeGetConferenceServiceByIndex(
			int nativeThis, int index);

	// ///////////////////////////////////////////////////////////////////
	// add
	// ///////////////////////////////////////////////////////////////////

	@Override
	public ConferenceService add(String uri, DVConferenceServiceType srvType) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// The uri and type are forwarded unchecked. The returned service comes from native code,
		// and this class keeps no reference to it.
		ConferenceService ret = this.nativeAdd(nativeThis, uri, srvType);
		return ret;
	}

	private native ConferenceService nativeAdd(int nativeThis, String uri,
			DVConferenceServiceType srvType);

	// ///////////////////////////////////////////////////////////////////
	// removeService
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void removeService(String uri) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Removal is by uri, not by service object or id.
		this.nativeRemoveService(nativeThis, uri);
	}

	private native void nativeRemoveService(int nativeThis, String uri);

	// ///////////////////////////////////////////////////////////////////
	// getEnabled
	// ///////////////////////////////////////////////////////////////////

	@Override
	public boolean getEnabled() {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Read from native code each time. setEnabled does not store the flag on the Java side.
		return this.nativeGetEnabled(nativeThis);
	}

	private native boolean nativeGetEnabled(int nativeThis);

	// ///////////////////////////////////////////////////////////////////
	// setEnabled
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void setEnabled(boolean enabled) {
		if (nativeThis == 0) {
			throw new com.dallezo.mediaengine.AlreadyReleased();
		}
		// Forwards the flag. No event is fired from the Java side for this change.
		this.nativeSetEnabled(nativeThis, enabled);
	}

	private native void nativeSetEnabled(int nativeThis, boolean enabled);

	// ///////////////////////////////////////////////////////////////////
	// event listener handling methods
	// ///////////////////////////////////////////////////////////////////

	@Override
	public void addEventListener(ConferenceServicesEventListener listener) {
		// Works after release too, since listener methods do not check the handle.
		listeners.add(listener);
	}

	@Override
	public void removeEventListener(ConferenceServicesEventListener listener) {
		listeners.remove(listener);
	}

	// ///////////////////////////////////////////////////////////////////
	// Event methods
	// ///////////////////////////////////////////////////////////////////

	private void fireOnConferenceServiceCreated(
			ConferenceService pConferenceService) {
		// Iterates a snapshot, so a listener removed mid-loop still gets this event.
		for (final ConferenceServicesEventListener listener : listeners) {
			final ConferenceService pFinalConferenceService = pConferenceService;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					// Unlike the conference events, the callback receives only the service, not
					// the collection that raised it.
					listener.onConferenceServiceCreated(pFinalConferenceService);
				}
			});
		}
	}

	private void fireOnConferenceServiceRemoved(
			ConferenceService pConferenceService) {
		for (final ConferenceServicesEventListener listener : listeners) {
			final ConferenceService pFinalConferenceService = pConferenceService;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					// Receives the removed service object. Whether its handle is still usable is
					// up to native code.
					listener.onConferenceServiceRemoved(pFinalConferenceService);
				}
			});
		}
	}

}
