package com.dallezo.mediaengine;

/**
 * Interface representing the class <code>CMediaEngine::Endpoint::H323Registration</code>.
 */
public interface H323Registration extends MediaEngineObject {
    /**
     * @return the <code>H323Registration::UsePassword</code> property.
     */
    boolean getUsePassword();

    /**
     * Returns the current H.323 registration password.
     *
     * @return the <code>H323Registration::Password</code> property.
     */
    String getPassword();

    /**
     * @return the state of H323 registration, from the <code>H323Registration::State</code> property.
     */
    DVH323RegistrationState getState();

    /**
     * Obtain the H323 registration state reason code.
     *
     * @return the <code>H323Registration::ReasonCode</code> property.
     */
    DVH323RegistrationReasonCode getReasonCode();

    /**
     * Obtain the H323 gatekeeper host.
     *
     * @return the host name or IP address of the H.323 gatekeeper.
     */
    String getGatekeeperHost();

    /**
     * @return the IP port of the H.323 gatekeeper.
     */
    int getGatekeeperPort();

    /**
     * Returns the current gate keeper ID string.
     *
     * @return the gate keeper ID string.
     */
    String getGatekeeperID();

    /**
     * @return the gate keeper alias (phone number, E-mail address, etc.).
     */
    String getGatekeeperAlias();

    /**
     * Returns the extension to use for the gate keeper registration.
     *
     * @return the extension.
     */
    String getExtension();

    /**
     * Enables H.323 registration.
     */
    void enable();

    /**
     * Disables H.323 registration.
     */
    void disable();

    /**
     * Performs H.323 registration now.
     */
    void registerNow();

    /**
     * @return the <code>H323Registration::Enabled</code> property.
     */
    boolean getEnabled();

    /**
     * @return the <code>H323Registration::TTL</code> property.
     */
    int getTTL();

    /**
     * Sets the H.323 registration settings.
     *
     * @param gatekeeperHost The host name or IP address of the H.323 gatekeeper.
     * @param gatekeeperPort The IP port of the H.323 gatekeeper.
     * @param gatekeeperID   The gate keeper ID string.
     * @param alias          The gate keeper alias (phone number, E-mail address, etc.)
     * @param extension      Extension to use for the gate keeper registration.
     * @param enabled        The value for the H.323 Enabled property.
     * @param password       A supplied password that corresponds to the Alias.
     * @param usePassword    true causes the password to be sent, false results in no password.
     * @param ttl            The value for <code>ttl</code>.
     */
    void setH323Registration(String gatekeeperHost, Integer gatekeeperPort, String gatekeeperID,
                             String alias, String extension, Boolean enabled, String password, Boolean usePassword, Integer ttl);
}
