/*
 * Notifies when a CSTA session is created or removed.
 */
package com.dallezo.mediaengine;

public interface CSTASessionsEventListener extends EventListener {

	void onCSTASessionCreated(CSTASession pCSTASession);
	
	void onCSTASessionRemoved(CSTASession pCSTASession);
}
