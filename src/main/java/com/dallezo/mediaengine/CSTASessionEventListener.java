/*
 * Callbacks a CSTA session delivers for state changes, incoming requests and responses, request
 * timeouts and failed requests. Each callback passes the session as its first argument.
 */
package com.dallezo.mediaengine;

public interface CSTASessionEventListener extends EventListener {

	public abstract void onCSTASessionState(CSTASession CSTASession,
			CSTASessionState newState, DVCSTAReasonCode reasonCode);

	public abstract void onIncomingRequest(CSTASession pCSTASession,
			int requestID, String incomingRequest);

	public abstract void onIncomingRequestTimeout(CSTASession pCSTASession,
			int requestID, String requestBody);

	public abstract void onIncomingResponse(CSTASession pCSTASession,
			int responseID, String incomingResponse, String responseBody);

	/**
	 * failedRequestSIPResultCode carries the SIP status that made the request fail.
	 */
	public abstract void onIncomingResponseFailure(CSTASession pCSTASession,
			int failedRequestId, String failedRequest,
			int failedRequestSIPResultCode);
}
