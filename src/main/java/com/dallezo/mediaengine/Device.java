package com.dallezo.mediaengine;

/**
 * Information about the device.
 */
public interface Device extends MediaEngineObject {
    /**
     * The unique id.
     *
     * @return unique id.
     */
    String getUniqueId();

    /**
     * The device name.
     *
     * @return device name
     */
    String getName();

    /**
     * The type of the device.
     *
     * @return device type
     */
    DVDeviceType getType();

    /**
     * Priority of this device; paired with setPriority.
     */
    int getPriority();

    /**
     * Edit properties.
     *
     * @param hWndParent parent
     */
    void editProperties(int hWndParent);

    /**
     * @return version of the driver
     */
    String getDriverVersion();

    /**
     * The current availability status of the device.
     *
     * @return IsAvailable
     */
    boolean getIsAvailable();

    /**
     * Sets the priority returned by getPriority.
     */
    void setPriority(int priority);
}
