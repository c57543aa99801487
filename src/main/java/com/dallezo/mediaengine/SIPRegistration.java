/*
 * Declares a MediaEngineObject holding one SIP registration's settings and status. Settings are
 * read through separate getters but written together by setSIPRegistration. enable, disable and
 * registerNow act on the registration, while getState, getReasonCode and getSIPResponseCode report
 * its outcome.
 */
package com.dallezo.mediaengine;

public interface SIPRegistration extends MediaEngineObject {

  public String getSIPRegistrarURL();
  public String getSIPAddressOfRecord();
  public String getSIPRegistrarUser();
  public Certificate getClientCertificate();
  public String getSIPRegistrarPassword();
  public int getRegistrationTimeout();
  public int getRefreshPeriod();
  public int getFailedRegistrationRetryTimeout();
  public boolean getBypassProxyForRegistration();
  public DVSIPRegistrationState getState();
  public int getSIPResponseCode();
  public Certificate getServerCertificate();
  public DVSIPRegistrationReasonCode getReasonCode();
  public String getMSSecurityTokenServiceURI();
  public void enable();
  public void disable();
  /**
   * Numeric and flag settings are boxed here, unlike the primitive getters, so callers can pass
   * null. The client certificate goes in as an ID string, while getClientCertificate returns a
   * Certificate.
   */
  public void setSIPRegistration(String SIPRegistrarURL,String SIPAddressOfRecord,String SIPRegistrarUser,String SIPRegistrarPassword,Integer RegistrationTimeout,Integer RefreshPeriod,Integer FailedRegistrationRetryTimeout,Boolean BypassProxyForRegistration,Boolean enabled,String MSSecurityTokenServiceURI,String ClientCertificateID);
  public void registerNow();
}
