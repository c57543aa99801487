package com.dallezo.mediaengine;

/**
 * Follow the connection state and its reason code, plus getSIPResultCode, to see why a connection
 * failed. An incoming invitation is handled with accept or reject; a conference started from this
 * side goes through initialize or createCall. Check getCanModifyConferenceLock before calling
 * modifyLock, since it says whether your credentials allow changing the lock.
 */
public interface Conference extends MediaEngineObject 
{
    /**
     * Gets the current conference connection state. 
     * @return current conference connection state
     */
    DVConferenceConnectionState getConnectionState(); 

	/**
     * Gets the unique ID of Conference object.
	 * @return unique ID of Conference object
	 */
	String getID();

	/**
     * Gets the conference URI.
	 * @return the conference URI
	 */
	String getURI(); 

	/**
     * Gets the Participants object representing the 
     * participants in the conference.
	 * @return Participants object representing the participants in the conference
	 */
    Participants getParticipants();

    /**
     * Gets whether the conference is locked or unlocked.
     * @return whether the conference is locked or unlocked
     */
    boolean getIsLocked();

    /**
     * Gets the reason code of the last conference control change.
     * @return the reason code of the last conference control change
     */
    DVConferenceControlReasonCode getControlReasonCode();

    /**
     * Gets whether the conference is all muted or unmuted.
     *
     * @return whether the conference is all muted or unmuted
     */
    boolean getIsMuteAll();
    
    /**
     * Gets whether your credentials
     * allow you to modify the conference lock/unlock setting. 
     * @return whether your credentials allow you to modify the conference lock/unlock setting
     */
    boolean getCanModifyConferenceLock();

    /**
     * Gets the reason code of the conference connection state.
     *
     * @return the reason code of the conference connection state
     */
    DVConferenceConnectionReasonCode getConnectionReasonCode();
    
    /** 
     * Gets the SIP result code.
     *
     * @return SIP result code
     */
    int getSIPResultCode();

    /**
     * Gets the conversation ID for this conference.
     *
     * @return the hex string conversation ID
     */
    String getConversationID();
    
	/**
     * Gets whether the ignore of 
     * failure responses is enabled.
     * @return whether the ignore of failure responses is enabled
     */
	boolean getIsFailureResponsesIgnored();
	
    /**
     * Sets whatever the conference ignores failure 
     * responses.
     *
     * @param ignoreFailureResponses whatever you want to ignore 
     *  the failure response
     */
	void setIgnoreFailureResponses( boolean ignoreFailureResponses);
	
    /**
     * Leaves the conference.
     */
	void leave();
	
    /**
     * Locks or unlocks Conference.
     * @param lock true to lock, false to unlock
     */
	void modifyLock(boolean lock); 
	
    /**
     * Mutes all conference participants.
     */
	void muteAll();
	
    /**
     * Unmutes all conference participants.
     */
	void unmuteAll();

    /**
     * Accepts an invitation to a Conference.
     * @return Call object for the conference
     */
	Call accept(); 
	
    /**
     * Rejects an invitation to a Conference.
     */
	void reject();
	
    /**
     * Creates an outgoing Call Object.
     * @return Call object created
     */
	Call createCall(); 
	
    /**
     * Gets the Call Object of the Conference.
     * @return Call object of the Conference
     */
	Call getCall(); 
	
    /**
     * Initializes the conference.
     * @return Call object of the conference
     */
	Call initialize(); 
	
    /**
     * Removes the conference.
     */
	void remove();

    /**
     * Gets the URI of the sender of the invitation to the Conference.
     *
     * @return URI from the user invitation to the Conference
     */
    String getInvitationFromURI();  

	/**
     * Gets the display name of the sender of the invitation to the Conference.
	 * @return display name from the user invitation to the Conference
	 */
    String getInvitationFromDisplayName(); 
	
    /**
     * Register a ConferenceEventListener to receive events sent by this Conference.
     * @param listener interface instance that will receive events sent by this Conference
     */
	void addEventListener( ConferenceEventListener listener );

    /**
     * Unregister a ConferenceEventListener from events sent by this Conference.
     * @param listener interface instance that will no longer receive events sent by this Conference
     */
	void removeEventListener( ConferenceEventListener listener );
}
