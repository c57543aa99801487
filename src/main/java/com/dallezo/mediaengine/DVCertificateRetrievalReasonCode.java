/*
 * Names the reason codes for a certificate retrieval, each with an int code from 0 to 7 in
 * declaration order, and feeds those names to an Android ListPreference.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCertificateRetrievalReasonCode {
  DVCR_Success(0),
  DVCR_Timeout(1),
  DVCR_AuthenticationFailed(2),
  DVCR_StsURINotDefined(3),
  DVCR_ServerError(4),
  DVCR_UnknownReason(5),
  DVCR_ServiceUnavailable(6),
  DVCR_NetworkReset(7),
  ;
  
  private DVCertificateRetrievalReasonCode(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVCertificateRetrievalReasonCode GetObjectByName(String name) {
    // The name is matched exactly against the constant names: "DVCR_Timeout" gives the constant
    // whose GetValue is 1, while an unlisted name throws IllegalArgumentException.
    return valueOf(DVCR_Success.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // Eight slots, one per constant.
    final String names[] = new String[8];
    int idxNames = 0;
    names[idxNames++] = "DVCR_Success";
    names[idxNames++] = "DVCR_Timeout";
    names[idxNames++] = "DVCR_AuthenticationFailed";
    names[idxNames++] = "DVCR_StsURINotDefined";
    names[idxNames++] = "DVCR_ServerError";
    names[idxNames++] = "DVCR_UnknownReason";
    names[idxNames++] = "DVCR_ServiceUnavailable";
    names[idxNames++] = "DVCR_NetworkReset";
    return names;
  }

  
  private int value;
}
