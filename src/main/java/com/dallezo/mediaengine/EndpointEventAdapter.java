/*
 * Gives EndpointEventListener an implementation in which every callback does nothing, so a
 * subclass overrides only the events it needs. Handling of the delivery target comes from
 * EventAdapter: each constructor records an Activity, a View or a Handler, and the matching getter
 * returns it while the other two return null.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Extending EventAdapter supplies the three getListener methods that EventListener requires, while
 * this class adds the endpoint callbacks.
 */
public class EndpointEventAdapter extends EventAdapter implements EndpointEventListener {
    /**
     * Only the Activity is stored; getListenerView and getListenerHandler return null for this
     * instance.
     */
    public EndpointEventAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Only the View is stored; the Activity and Handler getters return null.
     */
    public EndpointEventAdapter(View view) {
        super(view);
    }

    /**
     * Only the Handler is stored; the Activity and View getters return null.
     */
    public EndpointEventAdapter(Handler handler) {
        super(handler);
    }

    /**
     * Every callback below has an empty body, so an event that a subclass does not override is
     * ignored without error.
     */
    @Override
    public void onNetworkingState(DVNetworkingState newState, DVNetworkingReasonCode newReasonCode, String contactURL,
            String secureContactURL, String currentSIPProxy, String h323ContactURL, int h323RASPort) {
        // nothing
    }

    @Override
    public void onSIPRegistrationState(DVSIPRegistrationState newState, DVSIPRegistrationReasonCode reasonCode,
            int SIPResponseCode, Certificate pCertificate, String stsURI) {
        // nothing
    }

    @Override
    public void onH323RegistrationState(DVH323RegistrationState newState, DVH323RegistrationReasonCode reasonCode) {
        // nothing
    }

    @Override
    public void onCertificateRetrievalState(DVCertificateRetrievalState state,
            DVCertificateRetrievalReasonCode reasonCode, String privateKey, String certificate) {
        // nothing
    }

    @Override
    public void onDeviceAvailabilityChanged() {
        // nothing
    }

    @Override
    public void onDeviceSelectionChanged() {
        // nothing
    }

    @Override
    public void onDeviceEnumerationFinished() {
        // nothing
    }

    @Override
    public void onAudioInputVolumeChanged(int newVal) {
        // nothing
    }

    @Override
    public void onAudioOutputVolumeChanged(int newVal) {
        // nothing
    }

    @Override
    public void onRingingVolumeChanged(int newVal) {
        // nothing
    }

    @Override
    public void onOffHook(String sDialString) {
        // nothing
    }

    @Override
    public void onAudioInputMute(boolean bMuted) {
        // nothing
    }

    @Override
    public void onAudioOutputMute(boolean bMuted) {
        // nothing
    }

    @Override
    public void onFirewallTraversalState(DVFirewallTraversalState newState, DVFirewallTraversalReasonCode reasonCode,
            DVFirewallType firewallType, String currentServer, String publicIPAddress) {
        // nothing
    }

    @Override
    public void onMailboxStateChanged(DVMailboxState state, DVMailboxStateReason reason) {
        // nothing
    }

    @Override
    public void onMailboxUpdate(DVMessageType tp, boolean bMessageWaiting, MessagesSummary pSummary) {
        // nothing
    }

    @Override
    public void onMailboxServerChanged(String mailboxURI) {
        // nothing
    }

    /**
     * Left empty, an incoming call gets no reaction here; a subclass overrides this to act on
     * pCall.
     */
    @Override
    public void onIncomingCall(Call pCall, Conference pConference) {
        // nothing
    }

    @Override
    public void onOutgoingCall(Call pCall) {
        // nothing
    }

    @Override
    public void onNewCallAllowedState(boolean newState, DVNewCallAllowedReasonCode reasonCode) {
        // nothing
    }

    @Override
    public void onIncomingCSTASession(CSTASession pCSTASession) {
        // nothing
    }

    @Override
    public void onNewConferenceAllowedState(boolean newState, DVNewConferenceAllowedReasonCode reasonCode) {
        // nothing
    }

    @Override
    public void onIncomingInvitationToConference(Conference pConference, Call pCorrelatedCall, String inviteFromURI,
            String inviteFromDisplayName, DVParticipantMediaMode enumInvitationFromMediaMode) {
        // nothing
    }

    @Override
    public void onCalledIntoConference(Conference pConference, Call pCall) {
        // nothing
    }

    /**
     * Last callback; a subclass that must react to provisioned conference services overrides this
     * one, since the default drops the event.
     */
    @Override
    public void onConferenceServiceProvisioned(ConferenceService pConferenceService) {
        // nothing
    }
}
