/*
 * Declares a MediaEngineObject exposing a SOCKS proxy's enabled flag, server address and port as
 * getter/setter pairs.
 */
package com.dallezo.mediaengine;

public interface SOCKSProxy extends MediaEngineObject {

  public boolean getEnabled();
  public String getServerAddress();
  public void setServerAddress(String ServerAddress);
  public int getServerPort();
  public void setServerPort(int ServerPort);
  public void setEnabled(boolean enabled);
}
