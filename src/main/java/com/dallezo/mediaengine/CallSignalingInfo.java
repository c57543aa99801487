package com.dallezo.mediaengine;

/**
 * The invite response and warning getters hold only the most recent INVITE exchange.
 */
public interface CallSignalingInfo extends MediaEngineObject 
{

	/** 
	 * Gets the SIP route.
	 */
	String getSIPRoute();
	
	/**
	 * Gets the remote SIP server.
	 */
	String getRemoteSIPServer();
	
	/**
	 * Gets the remote SIP user agent.
	 */
	String getRemoteSIPUserAgent();
	
	/**
	 * Gets the SIP via headers.
	 */
	String getSIPVias();
	
	/**
	 * Gets most recent INVITE response code.
	 */
	int getSIPInviteResponseCode();	

	/**
	 * Gets most recent INVITE response message.
	 */
	String getSIPInviteResponseMessage();
	
	/**
	 * Gets most recent INVITE warning code.
	 */
	int getSIPInviteWarningCode();	

	/**
	 * Gets most recent INVITE warning host.
	 */
	String getSIPInviteWarningHost();	

	/**
	 * Gets most recent INVITE warning message.
	 */
	String getSIPInviteWarningMessage();
	
	/**
	 * Gets the firewall traversal type detected.
	 */
	DVFirewallType getFirewallType();
	
	/**
	 * Gets the firewall traversal server.
	 */
	String getFirewallTraversalServer();
}
