/*
 * A single conference service, exposing only its DVConferenceServiceType and its URI.
 */
package com.dallezo.mediaengine;

public interface ConferenceService extends MediaEngineObject {
	
	public DVConferenceServiceType getType();

	public String getURI();
}
