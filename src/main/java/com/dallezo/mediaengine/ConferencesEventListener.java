/*
 * Declares the callbacks for a conference being added to or removed from the collection.
 */
package com.dallezo.mediaengine;

public interface ConferencesEventListener extends EventListener {
	public void onConferenceCreated(
		Conference pConference);

	public void onConferenceRemoved(
		Conference pConference);
}
