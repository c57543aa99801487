/*
 * Wraps an integer handle to a native media-controls object and forwards each MediaControls call
 * to a private native method, with that handle as the first argument. The handle lives in
 * nativeThis. Every public method except release checks it first and throws AlreadyReleased when
 * it is zero, so no native method here gets a zero handle. release hands the handle to
 * nativeRelease and then zeroes it, so later release calls do nothing and later property calls
 * throw. The getters and setters are independent pairs and can be called in any order while the
 * handle is nonzero.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.AudioPeripheralType;
import com.dallezo.mediaengine.CameraType;
import com.dallezo.mediaengine.DVVideoRenderingMode;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.WindowHandles;

class MediaControlsImpl implements MediaControls
{
	/**
	 * Native handle shared by every method: nonzero means live, zero means released or never
	 * assigned. Nothing in this class assigns it, so it must hold a nonzero handle before any
	 * accessor is called, or the first call throws AlreadyReleased.
	 */
	protected int nativeThis;

	@Override
	protected void finalize()
	{
		// finalize() and an explicit release() can both reach this; release() clears the handle,
		// so nativeRelease sees it once.
		release();
	}

	@Override
	public void release() {
		// Because of this check, release can run more than once: a second call finds zero and
		// skips nativeRelease, so the native object is freed at most once per handle.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			// The handle is cleared only after nativeRelease has used it. From then on every
			// accessor throws instead of passing a freed handle to native code.
			nativeThis = 0;
		}
	}

	/**
	 * The WindowHandles object is whatever the native side builds; this wrapper adds only the
	 * released check.
	 */
	@Override
	public WindowHandles getPreviewWindowHandles() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetPreviewWindowHandles(nativeThis);
	}

	@Override
	public void setVideoSourceFile(String videoFile) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The path string is passed on unchanged; null or empty values are not screened on the
		// Java side.
		nativeSetVideoSourceFile(nativeThis, videoFile);
	}

	@Override
	public boolean getAudioInputMute() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetAudioInputMute(nativeThis);
	}

	@Override
	public void setAudioInputMute(boolean audioInputMute) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Setters here only forward the flag; any effect on the device or the stream happens in
		// native code, and nothing is cached in Java.
		nativeSetAudioInputMute(nativeThis, audioInputMute);
	}

	@Override
	public boolean getAudioOutputMute() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetAudioOutputMute(nativeThis);
	}

	@Override
	public void setAudioOutputMute(boolean audioOutputMute) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetAudioOutputMute(nativeThis, audioOutputMute);
	}

	@Override
	public boolean getVideoMute() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetVideoMute(nativeThis);
	}

	@Override
	public void setVideoMute(boolean videoMute) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetVideoMute(nativeThis, videoMute);
	}

	/**
	 * Read-only: this class has no setter for either acquired flag, so these only report native
	 * state.
	 */
	@Override
	public boolean getMicrophoneAcquired() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetMicrophoneAcquired(nativeThis);
	}

	@Override
	public boolean getCameraAcquired() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetCameraAcquired(nativeThis);
	}

	@Override
	public boolean getStartCallsWithVideoMuteOn() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// A stored preference, read back from native code rather than kept in a Java field.
		return nativeGetStartCallsWithVideoMuteOn(nativeThis);
	}

	@Override
	public void setStartCallsWithVideoMuteOn(boolean startCallsWithVideoMuteOn) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetStartCallsWithVideoMuteOn(nativeThis, startCallsWithVideoMuteOn);
	}

	@Override
	public int getOrientation() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetOrientation(nativeThis);
	}

	@Override
	public void setOrientation(int orientation) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The int is forwarded with no range check, so any value reaches native code.
		nativeSetOrientation(nativeThis, orientation);
	}

	@Override
	public DVVideoRenderingMode getVideoRenderingMode() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetVideoRenderingMode(nativeThis);
	}

	@Override
	public void setVideoRenderingMode(DVVideoRenderingMode videoRenderingMode) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// The enum constant crosses to native code as-is; null is not rejected here.
		nativeSetVideoRenderingMode(nativeThis, videoRenderingMode);
	}

	@Override
	public boolean getAcousticEchoCancellation() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetAcousticEchoCancellation(nativeThis);
	}

	@Override
	public void setAcousticEchoCancellation(boolean acousticEchoCancellation) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetAcousticEchoCancellation(nativeThis, acousticEchoCancellation);
	}

	@Override
	public boolean getCenterRemoteVideo() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetCenterRemoteVideo(nativeThis);
	}

	@Override
	public void setCenterRemoteVideo(boolean centerRemoteVideo) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetCenterRemoteVideo(nativeThis, centerRemoteVideo);
	}

	@Override
	public void setAudioSourceFile(String audioFile) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetAudioSourceFile(nativeThis, audioFile);
	}

	@Override
	public boolean getMicrophoneGainControl() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetMicrophoneGainControl(nativeThis);
	}

	@Override
	public void setMicrophoneGainControl(boolean microphoneGainControl) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSetMicrophoneGainControl(nativeThis, microphoneGainControl);
	}

	/**
	 * Read-only level with no setter in this class, returned as the native side computes it.
	 */
	@Override
	public int getAverageSpeechLevel() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetAverageSpeechLevel(nativeThis);
	}

	@Override
	public void setAECDefault(boolean enable) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// This has no matching getter in this wrapper; the result of the default can only be seen
		// through getAcousticEchoCancellation.
		nativeSetAECDefault(nativeThis, enable);
	}

	@Override
	public CameraType getCurrentCamera() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetCurrentCamera(nativeThis);
	}

	@Override
	public boolean isCameraAvailable(CameraType cameraType) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Lets callers test a CameraType before passing it to selectCamera; the two calls are
		// independent, and selectCamera does not consult this one.
		return nativeIsCameraAvailable(nativeThis, cameraType);
	}

	@Override
	public void selectCamera(CameraType cameraType) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSelectCamera(nativeThis, cameraType);
	}

	@Override
	public AudioPeripheralType getCurrentAudioPeripheral() {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		return nativeGetCurrentAudioPeripheral(nativeThis);
	}

	@Override
	public boolean isAudioPeripheralAvailable(AudioPeripheralType peripheralType) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		// Same pattern as the camera trio: query current, test availability, then select, each a
		// separate native call.
		return nativeIsAudioPeripheralAvailable(nativeThis, peripheralType);
	}

	@Override
	public void selectAudioPeripheral(AudioPeripheralType peripheralType) {
		if (nativeThis == 0) {
			throw new AlreadyReleased();
		}
		nativeSelectAudioPeripheral(nativeThis, peripheralType);
	}

	/**
	 * Each native method takes the handle as an explicit argument instead of reading the field, so
	 * only the public wrappers decide whether a call may proceed. Under JNI, calling one before
	 * its library is loaded throws UnsatisfiedLinkError.
	 */
	private native void nativeRelease(int nativeThis);

	private native WindowHandles nativeGetPreviewWindowHandles(int nativeThis);

	private native void nativeSetVideoSourceFile(int nativeThis, String videoFile);

	private native boolean nativeGetAudioInputMute(int nativeThis);

	private native void nativeSetAudioInputMute(int nativeThis, boolean audioInputMute);

	private native boolean nativeGetAudioOutputMute(int nativeThis);

	private native void nativeSetAudioOutputMute(int nativeThis, boolean audioOutputMute);

	private native boolean nativeGetVideoMute(int nativeThis);

	private native void nativeSetVideoMute(int nativeThis, boolean videoMute);

	private native boolean nativeGetMicrophoneAcquired(int nativeThis);

	private native boolean nativeGetCameraAcquired(int nativeThis);

	private native boolean nativeGetStartCallsWithVideoMuteOn(int nativeThis);

	private native void nativeSetStartCallsWithVideoMuteOn(int nativeThis, boolean startCallsWithVideoMuteOn);

	private native int nativeGetOrientation(int nativeThis);

	private native void nativeSetOrientation(int nativeThis, int orientation);

	private native DVVideoRenderingMode nativeGetVideoRenderingMode(int nativeThis);

	private native void nativeSetVideoRenderingMode(int nativeThis, DVVideoRenderingMode videoRenderingMode);

	private native boolean nativeGetAcousticEchoCancellation(int nativeThis);

	private native void nativeSetAcousticEchoCancellation(int nativeThis, boolean acousticEchoCancellation);

	private native boolean nativeGetCenterRemoteVideo(int nativeThis);

	private native void nativeSetCenterRemoteVideo(int nativeThis, boolean centerRemoteVideo);

	private native void nativeSetAudioSourceFile(int nativeThis, String audioFile);

	private native boolean nativeGetMicrophoneGainControl(int nativeThis);

	private native void nativeSetMicrophoneGainControl(int nativeThis, boolean microphoneGainControl);

	private native int nativeGetAverageSpeechLevel(int nativeThis);

	private native void nativeSetAECDefault(int nativeThis, boolean enable);

	private native CameraType nativeGetCurrentCamera(int nativeThis);

	private native boolean nativeIsCameraAvailable(int nativeThis, CameraType cameraType);

	private native void nativeSelectCamera(int nativeThis, CameraType cameraType);

	private native AudioPeripheralType nativeGetCurrentAudioPeripheral(int nativeThis);

	private native boolean nativeIsAudioPeripheralAvailable(int nativeThis, AudioPeripheralType peripheralType);

	private native void nativeSelectAudioPeripheral(int nativeThis, AudioPeripheralType peripheralType);
}
