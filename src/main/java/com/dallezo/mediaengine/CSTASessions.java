/*
 * Collection of CSTA sessions. Sessions can be created from a call ID or a Call, looked up by ID
 * or index, and pruned once terminated. It also holds the CSTA settings and creation and removal
 * listeners.
 */
package com.dallezo.mediaengine;

public interface CSTASessions  extends MediaEngineObject   {
	CSTASession createNewCSTASession(String callID);
	
	CSTASession getCSTASessionById(String callID);
	
	CSTASession getCSTASessionByIndex(int index);
	
	int numCSTASessions();
	
	void removeTerminatedCSTASessions();
	
	CSTASession createCSTASessionForCall(Call call);
	
	boolean getCSTAEnabled();
	
	void setCSTASettings(boolean retryTimer);
	
	void addEventListener(CSTASessionsEventListener listener);
	
	void removeEventListener(CSTASessionsEventListener listener);
}
