/*
 * Controls one CSTA session linked to a call. Requests are sent and answered by request ID, and
 * incoming requests and responses are read as ID and text pairs. It also reports state and reason
 * code and holds event listeners.
 */
package com.dallezo.mediaengine;

public interface CSTASession  extends MediaEngineObject  {
	void sendRequest(String requestMessage);
	
	void sendResponse(int request, String responseMessage);
	
	int getNextIncomingRequestID();
	
	String getNextIncomingRequest();
	
	int getNextIncomingResponseID();
	
	String getNextIncomingResponse();
	
	int getNextIncomingResponseSIPResultCode();
	
	void rejectRequest(int requestId, int sipResultCode);
	
	void consumeResponse(int request);
	
	void hangup();
	
	void remove();
	
	String getCallID();
	
	Call getCall();
	
	CSTASessionState getState();
	
	DVCSTAReasonCode getReasonCode();

	void addEventListener(CSTASessionEventListener listener);

	void removeEventListener(CSTASessionEventListener listener);
}
