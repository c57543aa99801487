package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.MEAudioReceptionStatus;
import com.dallezo.mediaengine.MEVideoReceptionStatus;
import com.dallezo.mediaengine.VideoDeviceStatus;

/**
 * A class giving information about the media devices and streams of a call.
 */
class CallMediaInfoImpl implements CallMediaInfo {

	/**
	 * Handle to the native object backing this instance, held as a 32-bit int. A value of 0 means
	 * there is no native object, and every getter below checks for 0 before calling into native
	 * code.
	 */
	protected int nativeThis;
	/**
	 * Runs release() when the garbage collector reclaims this object, so the native memory is
	 * returned even if the caller never calls release().
	 */
	protected void finalize() {
		release();
	}
	/**
	 * Frees the native object. This is a no-op when the handle is already 0.
	 */
	public void release() {
		// Guards against passing a 0 handle to native code.
		if(nativeThis != 0) {
			nativeRelease(nativeThis);		/* Release memory of native object */
			nativeThis = 0;
		}
	}

	/**
	 * Frees the native memory behind thisPtr. thisPtr must be a nonzero handle owned by this
	 * instance.
	 */
	private native void nativeRelease(int thisPtr);

	/**
	 * The audio input source that is chosen.
	 */
	public String getAudioCaptureDevice() 	{ 
		// Every public getter repeats this guard, so any use after the handle is 0 throws
		// AlreadyReleased instead of passing 0 to native code.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAudioCaptureDevice(nativeThis);
	} 
	private native String nativeGetAudioCaptureDevice(int thisPtr);
	
	/**
	 * Descriptive debug information local to this machine about AEC.
	 */
	public String getAECDebugInfo() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAECDebugInfo(nativeThis);
	}
	private native String nativeGetAECDebugInfo(int thisPtr);
	

	/**
	 * Descriptive debug information about the latest SoundClock values.
	 */
	public String getSoundClockDebugInfo() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetSoundClockDebugInfo(nativeThis);
	}
	private native String nativeGetSoundClockDebugInfo(int thisPtr);

	/**
	 * The audio sample rate being transmitted.
	 */
	public int getAudioTransmitSamplingRate() 	{ 
		// The rate is returned unchanged as an int from native code. No unit conversion or
		// validation happens on the Java side.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAudioTransmitSamplingRate(nativeThis);
	}
	private native int nativeGetAudioTransmitSamplingRate(int thisPtr);

	/**
	 * The audio output sink (speaker) that is chosen.
	 */
	public String getAudioPlaybackDevice() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAudioPlaybackDevice(nativeThis);
	}
	private native String nativeGetAudioPlaybackDevice(int thisPtr);

	/**
	 * The audio sample rate being received.
	 */
	public int getAudioReceiveSamplingRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAudioReceiveSamplingRate(nativeThis);
	}
	private native int nativeGetAudioReceiveSamplingRate(int thisPtr);

	/**
	 * The video input source that is chosen.
	 */
	public String getVideoCaptureDevice()		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureDevice(nativeThis);
	}
	private native String nativeGetVideoCaptureDevice(int thisPtr);
	
	/**
	 * The video input source status.
	 */
	public VideoDeviceStatus getVideoCaptureDeviceStatus()		{
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureDeviceStatus(nativeThis);
	}
	private native VideoDeviceStatus nativeGetVideoCaptureDeviceStatus(int thisPtr);

	/**
	 * The video capture width being locally sent
	 */
	public int getVideoCaptureWidth() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureWidth(nativeThis);
	}
	private native int nativeGetVideoCaptureWidth(int thisPtr);

	/**
	 * The video capture height being locally sent
	 */
	public int getVideoCaptureHeight() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureHeight(nativeThis);
	}
	private native int nativeGetVideoCaptureHeight(int thisPtr);

	/**
	 * The video capture input format's picture aspect ratio (numerator).
	 */
	public int getVideoCapturePictureAspectRatioNum() { 
		// The numerator and denominator come from two separate native calls. For example, 16 and 9
		// describe a 16:9 picture. Callers must divide the two themselves and should guard against
		// a 0 denominator.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCapturePictureAspectRatioNum(nativeThis);
	}
	private native int nativeGetVideoCapturePictureAspectRatioNum(int thisPtr);

	/**
	 * The video capture input format's picture aspect ratio (denominator).
	 */
	public int getVideoCapturePictureAspectRatioDenom() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCapturePictureAspectRatioDenom(nativeThis);
	}
	private native int nativeGetVideoCapturePictureAspectRatioDenom(int thisPtr);

	/**
	 * The video capture nominal rate being sent, or a value less than zero 
	 * if unknown.
	 */
	public double getVideoCaptureNominalRate() 	{ 
		// A negative result means the rate is unknown. Test with < 0 rather than comparing to a
		// specific value.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureNominalRate(nativeThis);
	}
	private native double nativeGetVideoCaptureNominalRate(int thisPtr);

	/**
	 * The measured video capture rate that is being sent. This may be less
	 * than course data or expected nominal values if overloaded.
	 */
	public double getVideoCaptureCurrentRate() 	{ 
		// Unlike the nominal and average rates, this getter's description gives no negative
		// "unknown" value.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureCurrentRate(nativeThis);
	}
	private native double nativeGetVideoCaptureCurrentRate(int thisPtr);

	/**
	 * The video capture rate being sent as measured by video capture hardware,
	 * or a negative value if not known.
	 */
	public double getVideoCaptureAverageRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureAverageRate(nativeThis);
	}
	private native double nativeGetVideoCaptureAverageRate(int thisPtr);

	/**
	 * The selected method being used to display video being received,
	 * for example "Direct X", "OpenGL", or "Quicktime".
	 */
	public String getVideoPlaybackMethod() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackMethod(nativeThis);
	}
	private native String nativeGetVideoPlaybackMethod(int thisPtr);

	/**
	 * The video play back width being received, or 0 if
	 * none is being received.
	 */
	public int getVideoPlaybackWidth() 			{ 
		// A result of 0 means no video is being received, so check for it before dividing by the
		// width or height.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackWidth(nativeThis);
	}
	private native int nativeGetVideoPlaybackWidth(int thisPtr);

	/**
	 * The video play back height being received, or 0 if
	 * none is being received.
	 */
	public int getVideoPlaybackHeight() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackHeight(nativeThis);
	}
	private native int nativeGetVideoPlaybackHeight(int thisPtr);

	/**
	 * The video playback input format's picture aspect ratio (numerator).
	 */
	public int getVideoPlaybackPictureAspectRatioNum() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackPictureAspectRatioNum(nativeThis);
	}
	private native int nativeGetVideoPlaybackPictureAspectRatioNum(int thisPtr);

	/**
	 * The video playback input format's picture aspect ratio (denominator).
	 */
	public int getVideoPlaybackPictureAspectRatioDenom() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackPictureAspectRatioDenom(nativeThis);
	}
	private native int nativeGetVideoPlaybackPictureAspectRatioDenom(int thisPtr);

	/**
	 * The video playback rate being received, or a negative number if none
	 * is being received.
	 */
	public double getVideoPlaybackCurrentRate() 	{ 
		// A negative result means nothing is being received. A result of 0 is a different case
		// from "none".
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackCurrentRate(nativeThis);
	}
	private native double nativeGetVideoPlaybackCurrentRate(int thisPtr);

	/**
	 * The video play back rate being received as estimated by the video
	 * display hardware, or a negative number if not known or none being
	 * received.
	 */
	public double getVideoPlaybackAverageRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoPlaybackAverageRate(nativeThis);
	}
	private native double nativeGetVideoPlaybackAverageRate(int thisPtr);

	/**
	 * The resolution constraint on what can be sent.
	 */
	public int getTransmitResolutionConstraint() 	{ 
		// The constraint comes back as a raw int from native code, with no interpretation on the
		// Java side.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetTransmitResolutionConstraint(nativeThis);
	}
	private native int nativeGetTransmitResolutionConstraint(int thisPtr);

	/**
	 * The resolution constraint on what is being received.
	 */
	public int getReceiveResolutionConstraint() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetReceiveResolutionConstraint(nativeThis);
	}
	private native int nativeGetReceiveResolutionConstraint(int thisPtr);

	/**
	 * The video transmit width being locally sent, or 0 if none is being sent.
	 */
	public int getVideoTransmitWidth()				{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoTransmitWidth(nativeThis);
	}
	private native int nativeGetVideoTransmitWidth(int thisPtr);

	/**
	 * The video transmit height being locally sent, or 0 if none is being sent.
	 */
	public int getVideoTransmitHeight()			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoTransmitHeight(nativeThis);
	}
	private native int nativeGetVideoTransmitHeight(int thisPtr);

	/**
	 * The presentation video input source that is chosen.
	 */
	public String getPresentationVideoCaptureDevice() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureDevice(nativeThis);
	}
	private native String nativeGetPresentationVideoCaptureDevice(int thisPtr);
	
	/**
	 * The presentation video input source status.
	 */
	public VideoDeviceStatus getPresentationVideoCaptureDeviceStatus()		{
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureDeviceStatus(nativeThis);
	}
	private native VideoDeviceStatus nativeGetPresentationVideoCaptureDeviceStatus(int thisPtr);

	/**
	 * The presentation video capture width being locally sent
	 */
	public int getPresentationVideoCaptureWidth() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureWidth(nativeThis);
	}
	private native int nativeGetPresentationVideoCaptureWidth(int thisPtr);

	/**
	 * The presentation video capture height being locally sent
	 */
	public int getPresentationVideoCaptureHeight() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureHeight(nativeThis);
	}
	private native int nativeGetPresentationVideoCaptureHeight(int thisPtr);

	/**
	 * The presentation video capture input format's picture aspect ratio (numerator).
	 */
	public int getPresentationVideoCapturePictureAspectRatioNum() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCapturePictureAspectRatioNum(nativeThis);
	}
	private native int nativeGetPresentationVideoCapturePictureAspectRatioNum(int thisPtr);

	/**
	 * The presentation video capture input format's picture aspect ratio (denominator).
	 */
	public int getPresentationVideoCapturePictureAspectRatioDenom() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCapturePictureAspectRatioDenom(nativeThis);
	}
	private native int nativeGetPresentationVideoCapturePictureAspectRatioDenom(int thisPtr);

	/**
	 * The presentation video capture nominal rate being sent, or a value less than zero 
	 * if unknown.
	 */
	public double getPresentationVideoCaptureNominalRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureNominalRate(nativeThis);
	}
	private native double nativeGetPresentationVideoCaptureNominalRate(int thisPtr);

	/**
	 * The presentation video capture rate being sent as measured by the operating system's
	 * clock, or a negative value if not known.
	 */
	public double getPresentationVideoCaptureCurrentRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureCurrentRate(nativeThis);
	}
	private native double nativeGetPresentationVideoCaptureCurrentRate(int thisPtr);

	/**
	 * The presentation video capture rate being sent as measured by the video capture hardware
	 * clock, or a negative value if not known.
	 */
	public double getPresentationVideoCaptureAverageRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoCaptureAverageRate(nativeThis);
	}
	private native double nativeGetPresentationVideoCaptureAverageRate(int thisPtr);

	/**
	 * The video playback method being used to display presentation video being
	 * received, for example "Direct X", "OpenGL", or "Quicktime".
	 */
	public String getPresentationVideoPlaybackMethod() 		{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackMethod(nativeThis);
	}
	private native String nativeGetPresentationVideoPlaybackMethod(int thisPtr);

	/**
	 * The presentation video play back width being received, or 0 if
	 * none is being received.
	 */
	public int getPresentationVideoPlaybackWidth() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackWidth(nativeThis);
	}
	private native int nativeGetPresentationVideoPlaybackWidth(int thisPtr);

	/**
	 * The presentation video play back height being received, or 0 if none
	 * is being received.
	 */
	public int getPresentationVideoPlaybackHeight() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackHeight(nativeThis);
	}
	private native int nativeGetPresentationVideoPlaybackHeight(int thisPtr);

	/**
	 * The presentation input video playback format's picture aspect ratio (numerator).
	 */
	public int getPresentationVideoPlaybackPictureAspectRatioNum() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackPictureAspectRatioNum(nativeThis);
	}
	private native int nativeGetPresentationVideoPlaybackPictureAspectRatioNum(int thisPtr);

	/**
	 * The presentation input video playback format's picture aspect ratio (denominator).
	 */
	public int getPresentationVideoPlaybackPictureAspectRatioDenom() { 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackPictureAspectRatioDenom(nativeThis);
	}
	private native int nativeGetPresentationVideoPlaybackPictureAspectRatioDenom(int thisPtr);

	/**
	 * The presentation video play back rate being received, or a negative value if none
	 * is being received.
	 */
	public double getPresentationVideoPlaybackCurrentRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackCurrentRate(nativeThis);
	}
	private native double nativeGetPresentationVideoPlaybackCurrentRate(int thisPtr);

	/**
	 * The presentation video play back rate being received as measured by the 
	 * video display hardware's clock, or a negative value if unknown or none
	 * being received.
	 */
	public double getPresentationVideoPlaybackAverageRate() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoPlaybackAverageRate(nativeThis);
	}
	private native double nativeGetPresentationVideoPlaybackAverageRate(int thisPtr);

	/**
	 * The presentation resolution constraint on what can be sent.
	 */
	public int getPresentationTransmitResolutionConstraint() 	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationTransmitResolutionConstraint(nativeThis);
	}
	private native int nativeGetPresentationTransmitResolutionConstraint(int thisPtr);

	/**
	 * The presentation resolution constraint on what is being received.
	 */
	public int getPresentationReceiveResolutionConstraint()	{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationReceiveResolutionConstraint(nativeThis);
	}
	private native int nativeGetPresentationReceiveResolutionConstraint(int thisPtr);

	/**
	 * The presentation video transmit width being locally sent, or 0 if none is being sent.
	 */
	public int getPresentationVideoTransmitWidth() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoTransmitWidth(nativeThis);
	}
	private native int nativeGetPresentationVideoTransmitWidth(int thisPtr);

	/**
	 * The presentation video transmit height being locally sent, or 0 if none is being sent.
	 */
	public int getPresentationVideoTransmitHeight() 			{ 
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetPresentationVideoTransmitHeight(nativeThis);
	}
	private native int nativeGetPresentationVideoTransmitHeight(int thisPtr);
	
	/**
	 * Information about received video.
	 */
	public MEVideoReceptionStatus getVideoReceptionStatus() {
		// The returned status object is built by native code. This class does not keep or release
		// it.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoReceptionStatus(nativeThis);
	}
	private native MEVideoReceptionStatus nativeGetVideoReceptionStatus(int thisPtr);

	/**
	 * Information about received audio.
	 */
	public MEAudioReceptionStatus getAudioReceptionStatus() {
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAudioReceptionStatus(nativeThis);
	}
	private native MEAudioReceptionStatus nativeGetAudioReceptionStatus(int thisPtr);
	/**
	 * Returns the video capture format as a string. For example: "1280x720@10.00" for 720p captured at 10 fps.
	 * If it is unknown, then a blank string is returned.
	 */
	public String getVideoCaptureFormat() {
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetVideoCaptureFormat(nativeThis);
	}
	private native String nativeGetVideoCaptureFormat(int thisPtr);
	
	/**
	 * The number of resets/reinitializations performed by the Echo Canceler.
	 */
	public int getAECResets() {
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetAECResets(nativeThis);
	}
	private native int nativeGetAECResets(int thisPtr);

	/**
	 * The echo attenuation in dB. Large values mean the echo is attenuated more. A value of zero means that there is
	 * no echo cancellation (speaker echo is completely heard).
	 */
	public double getEchoAttenuation() {
		// The value is in dB. For example, 0 means no cancellation at all, and 30 means the echo
		// is reduced by 30 dB.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetEchoAttenuation(nativeThis);
	}
	private native double nativeGetEchoAttenuation(int thisPtr);

	/**
	 * The AEC residual echo measurement.
	 */
	public double getResidualEcho() {
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetResidualEcho(nativeThis);
	}
	private native double nativeGetResidualEcho(int thisPtr);

	/**
	 * The AEC echo coupling measure. Large values indicate that the speaker/microphone system can pick up
	 * substantial echo.
	 */
	public double getEchoCoupling() {
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetEchoCoupling(nativeThis);
	}
	private native double nativeGetEchoCoupling(int thisPtr);

	/**
	 * The audio level of microphone input in dB.
	 */
	public double getMicAudioLevel() {
		// The level is in dB as returned from native code. No clamping or scaling is applied here.
		if (nativeThis == 0) 
			throw new AlreadyReleased();
		return nativeGetMicAudioLevel(nativeThis);
	}
	private native double nativeGetMicAudioLevel(int thisPtr);
};
