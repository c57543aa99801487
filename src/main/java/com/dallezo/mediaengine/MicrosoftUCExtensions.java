/*
 * Declares checks for whether audio/video and telephony are enabled, a test for emergency dial
 * strings, and dial string normalization.
 */
package com.dallezo.mediaengine;

public interface MicrosoftUCExtensions extends MediaEngineObject
{
	public boolean isAudioVideoEnabled();
	public boolean telephonyEnabled();
	public boolean isEmergencyDialString(String value);
	public String normalizeDialString(String value);
}
