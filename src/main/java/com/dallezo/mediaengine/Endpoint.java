package com.dallezo.mediaengine;

/**
 * MediaEngine endpoint.
 */
public interface Endpoint extends MediaEngineObject {
    /**
     * @param isError error flag
     * @param message test message
     */
    void test(String isError, String message);

    /**
     * @return CSTA sessions
     */
    CSTASessions getCSTASessions();

    /**
     * @return codec settings
     */
    CodecSettings getCodecSettings();

    /**
     * @return media controls
     */
    MediaControls getMediaControls();

    /**
     * @return debug media controls
     */
    DebugMediaControls getDebugMediaControls();

    /**
     * @return call log
     */
    CallLog getCallLog();

    /**
     * @return calls
     */
    Calls getCalls();

    /**
     * @return conferences
     */
    Conferences getConferences();

    /**
     * @return conference services
     */
    ConferenceServices getConferenceServices();

    /**
     * @return MWI mailbox
     */
    MWIMailbox getMWIMailbox();

    /**
     * @return networking
     */
    Networking getNetworking();

    /**
     * @return SIP registration
     */
    SIPRegistration getSIPRegistration();

    /**
     * @return H323 registration
     */
    H323Registration getH323Registration();

    /**
     * @return certificate provider
     */
    CertificateProvider getCertificateProvider();

    /**
     * @return the instance UUID.
     */
    String getInstanceUUID();

    /**
     * @return the end point ID string.
     */
    String getEPID();

    /**
     * @return microsoft UC extensions
     */
    MicrosoftUCExtensions getMicrosoftUCExtensions();

    /**
     * Registers a listener for endpoint events; the listener says through its Activity, View or
     * Handler where delivery should happen.
     */
    void addEventListener(EndpointEventListener listener);

    /**
     * Stops delivery to a listener added with addEventListener.
     */
    void removeEventListener(EndpointEventListener listener);
}
