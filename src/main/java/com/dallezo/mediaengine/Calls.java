package com.dallezo.mediaengine;

/**
 * Calls can be walked by index from 0 to numCalls() minus 1. Check getIsNewCallAllowed before
 * creating an outgoing call; getReasonCode gives the reason.
 */
public interface Calls extends MediaEngineObject
{
    /**
     * Gets the current number of Call objects.
     * @return the current number of Call objects
     */
    int numCalls();
    
    /**
     * Gets the Call that matches the ID provided.
     * @param callId Call ID to get the Call for
     * @return the Call that matches the ID provided
     */
    Call getCallById( String callId );
    
    /**
     * Gets the Call for the index provided.
     * @param nIndex index provided
     * @return the Call for the index provided
     */
    Call getCallByIndex( int nIndex );

    /**
     * Determines if a new outgoing call may be successfully created. 
     * @return whatever a new outgoing call may be successfully created
     */
    boolean getIsNewCallAllowed();

    /**
     * Gets the reason why a new call is or is not allowed.
     * @return the reason why a new call is or is not allowed
     */
    DVNewCallAllowedReasonCode getReasonCode();

    /**
     * Creates a Call object for an outgoing invite. 
     * @param localURI local SIP URI
     * @param remoteURI remote SIP URI 
     * @return object for an outgoing invite
     */
    Call createNewCall( String localURI, String remoteURI );

    /**
     * Creates a Call object for an outgoing invite. 
     * @param localDisplayName local caller's "display name"
     * @param localUser local caller's username
     * @param remoteDisplayName remote caller's "display Name"
     * @param remoteUser remote caller's username
     * @return the newly created Call
     */
    Call createNewCallEx( String localDisplayName, String localUser, 
    		String remoteDisplayName, String remoteUser );
    
    /**
     * Removes terminated Calls from the Call collection.
     */
    void removeTerminatedCalls();

    /**
     * Register a CallsEventListener to receive events sent 
     * by this collection.
     * @param listener interface instance that will receive 
     *   events sent by this collection
     */
    void addEventListener( CallsEventListener listener );

    /**
     * Unregister a CallsEventListener from events sent 
     * by this collection.
     * @param listener interface instance that will no longer 
     *   receive events sent by this collection
     */
    void removeEventListener( CallsEventListener listener );
}
