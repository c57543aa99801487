package com.dallezo.mediaengine;

/**
 * Endpoint events listener.
 */
public interface EndpointEventListener extends EventListener {
    /**
     * An event that fires when the <code>CMediaEngine::Networking::State</code> property changes value.
     *
     * @param newState        The new state of Networking.
     * @param newReasonCode   The new Networking reason code.
     * @param contactURL      An URL of Networking::ContactURL.
     * @param secureContactURL  An URL of Networking::SecureContactURL.
     * @param currentSIPProxy An SIP proxy of Networking::CurrentSIPProxy.
     * @param h323ContactURL  An URL of Networking::H323ContactURL.
     * @param h323RASPort     A port of Networking::H323RASPort.
     */
    void onNetworkingState(DVNetworkingState newState, DVNetworkingReasonCode newReasonCode, String contactURL,
            String secureContactURL, String currentSIPProxy, String h323ContactURL, int h323RASPort);

    /**
     * An event that fires when the <code>SIPRegistration::State</code> property changes value.
     *
     * @param newState       The new state of SIP registration.
     * @param reasonCode     The new reason code.
     * @param SIPResponseCode  The SIP response code that resulted from a registration event, or 0 if no such code is available.
     * @param pCertificate   The certificate.
     * @param stsURI         The STS URI.
     */
    void onSIPRegistrationState(DVSIPRegistrationState newState, DVSIPRegistrationReasonCode reasonCode,
            int SIPResponseCode, Certificate pCertificate, String stsURI);

    /**
     * An event that fires when the <code>H323Registration::State</code> property changes value.
     *
     * @param newState       The new state of H323 registration state.
     * @param reasonCode     The new reason code.
     */
    void onH323RegistrationState(DVH323RegistrationState newState, DVH323RegistrationReasonCode reasonCode);

    /**
     * An event that fires when the state of certificate retrieval changes.
     *
     * @param state          The new state of certificate retrieval.
     * @param reasonCode     The new reason code of certificate retrieval.
     * @param privateKey     The private key.
     * @param certificate    The certificate.
     */
    void onCertificateRetrievalState(DVCertificateRetrievalState state, DVCertificateRetrievalReasonCode reasonCode,
                                     String privateKey, String certificate);

    /**
     * An event that fires when any of the <code>Device::IsAvailable</code> property values changes.
     */
    void onDeviceAvailabilityChanged();

    /**
     * An event that fires when the device selection changes.
     */
    void onDeviceSelectionChanged();

    /**
     * An event that fires when the enumeration of devices has completed.
     */
    void onDeviceEnumerationFinished();

    /**
     * An event that fires when the audio input volume changes.
     *
     * @param newVal The new volume level.
     */
    void onAudioInputVolumeChanged(int newVal);

    /**
     * An event that fires when the audio output volume changes.
     *
     * @param newVal The new volume level.
     */
    void onAudioOutputVolumeChanged(int newVal);

    /**
     * An event that fires when the ringing volume changes.
     *
     * @param newVal The new volume level.
     */
    void onRingingVolumeChanged(int newVal);

    /**
     * An event that fires on off hook.
     *
     * @param sDialString The dial string.
     */
    void onOffHook(String sDialString);

    /**
     * An event that fires when the audio input mute state changes.
     *
     * @param isMute The new mute state of the input audio.
     */
    void onAudioInputMute(boolean isMute);

    /**
     * An event that fires when the audio output mute state changes.
     *
     * @param isMute The new mute state of the output audio.
     */
    void onAudioOutputMute(boolean isMute);

    /**
     * An event that fires when the firewall traversal state changes.
     *
     * @param newState       The new firewall traversal state.
     * @param reasonCode     The new RC value.
     * @param firewallType   The current firewall type.
     * @param currentServer  The current server.
     * @param publicIPAddress The mapped public IP address.
     */
    void onFirewallTraversalState(DVFirewallTraversalState newState, DVFirewallTraversalReasonCode reasonCode,
                                  DVFirewallType firewallType, String currentServer, String publicIPAddress);


    /**
     * An event an application can use to track changes to the Mailbox state.
     *
     * @param state  State.
     * @param reason Reason.
     */
    void onMailboxStateChanged(DVMailboxState state, DVMailboxStateReason reason);

    /**
     * An event that fires when the mailbox is updated.
     *
     * @param tp               Message type.
     * @param messagesWaiting  Messages waiting.
     * @param pSummary         Messages summary.
     */
    void onMailboxUpdate(DVMessageType tp, boolean messagesWaiting, MessagesSummary pSummary);

    /**
     * An event that fires when the mailbox server changes.
     *
     * @param mailboxURI The current mailbox URI.
     */
    void onMailboxServerChanged(String mailboxURI);

    /**
     * An event that fires when the MediaEngine detects an incoming call.
     *
     * @param pCall        The <code>Call</code> object.
     * @param pConference  The <code>Conference</code> object.
     */
    void onIncomingCall(Call pCall, Conference pConference);

    /**
     * An event that fires when an outgoing call is placed.
     *
     * @param pCall The <code>Call</code> object generated.
     */
    void onOutgoingCall(Call pCall);

    /**
     * An event that fires when the <code>Calls</code> NewCallAllowed state changes.
     *
     * @param newState    The new NewCallAllowed state.
     * @param reasonCode  The new reason code value.
     */
    void onNewCallAllowedState(boolean newState, DVNewCallAllowedReasonCode reasonCode);

    /**
     * An event that fires when a new CSTASession is received.
     *
     * @param pCSTASession Session generated.
     */
    void onIncomingCSTASession(CSTASession pCSTASession);

    /**
     * An event that fires when the <code>Conferences</code> NewConferenceAllowed state changes.
     *
     * @param newState   A new NewConferenceAllowed state.
     * @param reasonCode A new reason code value.
     */
    void onNewConferenceAllowedState(boolean newState, DVNewConferenceAllowedReasonCode reasonCode);

    /**
     * An event that fires when an application receives an invitation to a conference.
     *
     * @param pConference               The <code>Conference</code> into which the Call is being invited.
     * @param pCorrelatedCall           The <code>Call</code> being invited as a participant.
     * @param sInviteFromURI            An invitation from URI.
     * @param sInviteFromDisplayName    An invitation from Display name.
     * @param enumInvitationFromMediaMode The media mode of the invitation.
     */
    void onIncomingInvitationToConference(Conference pConference, Call pCorrelatedCall, String sInviteFromURI,
                                                 String sInviteFromDisplayName, DVParticipantMediaMode enumInvitationFromMediaMode);

    /**
     * An event that fires when a call succeeds in joining a conference.
     *
     * @param pConference The <code>Conference</code> joined.
     * @param pCall       The <code>Call</code> that joined the conference.
     */
    void onCalledIntoConference(Conference pConference, Call pCall);

    /**
     * An event that fires when a conference service is provisioned.
     *
     * @param pConferenceService       The provisioned conference service.
     */
    void onConferenceServiceProvisioned(ConferenceService pConferenceService);
}
