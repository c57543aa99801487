/*
 * Declares a call participant: its identity and URI, whether it is the local user, its allowed
 * actions, call and media state, and SIP result code. It also declares the actions a caller can
 * take, such as hangup, mute, hold, self-video and broadcast control, layout changes, and
 * forwarding a click at a screen position.
 */
package com.dallezo.mediaengine;

public interface Participant extends MediaEngineObject
{
	//Info
	public String getID();
	public String getURI(); 
	public String getDisplayName();
	public boolean getIsSelf();
	public int getAllowedActions();
	public boolean isActionAllowed(int value);
	
	//State
	public DVParticipantState getState();
	public DVParticipantReasonCode getReasonCode();
	public DVParticipantMediaMode getMediaMode();
	public DVParticipantMediaState getMediaState();
	
	public int getSIPResultCode();
	
	public void enableTagging(boolean enabled);
	
	//Actions
	public void hangup();
	public void mute();
	public void unmute();
	public void hold();
	public void resume();
	public void remove();
	public void muteNotification( boolean audio, boolean video );
	
	//Self Video Controls
	public void hideSelfVideo();
	public void showSelfVideo();
	public DVParticipantSelfVideoVisibility getSelfVideoVisibility();
	
	//Video Broadcast Controls
	public void startVideoBroadcast();
	public void stopVideoBroadcast();
	public DVParticipantVideoBroadcastState getVideoBroadcastState();
	
	//Videos Layout
	public String getVideoLayout();
	public void modifyVideoLayout( String value );
	/**
	 * Changes one pane chosen by index rather than the whole layout string.
	 */
	public void modifyVideoLayoutPane( int paneIndex, String paneValue );

	public void click(int screenPosX, int screenPosY, int button, int modifiers);
}
