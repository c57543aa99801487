package com.dallezo.mediaengine;

/**
 * Interface representing the class <code>CMediaEngine::Licensing</code>.
 */
public interface Licensing extends MediaEngineObject {
    /**
     * @return the license status.
     */
    MELicenseStatus getStatus();

    /**
     * Starts trial period of the software.
     */
    void startTrialPeriod();

    /**
     * @return ID of the computer.
     */
    String computerID();

    /**
     * @return xml with description of the license.
     */
    String getLicenseXML();

    /**
     * @return the number of days left.
     */
    int getDaysLeft();

    /**
     * Activates the software using the license key.
     *
     * @param licenseKey A license key.
     */
    void activateLicense(String licenseKey);

    /**
     * Unlocks the license.
     *
     * @param licenseKey A license key.
     */
    void unlockLicense(String licenseKey);

    /**
     * Deactivates the software using the license key.
     *
     * @param licenseKey A license key.
     */
    void deactivateLicense(String licenseKey);

    /**
     * Sets the web proxy address and port.
     *
     * @param host proxy address.
     * @param port a proxy port.
     */
    void setProxy(String host, int port);

    /**
     * @return additional information about state of the licensing.
     */
    MELicenseReasonCode getReasonCode();

    /**
     * @return information about the last activation.
     */
    String getLicenseActivationDetails();
}
