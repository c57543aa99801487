/*
 * Wraps a native collection of CSTA sessions behind the int handle nativeThis. Each query or
 * mutation checks that the handle is nonzero and then passes it to a matching native method; once
 * release has zeroed it, those methods throw AlreadyReleased. Event listeners live only on the
 * Java side, and the two fire methods hand each registered listener a Runnable through
 * EventDispatchHelper.dispatchCallback. The fire methods have no caller in this class.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.CSTASessionsEventListener;
import com.dallezo.mediaengine.Call;

import java.util.concurrent.CopyOnWriteArrayList;

class CSTASessionsImpl implements CSTASessions {

	/**
	 * Zero marks the released state. Since an int field starts at zero, the object acts as
	 * released until something assigns it a handle.
	 */
	protected int nativeThis;
	
	/**
	 * A copy-on-write list lets the fire methods iterate a snapshot while listeners are added or
	 * removed, without ConcurrentModificationException. Duplicates are kept, so a listener added
	 * twice is notified twice.
	 */
	private CopyOnWriteArrayList<CSTASessionsEventListener> listeners = new CopyOnWriteArrayList<CSTASessionsEventListener>();

	@Override
	protected void finalize() {
		release();
	}

	@Override
	public void release() {
		// Only a nonzero handle is passed to nativeRelease, so release on a zero handle does
		// nothing. The handle is then reset to zero.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			// Zeroing the handle keeps a later release, such as the one from finalize, from
			// passing the same handle to nativeRelease a second time.
			nativeThis = 0;
		}
	}

	/**
	 * @return The number of CSTASessions
	 */
	@Override
	public int numCSTASessions() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeNumCSTASessions(nativeThis);
	}

	/**
	 * Gets a CSTASession object by the id string
	 *
	 * @param id the id of the CSTASession you're looking for
	 */
	@Override
	public CSTASession getCSTASessionById(String id) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetCSTASessionById(nativeThis, id);
	}
	
	/**
	 * Gets a CSTASession object by the index
         *
	 * @param index the index of the CSTASession you're looking for
	 */
	@Override
	public CSTASession getCSTASessionByIndex(int index) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetCSTASessionByIndex(nativeThis, index);
	}

        @Override
	public boolean getCSTAEnabled() {
               if (nativeThis == 0) {
                       throw new AlreadyReleased();
               }
               return nativeGetCSTAEnabled(nativeThis);
        }

        @Override
	public void setCSTASettings(boolean CSTAEnable) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetCSTASettings(nativeThis, CSTAEnable);
	}
	
	@Override
	public CSTASession createNewCSTASession(String CSTARemoteUrl) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeCreateNewCSTASession(nativeThis,CSTARemoteUrl);
	}
	
	@Override
	public CSTASession createCSTASessionForCall(Call pCall) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeCreateCSTASessionForCall(nativeThis, pCall);
	}

	@Override
	public void removeTerminatedCSTASessions() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeRemoveTerminatedCSTASessions(nativeThis);
	}

	@Override
	public void addEventListener(CSTASessionsEventListener listener) {
		// The listener methods skip the handle check, so registration still works after release.
		listeners.add(listener);
	}

	@Override
	public void removeEventListener(CSTASessionsEventListener listener) {
		listeners.remove(listener);
	}
	
	@SuppressWarnings("unused")
	private void fireOnCSTASessionCreated(final CSTASession pCSTASession) {
		for (final CSTASessionsEventListener listener : listeners) {
			// Each listener gets its own Runnable, which captures both the listener and the
			// session; capturing them in the anonymous class is why they are final.
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				@Override
				public void run() {
					listener.onCSTASessionCreated(pCSTASession);
				}
			});
		}
	}
	
	@SuppressWarnings("unused")
	private void fireOnCSTASessionRemoved(final CSTASession pCSTASession) {
		for (final CSTASessionsEventListener listener : listeners) {
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				@Override
				public void run() {
					listener.onCSTASessionRemoved(pCSTASession);
				}
			});
		}
	}
	
	/**
	 * Every native method takes the handle as an argument, so callers pass the checked field
	 * value.
	 */
	private native void nativeRelease(int nativeThis);
	
	private native int nativeNumCSTASessions(int nativeThis);
	
	private native CSTASession nativeGetCSTASessionById(int nativeThis,String id);
	
	private native CSTASession nativeGetCSTASessionByIndex(int nativeThis,int index);

	private native boolean nativeGetCSTAEnabled(int nativeThis);

	private native void nativeSetCSTASettings(int nativeThis,boolean CSTAEnable);
	
	private native CSTASession nativeCreateNewCSTASession(int nativeThis,String CSTARemoteUrl);

	private native CSTASession nativeCreateCSTASessionForCall(int nativeThis, Call pCall);
	
	private native void nativeRemoveTerminatedCSTASessions(int nativeThis);
}
