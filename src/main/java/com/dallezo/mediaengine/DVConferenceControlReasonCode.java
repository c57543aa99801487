/*
 * Enumerates result codes for conference control requests, each with an int code, and offers
 * lookup by name plus names for an Android ListPreference. The codes come in three blocks, 0 to 3,
 * 200 to 201 and 400 to 408, so ordinal and code differ after the first four constants.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceControlReasonCode {
  DVCCLRC_Success(0),
  DVCCLRC_Err(1),
  DVCCLRC_Err_UnexpectedResponse(2),
  DVCCLRC_Err_Unauthorized(3),
  /**
   * Ordinal 4 but code 200; results that are stored or compared go through GetValue.
   */
  DVCCLRC_OtherFailure(200),
  DVCCLRC_ConferenceDoesntExist(201),
  /**
   * The block of codes from 400 starts here; DVCCLRC_InvalidDeviceState has ordinal 6 and code
   * 400.
   */
  DVCCLRC_InvalidDeviceState(400),
  DVCCLRC_InvalidDeviceId(401),
  DVCCLRC_InvalidCallId(402),
  DVCCLRC_InvalidCalledDeviceId(403),
  DVCCLRC_InvalidCallingDeviceId(404),
  DVCCLRC_InvalidMonitorCrossRefId(405),
  DVCCLRC_ServiceNotSupported(406),
  DVCCLRC_PrivilegeViolationSpecifiedDevice(407),
  DVCCLRC_InvalidParameterValue(408),
  ;
  
  private DVConferenceControlReasonCode(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVConferenceControlReasonCode GetObjectByName(String name) {
    // An unknown or differently cased name throws IllegalArgumentException.
    return valueOf(DVCCLRC_Success.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // Fifteen slots for the 4 + 2 + 9 constants across the three blocks.
    final String names[] = new String[15];
    int idxNames = 0;
    names[idxNames++] = "DVCCLRC_Success";
    names[idxNames++] = "DVCCLRC_Err";
    names[idxNames++] = "DVCCLRC_Err_UnexpectedResponse";
    names[idxNames++] = "DVCCLRC_Err_Unauthorized";
    names[idxNames++] = "DVCCLRC_OtherFailure";
    names[idxNames++] = "DVCCLRC_ConferenceDoesntExist";
    names[idxNames++] = "DVCCLRC_InvalidDeviceState";
    names[idxNames++] = "DVCCLRC_InvalidDeviceId";
    names[idxNames++] = "DVCCLRC_InvalidCallId";
    names[idxNames++] = "DVCCLRC_InvalidCalledDeviceId";
    names[idxNames++] = "DVCCLRC_InvalidCallingDeviceId";
    names[idxNames++] = "DVCCLRC_InvalidMonitorCrossRefId";
    names[idxNames++] = "DVCCLRC_ServiceNotSupported";
    names[idxNames++] = "DVCCLRC_PrivilegeViolationSpecifiedDevice";
    names[idxNames++] = "DVCCLRC_InvalidParameterValue";
    return names;
  }

  
  private int value;
}
