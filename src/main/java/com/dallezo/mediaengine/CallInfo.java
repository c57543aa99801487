package com.dallezo.mediaengine;

import java.util.Date;

/**
 * Represents a collection of information describing the Call.
 */
public interface CallInfo extends MediaEngineObject
{
    /**
     * Gets the call ID.
     *
     * @return the call ID
     */
    String getCallID();

    /**
     * Gets the time that the call was started.
     *
     * @return the time that the call was started
     */
    Date getStartTime();

    /**
     * Gets the time that the call was established.
     * To get the length of an established call, subtract this from {@link #getEndTime()}.
     *
     * @return the date that the call was established
     */
    Date getAcceptTime();

    /**
     * Gets the time that the call was ended.
     *
     * @return the time that the call was ended
     */
    Date getEndTime();
    
    /**
     * Gets the end reason code for the call.
     * 
     * @return the end reason code for the call
     */
    DVCallReasonCode getEndReasonCode();

    /**
     * Gets the local contact URL.
     *
     * @return the local contact URL
     */
    String getLocalURL();

    /**
     * Gets the local contact display name.
     *
     * @return the local contact display name
     */
    String getLocalDisplayName();
    
    /**
     * Gets the URL of the remote party.
     *
     * @return the URL of the remote party
     */
    String getRemoteURL();
    
    /**
     * Gets the display name of the remote party.
     *
     * @return the display name of the remote party
     */
    String getRemoteDisplayName();
    
    /**
     * Gets the contact of the remote party.
     *
     * @return the contact of the remote party
     */
    String getRemoteContact();
    
    /**
     * Gets the type of the call (incoming or outgoing).
     *
     * @return the type of the call (incoming or outgoing).
     */
    DVCallType getType();
    
    /**
     * Whether the remote party supports call transfer.
     *
     * @return whether we can transfer our call to the remote party
     */
    boolean getRemoteSupportsTransfer();

    /**
     * Whether the call is secured or not.
     *
     * @return whether the call is secured or not
     */
    boolean getSecured();

    /**
     * Gets the ID of the previous call associated with this call.
     *
     * @return the previous call ID
     */
    String getPreviousCallID();

    /**
     * Gets access to media info.
     *
     * @return access to media info
     */
    CallMediaInfo getMediaInfo();

    /**
     * Gets access to signaling data.
     *
     * @return access to signaling data
     */
    CallSignalingInfo getSignalingInfo();

    /**
     * Gets access to RTP data.
     *
     * @return access to RTP data
     */
    CallRTPInfo getRTPInfo();
    
    /**
     * Gets whether this call was marked as Synchronization Pending.
     *
     * @return whether this call was marked as Synchronization Pending
     */
    boolean getSynchronizationPending();
    
    /**
     * Read/Write metadata string object.
     * @return metadata string object 
     */
    String getMetaData();
    
    /**
     * Stores free-form metadata with the call entry; getMetaData returns it.
     */
    void setMetaData( String newMetaData );
    
    /**
     * Sets call's Synchronization Pending value.
     * @param newSynchronizationPending whether this call was marked as Synchronization Pending
     */
    void setSynchronizationPending( boolean newSynchronizationPending );

    /**
     * Deletes this call from the call log. 
     */
    void deleteFromCallLog();

}
