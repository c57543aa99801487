/*
 * Declares the controls for local audio and video. These cover mute states, microphone gain and
 * echo cancellation, choice of audio peripheral and camera, file paths to use as audio or video
 * sources, and how preview and remote video are shown.
 */
package com.dallezo.mediaengine;

public interface MediaControls extends MediaEngineObject
{
	//Audio
	public int getAverageSpeechLevel();
	public boolean getMicrophoneAcquired();
	public boolean getAudioInputMute();
	public void setAudioInputMute( boolean value );
	public boolean getAudioOutputMute();
	public void setAudioOutputMute( boolean value );
	public boolean getMicrophoneGainControl();
	public void setMicrophoneGainControl( boolean value );
	public boolean getAcousticEchoCancellation();
	public void setAcousticEchoCancellation( boolean value );
	public void setAECDefault( boolean value );
	public AudioPeripheralType getCurrentAudioPeripheral();
	/**
	 * Lets a caller test a peripheral type before passing it to selectAudioPeripheral.
	 */
	public boolean isAudioPeripheralAvailable(AudioPeripheralType audioPeripheralType);
	public void selectAudioPeripheral(AudioPeripheralType audioPeripheralType);
	
	public void setAudioSourceFile(String audiofile);
	
	//Video
	public boolean getCameraAcquired();
	public boolean getStartCallsWithVideoMuteOn();
	public void setStartCallsWithVideoMuteOn( boolean value );
	public boolean getVideoMute();
	public void setVideoMute( boolean value );
	
	public void setVideoSourceFile( String videofile );
	
	public DVVideoRenderingMode getVideoRenderingMode();
	public void setVideoRenderingMode( DVVideoRenderingMode value );
	public WindowHandles getPreviewWindowHandles();
	public boolean getCenterRemoteVideo();
	public void setCenterRemoteVideo( boolean value );
	public CameraType getCurrentCamera();
	/**
	 * Lets a caller test a camera type before passing it to selectCamera.
	 */
	public boolean isCameraAvailable(CameraType cameraType);
	public void selectCamera(CameraType cameraType);
	public int getOrientation();
	public void setOrientation( int value );
}
