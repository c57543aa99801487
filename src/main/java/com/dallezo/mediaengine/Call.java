package com.dallezo.mediaengine;

import android.view.SurfaceView;

/**
 * Represents a Call. 
 */
public interface Call extends MediaEngineObject 
{
    /**
     * Gets the call ID. 
     * <p>Note that the call ID is available as soon as the call is created.</p> 
     * 
     * @return the call ID 
     */
    String getCallID();
    
    /**
     * Gets the current state of this call. 
     * It dictates if an invitation is incoming or outgoing, if a call is established or on
     * hold.
     *
     * @return the current state
     **/
    DVCallState getState();

    /**
     * Gets the reason code for state change.
     *
     * @return the reason code for state change
     **/
    DVCallReasonCode getReasonCode();
    
    /**
     * Gets the integer representation of the SIP Response result code for the state change.
     * 
     * @return the integer representation of the SIP Response result code for the state change
     * <p>Examples:</p>
     *   200 for successful completion
     *   401 for unauthorized
     *   Zero while the SIP Response result code is not known
     */
    int getSIPResultCode();
    
    /**
     * Gets the current Mode of call. 
     * 
     * @return the current Mode of call
     */
    DVCallMode getMode();
    
    /**
    * Gets the intermediate mode used during transition to remote peer's selected mode.
    *
    * @returns the intermediate mode used during transition to remote peer's selected mode.
    */
    DVCallMode getNextMode();
    
    /**
     * Initiates an outgoing call invite.
     */
    void invite();
    
    /**
     * Answers an incoming call. 
     */
    void answer();
    
    /**
     * Refuses an incoming call.
     */
    void refuse();
    
    /**
     * Ends a call in any state.
     */
    void hangup();
    
    /**
     * Places a call that is in the established state on hold.
     */
    void hold();
    
    /**
     * Resumes a call that is on hold.
     */
    void resume();

    /**
     * Re-Invites the call.
     */
    void reinvite();

    /**
     * Removes this call.
     */
    void remove();
    
    /**
     * Transfer this call to target contact on specified URL
     *
     * @param targetURL the target contact URL to transfer the call
     * @param targetDisplayName the target contact display name to transfer the call
     */
    void transfer(String targetURL, String targetDisplayName);
    
    /**
     * Transfer two calls to each other that are in the established state and on hold
     *
     * @param firstTargetURL the first call's contact URI
     * @param firstTargetDisplayName the first call's contact display name
     * @param secondTargetURL the second call's contact URI
     * @param secondTargetDisplayName the second call's contact display name
     * @return the consulting call
     */
    Call dualTransfer(String firstTargetURL, String firstTargetDisplayName,
    		String secondTargetURL, String secondTargetDisplayName);
    
    /**
     * Accept call transfer.
     * <p>This method accepts the transfer request from a remote peer.</p>
     *
     * @return returns newly created consulting call
     */
    Call acceptTransfer();
    
    /**
     * Reject call transfer.
     * <p>This method rejects transfer request from a remote peer.</p>
     */
    void rejectTransfer();
    
    /**
     * Gets the current target URL to transfer the call
     *
     * @return the current target URL for this call
     */
    String getTransferTargetURL();
    
    /**
     * Gets the current target display name to transfer the call
     *
     * @return the current target display name for this call
     */
    String getTransferTargetDisplayName();
    
    /**
     * Gets the previous call associated with this call.
     *
     * @return the previous call
     */
    Call getPreviousCall();

    /**
     * Gets the SurfaceView hosting Call object.
     * @returns the SurfaceView hosting Call object
     */
    SurfaceView getVideoWindowHandle();
    
    /**
     * Sets the SurfaceView that hosts this call's video; the getter returns the same object.
     */
    void setVideoWindowHandle( SurfaceView VideoWindowHandle );
    
    /**
     * Gets whatever the video is allowed in this call. 
     * @return whatever the video is allowed
     */
    boolean getAllowVideo();
        
    /**
     * Sets whether video is allowed in this call; it is read back through getAllowVideo.
     */
    void setAllowVideo( boolean AllowVideo );
            
    /**
     * Gets whatever the audio is allowed in this call. 
     * @return whatever the audio is allowed
     */
    boolean getAllowAudio();
        
    /**
     * Sets whatever the audio is allowed in this call. 
     * @param newAllowAudio whatever the audio is allowed
     */
    void setAllowAudio( boolean newAllowAudio );
    
    /**
     * Determines if there is video in this call. 
     * @return whatever there is video in this call 
     */
    boolean getHasVideo();

    /**
     * Gets the current audio mode of this call.
     * @return the current audio mode
     */
    int getAudioMode();
    
    /**
     * Gets the current video mode of this call.
     * @return the current video mode
     */
    int getVideoMode();
    
    /**
     * Determines if the call offered bi-directional video. 
     * 
     * @return whatever the call offered bi-directional video 
     */
    boolean getOfferVideo();
    
    /**
     * Determines if the call offered bi-directional presentation. 
     * @return whatever the call offered bi-directional presentation 
     */
    boolean getOfferPresentation();
    
    /**
     * Sets whatever we want to offer bi-directional video. 
     * 
     * @param newOfferVideo whatever we want to offer bi-directional video
     */
    void setOfferVideo( boolean newOfferVideo );
    
    /**
     * Sets whatever we want to offer bi-directional presentation. 
     * @param newOfferPresentation whatever we want to offer bi-directional presentation 
     */
    void setOfferPresentation( boolean newOfferPresentation );
    
    /**
     * Determines if we'll accept a request to enable bi-directional video. 
     * @return if we'll accept a request to enable bi-directional video
     */
    boolean getAcceptVideo();
    
    /**
     * Sets whatever we will accept a request to enable video. 
     * @param newAcceptVideo whatever we will accept a request to enable video
     */
    void setAcceptVideo( boolean newAcceptVideo );
    
    /**
     * Determines if we'll accept a request to enable bi-directional presentation. 
     * @return if we'll accept a request to enable bi-directional presentation
     */
    boolean getAcceptPresentation();
    
    /**
     * Sets whatever we accept a request to enable bi-directional presentation. 
     * 
     * @param acceptPresentation whatever we accept a request to enable bi-directional presentation
     */
    void setAcceptPresentation( boolean acceptPresentation );

    /**
     * Determines what audio mode(s) we're trying agree to with the remote.
     * 
     * @return the allowed audio mode(s)
     */
    int getAllowedAudioMode();
    
    /** 
     * Sets up what audio mode(s) we're willing to accept from remote.
     * 
     * @param newAllowedAudioMode the allowed audio mode(s)
     */
    void setAllowedAudioMode( int newAllowedAudioMode );

    /** Determines what video mode(s) we're trying agree to with the remote. */
    int getAllowedVideoMode();
    
    /** 
     * Sets up what video mode(s) we try to agree to with the remote. 
     * @param newAllowedVideoMode the allowed video mode(s)
     */
    void setAllowedVideoMode(int newAllowedVideoMode);
    
    /**
     * Determines the negotiated transmit bit rate for this call.
     */
    int getNegotiatedTransmitBitrate();

    /**
     * Determines the negotiated receive bit rate for this call. 
     * @return the negotiated receive bit rate for this call
     */
    int getNegotiatedReceiveBitrate();
    
    /**
     * Determines the preferred receive bit rate (i.e. bit rate cap) for this 
     * call. 
     * @return the bit rate cap for preferred receive bit rate
     */
    int getPreferredReceiveBitrate();
    
    /** 
     * Sets the preferred receive bit rate (i.e. bit rate cap) for this call. 
     * 
     * @param newPreferredReceiveBitrate the bit rate cap for preferred receive bit rate
     */
    void setPreferredReceiveBitrate( int newPreferredReceiveBitrate );
    
    /**
     * Determines the maximum transmit bit rate for this call. 
     * @return the maximum transmit bit rate for this call
     */
    int getMaximumTransmitBitrate();
    
    /**
     * Sets the maximum transmit bit rate for this call.  
     * @param newMaximumTransmitBitrate maximum transmit bit rate for this call
     */
    void setMaximumTransmitBitrate( int newMaximumTransmitBitrate );
    
    /**
     * Gets the maximum receive bit rate for this call.
     * @return the maximum receive bit rate for this call
     */
    int getMaximumReceiveBitrate();
    
    /**
     * Sets the maximum receive bit rate for this call.  
     * @param newMaximumReceiveBitrate new maximum receive bit rate 
     */
    void setMaximumReceiveBitrate( int newMaximumReceiveBitrate );
    
    /**
     * Gets the minimum transmit bit rate for this call. 
     * @return the minimum transmit bit rate for this call
     */
    int getMinimumTransmitBitrate();

    /** 
     * Sets the minimum transmit bit rate for this call.  
     * 
     * @param newMinimumTransmitBitrate new minimum transmit bit rate
     */
    void setMinimumTransmitBitrate( int newMinimumTransmitBitrate );

    /**
     * Gets whether the media engine does its own video bandwidth management
     * rather than leaving manual control of video bandwidth rates to the app.
     * @return whether the media engine does its own video bandwidth management
     */
    boolean getUseDynamicBandwidth();

    /**
     * Sets whether the media engine does its own video bandwidth management
     * or the app takes manual control of video bandwidth rates.
     * 
     * @param newUseDynamicBandwidth whether the media engine does its own video bandwidth management
     */
    void setUseDynamicBandwidth( boolean newUseDynamicBandwidth );
    
    /**
     * Returns a Call Info object for the call.
     * @return a Call Info object for the call
     */
    CallInfo getCallInfo();
    
    /**
     * Gets an object that controls FECC (far-end camera control).
     * @return an object that controls FECC (far-end camera control)
     */
    FECCManager getFECCManager();

    /**
     * Gets the conversation ID represented in a hex string.
     * @return the conversation ID represented in a hex string
     */
    String getConversationID();
    
    /**
     * Gets the type of the remote peer.
     */
    DVRemotePeerType getRemotePeerType();
    
    /**
     * Sends a VRCP message down to the remote party.
     * @param vrcpMessage message to send
     */
    void sendVRCPMessage( String vrcpMessage );

    /**
     * Gets the VRCP message extracted from the incoming SIP call.
     * @return VRCP message
     */
    String getIncomingVRCPMessage();

    /**
     * Gets current DTMF transmission mode (RTP, SIP or both).
     * @return current DTMF transmission mode (RTP, SIP or both)
     */
    DTMFTransmissionMode getDTMFTransmitMode();

    /**
     * Sets DTMF transmission mode (RTP, SIP or both).
     * @param mode DTMF transmission mode (RTP, SIP or both)
     */
    void setDTMFTransmitMode( DTMFTransmissionMode mode );

    /**
     * Sends DTMF digit to the remote party.
     * @param tone the digit to send
     */
    void sendDTMFTone( DTMFDigit tone );

    /**
     * Register a CallEventListener to receive events sent 
     * by this Call.
     * @param listener interface instance that will receive 
     *   events sent by this Call
     */
    void addEventListener( CallEventListener listener );

    /**
     * Unregister a CallEventListener from events sent 
     * by this Call.
     * @param listener interface instance that will no longer receive 
     *   events sent by this Call
     */
    void removeEventListener( CallEventListener listener );
    
    /**
     * Gets whether or not this is an H.323 call. 
     * @return whether or not this is an H.323 call
     */
    boolean getH323Call();

    /**
     * Gets whether we use the remote offer on a transfer. 
     * @return whether we use the remote offer on a transfer
     */
    boolean getUseRemoteOffer();
    
    /**
     * Sets whether we use the remote offer on a transfer. 
     * @param useRemoteOffer whether we use the remote offer on a transfer
     */
    void setUseRemoteOffer( boolean useRemoteOffer );
    
    /**
     * Gets the remote peer certificate.
     * @return the remote peer certificate
     */
    Certificate getRemoteCertificate();
    
    /**
     * Gets whether this call is a Lync emergency call.
     * @return whether this call is a Lync emergency call
     */
    boolean getLyncEmergencyCall();

    /**
     * Gives access to the presentation this side sends in the call.
     */
    OutgoingPresentation getOutgoingPresentation();
    /**
     * Gives access to the presentation received from the remote side in the call.
     */
    IncomingPresentation getIncomingPresentation();
}
