package com.dallezo.mediaengine;

/**
 * Debug media controls.
 */
public interface DebugMediaControls extends MediaEngineObject {
    /**
     * Set AGC (True/False)
     *
     * @param bAGC AGC
     */
    void setAGC(boolean bAGC);

    /**
     * @return bEnabled
     */
    boolean getAGC();

    /**
     * Set NoiseSuppression (True/False).
     *
     * @param bNS NoiseSuppression
     */
    void setNoiseSuppression(boolean bNS);

    /**
     * @return bEnabled
     */
    boolean getNoiseSuppression();

    /**
     * Set EchoSuppression (True/False)
     *
     * @param bES EchoSuppression.
     */
    void setEchoSuppression(boolean bES);

    /**
     * @return bEnabled
     */
    boolean getEchoSuppression();

    /**
     * Set JustEchoCancellation (True/False).
     *
     * @param bJustAEC JustEchoCancellation
     */
    void setJustEchoCancellation(boolean bJustAEC);

    /**
     * @return bEnabled
     */
    boolean getJustEchoCancellation();

    /**
     * @return LoudnessState
     */
    DVInputLoudnessState getLoudnessState();

    /**
     * @return AverageBackgroundLevel
     */
    int getAverageBackgroundLevel();
}
