/*
 * Holds the collection of conference services. Services are added by URI and type, looked up by id
 * or by index, and removed by id. Listeners registered here are told when services are created or
 * removed.
 */
package com.dallezo.mediaengine;

public interface ConferenceServices extends MediaEngineObject {
	/**
	 * Returns the ConferenceService it creates, whose id can later be passed to
	 * getConferenceServiceById or removeService.
	 */
	public ConferenceService add(
		String		uri,
		DVConferenceServiceType type);
	
	public int numConferenceServices();
	
	public ConferenceService getConferenceServiceById(String id);

	/**
	 * The index is expected to run from zero up to numConferenceServices() minus one.
	 */
	public ConferenceService getConferenceServiceByIndex(int index);

	public void addEventListener(ConferenceServicesEventListener listener);
	public void removeEventListener(ConferenceServicesEventListener listener);
	
	public void removeService(String id);

	public boolean getEnabled();
	public void setEnabled(boolean value);
}
