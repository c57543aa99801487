/*
 * Wraps one native endpoint through the integer handle in nativeThis and fans its events out to
 * registered Java listeners. Calls from Java go inward: each getter, and test(), checks the handle
 * and forwards it to a native method that returns the value or sub-object. Events go outward: each
 * private fire method loops over the listener list and gives every listener a Runnable through
 * EventDispatchHelper, which posts it to that listener's Activity, View or Handler. release()
 * frees the native endpoint and zeroes the handle, and the finalizer calls release() as well.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallLog;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.CertificateProvider;
import com.dallezo.mediaengine.CodecSettings;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.ConferenceServices;
import com.dallezo.mediaengine.Conferences;
import com.dallezo.mediaengine.DVCertificateRetrievalReasonCode;
import com.dallezo.mediaengine.DVCertificateRetrievalState;
import com.dallezo.mediaengine.DVFirewallTraversalReasonCode;
import com.dallezo.mediaengine.DVFirewallTraversalState;
import com.dallezo.mediaengine.DVFirewallType;
import com.dallezo.mediaengine.DVH323RegistrationReasonCode;
import com.dallezo.mediaengine.DVH323RegistrationState;
import com.dallezo.mediaengine.DVMailboxState;
import com.dallezo.mediaengine.DVMailboxStateReason;
import com.dallezo.mediaengine.DVMessageType;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.DVNewConferenceAllowedReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaMode;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.DebugMediaControls;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.EndpointEventListener;
import com.dallezo.mediaengine.H323Registration;
import com.dallezo.mediaengine.MWIMailbox;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.MessagesSummary;
import com.dallezo.mediaengine.MicrosoftUCExtensions;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.SIPRegistration;

import java.util.concurrent.CopyOnWriteArrayList;

class EndpointImpl implements Endpoint {

    /**
     * This handle is the only link to the native endpoint. Once release() sets it to zero, the
     * getters and test() throw AlreadyReleased, while listener registration and the fire methods
     * never look at it.
     */
    protected int nativeThis;

    /**
     * Copy-on-write lets the fire methods iterate a snapshot while other threads add or remove
     * listeners, with no locking. A change made during a dispatch loop only affects later events.
     * Duplicates are kept, so a listener added twice receives each event twice.
     */
    private CopyOnWriteArrayList<EndpointEventListener> listeners = new CopyOnWriteArrayList<EndpointEventListener>();

    //Finalizer
    protected void finalize() {
        // Frees the native endpoint when the object is collected, in case the caller never called
        // release().
        release();
    }

    //Public implementations
    public void release() {
        // A zero handle means nothing is bound, so the native call is skipped; release() then clears
        // nativeThis.
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    /**
     * Like every getter below, the zero check comes first, so a released endpoint fails in Java
     * with AlreadyReleased instead of passing a zero handle to native code.
     */
    public String getEPID() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetEPID(nativeThis);
    }

    /**
     * Nothing is cached in this class, so each call goes back to native code for the registration
     * object.
     */
    public SIPRegistration getSIPRegistration() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetSIPRegistration(nativeThis);
    }

    public H323Registration getH323Registration() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetH323Registration(nativeThis);
    }

    /**
     * Calls are also read from native code on each call. The returned object reflects whatever the
     * native side returns at that moment.
     */
    public Calls getCalls() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCalls(nativeThis);
    }

    public Networking getNetworking() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetNetworking(nativeThis);
    }

    public MediaControls getMediaControls() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMediaControls(nativeThis);
    }

    public CallLog getCallLog() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCallLog(nativeThis);
    }

    public CodecSettings getCodecSettings() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCodecSettings(nativeThis);
    }

    public CSTASessions getCSTASessions() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCSTASessions(nativeThis);
    }

    /**
     * Unlike getEPID(), this value also comes through its own native method, so the two
     * identifiers are independent lookups.
     */
    public String getInstanceUUID() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetInstanceUUID(nativeThis);
    }

    public DebugMediaControls getDebugMediaControls() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetDebugMediaControls(nativeThis);
    }

    public ConferenceServices getConferenceServices() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetConferenceServices(nativeThis);
    }

    public Conferences getConferences() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetConferences(nativeThis);
    }

    /**
     * Like the other sub-object getters, this keeps no reference here, so repeated calls each
     * cross into native code.
     */
    public MicrosoftUCExtensions getMicrosoftUCExtensions() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMicrosoftUCExtensions(nativeThis);
    }

    public CertificateProvider getCertificateProvider() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetCertificateProvider(nativeThis);
    }

    public MWIMailbox getMWIMailbox() {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        return nativeGetMWIMailbox(nativeThis);
    }

    /**
     * Both strings are passed to native code as given, and this class does not interpret testID or
     * testArgs.
     */
    public void test(String testID, String testArgs) {
        if (nativeThis == 0) {
            throw new AlreadyReleased();
        }
        nativeTest(nativeThis, testID, testArgs);
    }

    /**
     * Registration does not check nativeThis, so listeners can be added or removed before or after
     * release(). Adding the same listener again adds a second entry.
     */
    public void addEventListener(EndpointEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first equal entry, so a listener added twice still receives events after
     * one removal. Removing a listener that was never added does nothing.
     */
    public void removeEventListener(EndpointEventListener listener) {
        listeners.remove(listener);
    }

    //Private natives
    private native void nativeRelease(int nativeThis);

    private native String nativeGetEPID(int nativeThis);

    private native SIPRegistration nativeGetSIPRegistration(int nativeThis);

    private native H323Registration nativeGetH323Registration(int nativeThis);

    private native Calls nativeGetCalls(int nativeThis);

    private native Networking nativeGetNetworking(int nativeThis);

    private native MediaControls nativeGetMediaControls(int nativeThis);

    private native CallLog nativeGetCallLog(int nativeThis);

    private native CodecSettings nativeGetCodecSettings(int nativeThis);

    private native CSTASessions nativeGetCSTASessions(int nativeThis);

    private native String nativeGetInstanceUUID(int nativeThis);

    private native DebugMediaControls nativeGetDebugMediaControls(int nativeThis);

    private native ConferenceServices nativeGetConferenceServices(int nativeThis);

    private native Conferences nativeGetConferences(int nativeThis);

    private native MicrosoftUCExtensions nativeGetMicrosoftUCExtensions(int nativeThis);

    private native CertificateProvider nativeGetCertificateProvider(int nativeThis);

    private native MWIMailbox nativeGetMWIMailbox(int nativeThis);

    private native void nativeTest(int nativeThis, String testID, String testArgs);

    //Received callback events may only be called by JNI, internally by calling the following private methods
    private void fireOnNetworkingState(final DVNetworkingState newState, final DVNetworkingReasonCode newReasonCode,
                                       final String contactURL,
                                       final String secureContactURL,
                                       final String currentSIPProxy,
                                       final String h323ContactURL,
                                       final int h323RASPort) {
        // The loop walks a snapshot of the list, so a listener that removes itself inside its
        // callback cannot disturb this loop. Callbacks are posted rather than run inline, except
        // that Activity.runOnUiThread runs at once when the caller is already on that UI thread.
        for (final EndpointEventListener listener : listeners) {
            // Each listener gets its own Runnable because EventDispatchHelper picks the target
            // thread from that listener's Activity, View or Handler. A listener that supplies none
            // of the three receives nothing for this event.
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    // The arguments are captured final parameters, so the posted Runnable sees the
                    // values from the moment the event fired. The int port is copied, and the
                    // strings cannot change.
                    listener.onNetworkingState(
                            newState,
                            newReasonCode,
                            contactURL,
                            secureContactURL,
                            currentSIPProxy,
                            h323ContactURL,
                            h323RASPort);
                }
            });
        }
    }

    /**
     * The SIP response code, certificate and STS URI reach each listener in the same callback as
     * the new state, so no extra query on getSIPRegistration() is needed to learn them.
     */
    private void fireOnSIPRegistrationState(final DVSIPRegistrationState newState,
                                            final DVSIPRegistrationReasonCode reasonCode, final int SIPResponseCode,
                                            final Certificate pCertificate, final String stsURI) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onSIPRegistrationState(newState,
                            reasonCode,
                            SIPResponseCode,
                            pCertificate, stsURI);
                }
            });
        }
    }

    /**
     * Only the state and the reason reach listeners, and each listener gets the same pair of enum
     * values.
     */
    private void fireOnH323RegistrationState(final DVH323RegistrationState newState,
                                             final DVH323RegistrationReasonCode reasonCode) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onH323RegistrationState(newState, reasonCode);
                }
            });
        }
    }

    /**
     * The key and certificate strings are handed to every listener exactly as received, with no
     * copy or check here.
     */
    private void fireOnCertificateRetrievalState(final DVCertificateRetrievalState state,
                                                 final DVCertificateRetrievalReasonCode reasonCode,
                                                 final String privateKey,
                                                 final String certificate) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onCertificateRetrievalState(state, reasonCode, privateKey, certificate);
                }
            });
        }
    }

    /**
     * The three device events carry no arguments, so a listener that needs details must call back
     * into the endpoint. That call throws AlreadyReleased if release() ran before the posted
     * callback executed.
     */
    private void fireOnDeviceAvailabilityChanged() {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onDeviceAvailabilityChanged();
                }
            });
        }
    }

    private void fireOnDeviceSelectionChanged() {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onDeviceSelectionChanged();
                }
            });
        }
    }

    private void fireOnDeviceEnumerationFinished() {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onDeviceEnumerationFinished();
                }
            });
        }
    }

    /**
     * The volume is passed through as the int received from native code, and no range is checked
     * here.
     */
    private void fireOnAudioInputVolumeChanged(final int newVal) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onAudioInputVolumeChanged(newVal);
                }
            });
        }
    }

    private void fireOnAudioOutputVolumeChanged(final int newVal) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onAudioOutputVolumeChanged(newVal);
                }
            });
        }
    }

    /**
     * Follows the same pattern as the input and output volume events, with the value captured when
     * the event fires.
     */
    private void fireOnRingingVolumeChanged(final int newVal) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onRingingVolumeChanged(newVal);
                }
            });
        }
    }

    /**
     * The dial string reaches each listener unchanged, and null is passed through as null.
     */
    private void fireOnOffHook(final String sDialString) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onOffHook(sDialString);
                }
            });
        }
    }

    /**
     * The input and output mute events are dispatched separately, so a listener that tracks both
     * states must combine them itself.
     */
    private void fireOnAudioInputMute(final boolean bMuted) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onAudioInputMute(bMuted);
                }
            });
        }
    }

    private void fireOnAudioOutputMute(final boolean bMuted) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onAudioOutputMute(bMuted);
                }
            });
        }
    }


    /**
     * The firewall type, server and public address travel with the state, so a listener gets them
     * in the same callback as the state change.
     */
    private void fireOnFirewallTraversalState(final DVFirewallTraversalState newState,
                                              final DVFirewallTraversalReasonCode reasonCode,
                                              final DVFirewallType firewallType,
                                              final String currentServer,
                                              final String publicIPAddress) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onFirewallTraversalState(newState, reasonCode, firewallType,
                            currentServer, publicIPAddress);
                }
            });
        }
    }

    private void fireOnMailboxStateChanged(final DVMailboxState state, final DVMailboxStateReason reason) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onMailboxStateChanged(state, reason);
                }
            });
        }
    }

    /**
     * Every listener receives the same pSummary reference rather than its own copy.
     */
    private void fireOnMailboxUpdate(final DVMessageType tp, final boolean bMessageWaiting, final MessagesSummary pSummary) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onMailboxUpdate(tp, bMessageWaiting, pSummary);
                }
            });
        }
    }

    /**
     * The URI is forwarded unchanged, with no parsing or validation in this class.
     */
    private void fireOnMailboxServerChanged(final String mailboxURI) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onMailboxServerChanged(mailboxURI);
                }
            });
        }
    }

    /**
     * Listeners get their Runnables in registration order. Listeners bound to different
     * Activities, Views or Handlers may still run them in any relative order.
     */
    private void fireOnIncomingCall(final Call pCall, final Conference pConference) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onIncomingCall(pCall, pConference);
                }
            });
        }
    }

    /**
     * The same Call reference goes to every listener, so they all observe one object.
     */
    private void fireOnOutgoingCall(final Call pCall) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onOutgoingCall(pCall);
                }
            });
        }
    }

    /**
     * The boolean and its reason code are delivered together, so a listener can tell why new calls
     * became allowed or blocked.
     */
    private void fireOnNewCallAllowedState(final boolean newState, final DVNewCallAllowedReasonCode reasonCode) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onNewCallAllowedState(newState, reasonCode);
                }
            });
        }
    }

    /**
     * The session object is forwarded to each listener unchanged, with no bookkeeping kept here.
     */
    private void fireOnIncomingCSTASession(final CSTASession pCSTASession) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onIncomingCSTASession(pCSTASession);
                }
            });
        }
    }

    /**
     * Mirrors the new-call-allowed event but for conferences, and its reason code has its own
     * type.
     */
    private void fireOnNewConferenceAllowedState(final boolean newState, final DVNewConferenceAllowedReasonCode reasonCode) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onNewConferenceAllowedState(newState, reasonCode);
                }
            });
        }
    }

    /**
     * The correlated call, inviter URI, display name and media mode are captured at fire time and
     * delivered together with the conference.
     */
    private void fireOnIncomingInvitationToConference(final Conference pConference, final Call pCorrelatedCall,
                                                      final String inviteFromURI, final String inviteFromDisplayName,
                                                      final DVParticipantMediaMode enumInvitationFromMediaMode) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onIncomingInvitationToConference(pConference, pCorrelatedCall, inviteFromURI,
                            inviteFromDisplayName, enumInvitationFromMediaMode);
                }
            });
        }
    }

    /**
     * The conference and the call are passed in the reverse order of fireOnIncomingCall, so match
     * the parameters carefully when editing.
     */
    private void fireOnCalledIntoConference(final Conference pConference, final Call pCall) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onCalledIntoConference(pConference, pCall);
                }
            });
        }
    }

    /**
     * Like every fire method, this does not check nativeThis, so an event that arrives after
     * release() is still dispatched to listeners.
     */
    private void fireOnConferenceServiceProvisioned(final ConferenceService pConferenceService) {
        for (final EndpointEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onConferenceServiceProvisioned(pConferenceService);
                }
            });
        }
    }
}
