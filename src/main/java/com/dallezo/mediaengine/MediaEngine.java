/*
 * Declares the top-level engine object. It is initialized with a profile string and ended by
 * terminate, hands out the debug logging, licensing, endpoint and hardware capability objects, and
 * reports version and remote-mode settings.
 */
package com.dallezo.mediaengine;

public interface MediaEngine extends MediaEngineObject
{
	public void initialize(String profile);
	public void terminate();
	
	public DebugLogging getDebugLogging();
	public String getVersion();
	public String getBuildDate();
	public String getApplicationProfile();
	public MediaEngineMode getRemoteModeConstraint();
	public void setRemoteModeConstraint( MediaEngineMode value );
	public DVRemoteMode getRemoteMode();
	public Licensing getLicensing();
	public boolean isModeAllowed( MediaEngineMode value );
	public Endpoint getEndpoint();
	public HardwareCaps getHardwareCaps();
}
