/*
 * Backs the CSTASession interface with a native object addressed by the int handle nativeThis.
 * Each query or action checks the handle, throwing AlreadyReleased once release() has zeroed it,
 * and otherwise forwards to its native counterpart. Listeners sit in a copy-on-write list. The
 * private fire methods wrap each listener call in a Runnable and hand it to EventDispatchHelper,
 * passing the session itself as the event source.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessionEventListener;
import com.dallezo.mediaengine.CSTASessionState;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.DVCSTAReasonCode;

import java.util.concurrent.CopyOnWriteArrayList;

class CSTASessionImpl implements CSTASession {
    /**
     * Zero marks a released session: release() sets it, and every native-backed method checks it
     * before use.
     */
    protected int nativeThis;
    /**
     * Copy-on-write lets the fire methods iterate while listeners are added or removed on other
     * threads without ConcurrentModificationException. Each loop walks the snapshot taken when it
     * began.
     */
    private CopyOnWriteArrayList<CSTASessionEventListener> listeners = 
        new CopyOnWriteArrayList<CSTASessionEventListener>();
    
    // Native implementations operating on the native object referenced by nativeThis
    private native void nativeRelease(int handle);
    private native String nativeGetCallID(int handle);
    private native Call nativeGetCall(int handle);
    private native CSTASessionState nativeGetState(int handle);
    private native DVCSTAReasonCode nativeGetReasonCode(int handle);
    private native int nativeGetNextIncomingRequestID(int handle);
    private native String nativeGetNextIncomingRequest(int handle);
    private native int nativeGetNextIncomingResponseID(int handle);
    private native int nativeGetNextIncomingResponseSIPResultCode(int handle);
    private native String nativeGetNextIncomingResponse(int handle);
    private native void nativeSendRequest(int handle, String request);
    private native void nativeSendResponse(int handle, int requestID, String response);
    private native void nativeRejectRequest(int handle, int requestID, int SIPResultCode);
    private native void nativeConsumeResponse(int handle, int responseID);
    private native void nativeHangup(int handle);
    private native void nativeRemove(int handle);

    /* MediaEngineObject */
	@Override
    protected void finalize() {
		release();
	}
	@Override
	public void release() {
		// Calling release() twice is harmless, as the handle is cleared to 0 here.
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	/* CSTASession */
	@Override
	public String getCallID() {
		// Every accessor and action below follows this pattern: throw AlreadyReleased for a zero
		// handle, else delegate with the current handle.
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetCallID(nativeThis);
	}
    @Override
	public Call getCall() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetCall(nativeThis);
	}
    @Override
	public CSTASessionState getState() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetState(nativeThis);
	}
    @Override
	public DVCSTAReasonCode getReasonCode() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetReasonCode(nativeThis);
	}
    @Override
	public int getNextIncomingRequestID() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetNextIncomingRequestID(nativeThis);
	}
    @Override
	public String getNextIncomingRequest() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetNextIncomingRequest(nativeThis);
	}
    @Override
	public int getNextIncomingResponseID() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetNextIncomingResponseID(nativeThis);
	}
    @Override
	public int getNextIncomingResponseSIPResultCode() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetNextIncomingResponseSIPResultCode(nativeThis);
	}
    @Override
	public String getNextIncomingResponse() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetNextIncomingResponse(nativeThis);
	}
    @Override
	public void sendRequest(String request) {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendRequest(nativeThis, request);
	}
    @Override
	public void sendResponse(int requestID, String response) {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeSendResponse(nativeThis, requestID, response);
	}
    @Override
	public void rejectRequest(int requestID, int SIPResultCode) {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeRejectRequest(nativeThis, requestID, SIPResultCode);
	}
    @Override
	public void consumeResponse(int responseID) {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeConsumeResponse(nativeThis, responseID);
	}
    @Override
	public void hangup() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeHangup(nativeThis);
	}
    @Override
	public void remove() {
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeRemove(nativeThis);
	}

    /* Event listeners */
    @Override
	public void addEventListener(CSTASessionEventListener listener) {
		// add() keeps duplicates, so a listener added twice gets each event twice; remove() drops
		// only the first occurrence.
		listeners.add(listener);
	}
    @Override
	public void removeEventListener(CSTASessionEventListener listener) {
		listeners.remove(listener);
	}
	
	// These methods are invoked via JNI when new events arrive from the native side;
	// each listener callback is passed to EventDispatchHelper for delivery
	private void fireOnCSTASessionState(final CSTASessionState newState, final DVCSTAReasonCode reasonCode) {
		// Parameters are final so the anonymous Runnable can capture them. CSTASessionImpl.this
		// passes the session, not the Runnable, to the listener.
		for (final CSTASessionEventListener listener : listeners) {
		    // A listener removed after this loop starts still gets the event, because iteration
		    // uses the snapshot taken at loop entry.
		    EventDispatchHelper.dispatchCallback(listener, new Runnable() {
		        public void run() {
					listener.onCSTASessionState(CSTASessionImpl.this, newState, reasonCode);
		        }
		    });
		}
	}
	private void fireOnIncomingRequest(final int requestID, final String request) {
        for (final CSTASessionEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onIncomingRequest(CSTASessionImpl.this, requestID, request);
                }
            });
        }
	}
	private void fireOnIncomingRequestTimeout(final int requestID, final String request) {
        for (final CSTASessionEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
		            listener.onIncomingRequestTimeout(CSTASessionImpl.this, requestID, request);
                }
            });
        }
	}
	/**
	 * The listener receives responseID together with both strings, in the same order as the
	 * parameters here.
	 */
	private void fireOnIncomingResponse(final int responseID, final String request, final String sResponse) {
        for (final CSTASessionEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
					listener.onIncomingResponse(CSTASessionImpl.this, responseID, request, sResponse);
                }
            });
        }
	}
	/**
	 * Reports a failed request by its ID, text and SIP result code rather than by a response.
	 */
	private void fireOnIncomingResponseFailure(final int failedRequestId, final String failedRequest, final int failedRequestSIPResultCode) {
        for (final CSTASessionEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
		            listener.onIncomingResponseFailure(CSTASessionImpl.this, failedRequestId, failedRequest, failedRequestSIPResultCode);
                }
            });
        }
	}

    /**
     * Delegates to getCallID, so a released session throws AlreadyReleased here as well, including
     * when it is logged or concatenated into a string.
     */
    @Override
	public String toString() {
        String callID = this.getCallID();
        return callID;
    }
}
