package com.dallezo.mediaengine;

/**
 * Information about systems.
 */
public interface HardwareCaps extends MediaEngineObject {
    /**
     * @return a string representing information about the hardware environment of the core system.
     */
    String getSystemEnvironment();

    /**
     * @return a string representing information about the hardware devices.
     */
    String getDevicesInformation();

    /**
     * @return a string representation of the application hosting the core system.
     */
    String getProgramInformation();

    /**
     * @return a string representing information about the hardware environment of a terminal system.
     */
    String getTerminalSystemEnvironment();

    /**
     * @return a string representation of the application running on a terminal system.
     */
    String getTerminalProgramInformation();
}
