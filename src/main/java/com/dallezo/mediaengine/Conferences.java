/*
 * Manages the set of conferences. A conference is either joined by URI and display name or created
 * from a ConferenceService, and can be looked up by id, URI or index. Listeners hear about
 * creation and removal.
 */
package com.dallezo.mediaengine;

public interface Conferences extends MediaEngineObject {

	public Conference join(String uri, String DisplayName);
	
	public Conference getConferenceById(
		String id);
	
	public Conference getConferenceByURI(
		String uri);
	
	public int numConferences();
	
	/**
	 * The index is expected to run from zero up to numConferences() minus one.
	 */
	public Conference getConferenceByIndex(
		int index);
	
	public void addEventListener(ConferencesEventListener listener);
	
	public void removeEventListener(ConferencesEventListener listener);

    /**
     * Builds a conference from an existing ConferenceService, where join works from a bare URI
     * instead.
     */
    public Conference createNewConference(ConferenceService pConferenceService);

   	public void removeFinishedConferences();
}
