/*
 * Gives an empty body for every CSTASessionEventListener callback, so a subclass overrides only
 * the events it cares about.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class CSTASessionEventAdapter extends EventAdapter implements CSTASessionEventListener {
	
	/**
	 * Each constructor only forwards its Activity, View or Handler to EventAdapter. This class
	 * keeps no state of its own.
	 */
	public CSTASessionEventAdapter(Activity pActivity)	{
		super( pActivity );
	}
    
    public CSTASessionEventAdapter(View pView) {
        super( pView );
    }
    
    public CSTASessionEventAdapter(Handler pHandler) {
        super( pHandler );
    }
    
	@Override
	public void onCSTASessionState(CSTASession CSTASession,
			CSTASessionState newState, DVCSTAReasonCode reasonCode) {
		
	}

	@Override
	public void onIncomingRequest(CSTASession pCSTASession, int requestID,
			String incomingRequest) {
		
	}

	@Override
	public void onIncomingRequestTimeout(CSTASession pCSTASession,
			int requestID, String requestBody) {
		
	}

	@Override
	public void onIncomingResponse(CSTASession pCSTASession, int responseID,
			String incomingResponse, String responseBody) {
		
	}

	/**
	 * Because this body is empty, a failed request and its SIP result code are ignored unless a
	 * subclass overrides this method.
	 */
	@Override
	public void onIncomingResponseFailure(CSTASession pCSTASession,
			int failedRequestId, String failedRequest,
			int failedRequestSIPResultCode) {
		
	}
}
