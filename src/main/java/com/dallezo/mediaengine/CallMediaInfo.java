package com.dallezo.mediaengine;

/**
 * Values are read on each call, so repeated polling during a call gives current figures. Most
 * getters without comments work in pairs: capture, playback and transmit figures for the main
 * video, with matching ones for presentation video.
 */
public interface CallMediaInfo extends MediaEngineObject 
{
	/**
     * Gets the current audio capture level seen at the microphone.
     *
     * @return audio capture level seen at the microphone
     */
    double getMicAudioLevel();
    /**
     * Gets the video capture device name.
     * @return the video capture device name
     */
    String getVideoCaptureDevice();
    /**
     * Gets the audio capture device name.
     * @return the audio capture device name
     */
    String getAudioCaptureDevice();
    /**
     * Gets the audio playback device name.
     * @return the audio playback device name
     */
    String getAudioPlaybackDevice();
    /**
     * Gets the video capture format.
     * @return the video capture format
     */
    String getVideoCaptureFormat();
    /**
     * Gets the presentation video capture device name.
     * @return the presentation video capture device name
     */
    String getPresentationVideoCaptureDevice();
    /**
     * Gets the audio reception status.
     * @return the audio reception status
     */
    MEAudioReceptionStatus getAudioReceptionStatus();
    /**
     * Gets the video reception status.
     * @return the video reception status
     */
    MEVideoReceptionStatus getVideoReceptionStatus();
    /**
     * Gets the status of the video capture device.
     * @return the capture device status for local video.
     */
    VideoDeviceStatus getVideoCaptureDeviceStatus();
    /**
     * Gets the status of the presentation video capture device.
     * @return the capture device status for local presentation video.
     */
    VideoDeviceStatus getPresentationVideoCaptureDeviceStatus();
    /**
     * Gets the number of times the echo canceller was reset.
     * @return the number of times the echo canceller was reset
     */
    int getAECResets();
    /**
     * Gets the current amount of coupling the echo has with the microphone.
     * @return the current amount of coupling the echo has with the microphone
     */
    double getEchoCoupling();
    /**
     * Gets the current amount of residual echo.
     * @return the current amount of residual echo
     */
    double getResidualEcho();
    /**
     * Gets the current amount of echo attenuation performed by the echo canceller.
     * @return the current amount of echo attenuation performed by the echo canceller
     */
    double getEchoAttenuation();
    /**
     * Gets debug information of the echo canceller.
     * @return debug information of the echo canceller
     */    
    String getAECDebugInfo();
    /** 
     * Gets internal information for sound device clock compensation issues.
     * @return internal information for sound device clock compensation issues
     */
    String getSoundClockDebugInfo();
    
    /**
     * Together with the next method this gives the capture picture aspect ratio as numerator and
     * denominator, so for example 16 and 9 give 16:9.
     */
    int getVideoCapturePictureAspectRatioNum();
    int getVideoCapturePictureAspectRatioDenom();
    int getVideoCaptureWidth();
    int getVideoCaptureHeight();
    /**
     * Nominal, current and average rates are separate values; comparing current or average with
     * nominal shows how far capture falls short of the configured rate.
     */
    double getVideoCaptureNominalRate();
    double getVideoCaptureCurrentRate();
    double getVideoCaptureAverageRate();
    String getVideoPlaybackMethod();
    /**
     * Playback aspect ratio, again as numerator and denominator.
     */
    int getVideoPlaybackPictureAspectRatioNum();
    int getVideoPlaybackPictureAspectRatioDenom();
    int getVideoPlaybackWidth();
    int getVideoPlaybackHeight();
    double getVideoPlaybackCurrentRate();
    double getVideoPlaybackAverageRate();
    int getVideoTransmitWidth();
    int getVideoTransmitHeight();
    /**
     * Receive and transmit audio sampling rates are reported separately because the two directions
     * can differ.
     */
    int getAudioReceiveSamplingRate();
    int getAudioTransmitSamplingRate();
    int getPresentationVideoCaptureWidth();
    int getPresentationVideoCaptureHeight();
    /**
     * Presentation capture aspect ratio as numerator and denominator, like the main video pair.
     */
    int getPresentationVideoCapturePictureAspectRatioNum();
    int getPresentationVideoCapturePictureAspectRatioDenom();
    double getPresentationVideoCaptureNominalRate();
    double getPresentationVideoCaptureCurrentRate();
    double getPresentationVideoCaptureAverageRate();
    String getPresentationVideoPlaybackMethod();
    int getPresentationVideoPlaybackWidth();
    int getPresentationVideoPlaybackHeight();
    /**
     * Presentation playback aspect ratio as numerator and denominator.
     */
    int getPresentationVideoPlaybackPictureAspectRatioNum();
    int getPresentationVideoPlaybackPictureAspectRatioDenom();
    double getPresentationVideoPlaybackCurrentRate();
    double getPresentationVideoPlaybackAverageRate();    
    int getPresentationVideoTransmitWidth();
    int getPresentationVideoTransmitHeight();
    /**
     * Resolution limits for presentation and main video, each for receive and transmit.
     */
    int getPresentationReceiveResolutionConstraint();
    int getPresentationTransmitResolutionConstraint();
    int getReceiveResolutionConstraint();
    int getTransmitResolutionConstraint();
}
