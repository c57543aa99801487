/*
 * Declares a mailbox view with its state and reason, enabled flag, mailbox URIs, and
 * per-message-type counts and waiting flags, plus one call to change its settings.
 */
package com.dallezo.mediaengine;

public interface MWIMailbox extends MediaEngineObject
{
	public DVMailboxState getState();
	public DVMailboxStateReason getStateReason();
	public boolean getEnabled();
	public String getMailboxURI();
	public String getPreferredMailboxURI();
	/**
	 * The returned summary is itself a MediaEngineObject with its own release().
	 */
	public MessagesSummary getMessagesSummary( DVMessageType messageType );
	public boolean isMessageWaiting( DVMessageType messageType );
	
	//Settings Modifiers
	public void setMailboxSettings( boolean enabled, String mailboxDirectory );
}
