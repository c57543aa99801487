package com.dallezo.mediaengine;

/**
 * Far End Camera Control.
 */
public interface FECCManager extends MediaEngineObject {
    /**
     * The send request for Pan Tilt Zoom Focus.
     *
     * @param videoSourceID the source ID.
     * @param action        the action.
     */
    void sendCommandPTZF(byte videoSourceID, int action);

    /**
     * Video Source IDs.
     *
     * @return VideoSourceIDs.
     */
    byte[] getVideoSourceIDs();

    /**
     * Video Source name.
     *
     * @param videoSourceID the source ID.
     * @return the name.
     */
    String videoSourceName(byte videoSourceID);

    /**
     * Is pan supported.
     *
     * @param videoSourceID the source ID.
     * @return boolean.
     */
    boolean isPanSupported(byte videoSourceID);

    /**
     * Is tilt supported.
     *
     * @param videoSourceID videoSourceID.
     * @return boolean.
     */
    boolean isTiltSupported(byte videoSourceID);

    /**
     * Is zoom supported.
     *
     * @param videoSourceID videoSourceID.
     * @return boolean.
     */
    boolean isZoomSupported(byte videoSourceID);

    /**
     * Is focus supported.
     *
     * @param videoSourceID videoSourceID.
     * @return boolean.
     */
    boolean isFocusSupported(byte videoSourceID);

    /**
     * Is normal resolution SI supported.
     *
     * @param videoSourceID videoSourceID.
     * @return boolean.
     */
    boolean isNormalResolutionSISupported(byte videoSourceID);

    /**
     * Is double resolution SI supported.
     *
     * @param videoSourceID videoSourceID.
     * @return boolean.
     */
    boolean isDoubleResolutionSISupported(byte videoSourceID);

    /**
     * Is motion video supported.
     *
     * @param videoSourceID videoSourceID.
     * @return boolean.
     */
    boolean isMotionVideoSupported(byte videoSourceID);

    /**
     * @return the default video source ID.
     */
    byte getDefaultVideoSourceID();

    /**
     * Send Command Start PTZF.
     *
     * @param videoSourceID videoSourceID.
     */
    void sendCommandPTZFStart(byte videoSourceID);

    /**
     * Send Command Stop PTZF.
     *
     * @param videoSourceID videoSourceID.
     */
    void sendCommandPTZFStop(byte videoSourceID);

    /**
     * Send Command Select Video Source.
     *
     * @param videoSourceID videoSourceID.
     * @param videoMode     videoMode.
     */
    void sendCommandSelectVideoSource(byte videoSourceID, DVFECCVideoMode videoMode);

    /**
     * Send Command Store Preset.
     *
     * @param presetID presetID.
     */
    void sendCommandStorePreset(byte presetID);

    /**
     * Send Command Activate Preset.
     *
     * @param presetID presetID.
     */
    void sendCommandActivatePreset(byte presetID);

    /**
     * @return the number of presets.
     */
    byte getPresetsNum();
}
