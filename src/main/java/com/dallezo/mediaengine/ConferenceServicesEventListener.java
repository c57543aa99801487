/*
 * Declares the two callbacks fired when a conference service is created or removed.
 */
package com.dallezo.mediaengine;

public interface ConferenceServicesEventListener	extends	EventListener
{
	public void onConferenceServiceCreated(
		ConferenceService pConferenceService);
	
	public void onConferenceServiceRemoved(
		ConferenceService pConferenceService);
	
}
