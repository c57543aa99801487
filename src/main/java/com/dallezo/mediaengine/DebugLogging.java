package com.dallezo.mediaengine;

/**
 * Debug logging.
 */
public interface DebugLogging extends MediaEngineObject {
    /**
     * Return a configuration string.
     *
     * @return the configuration string.
     */
    String getConfiguration();

    /**
     * Set a configuration string.
     *
     * @param configuration A string containing the configuration data.
     */
    void setConfiguration(String configuration);

    /**
     * @param level    the message level.
     * @param resource the resource which supplied the message.
     * @param message  the message to log.
     */
    void log(DVLogLevel level, String resource, String message);
}
