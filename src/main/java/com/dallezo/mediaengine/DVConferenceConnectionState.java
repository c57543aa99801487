/*
 * Lists the conference connection states with codes 0 to 8 that equal their ordinals, plus lookup
 * by name and ListPreference filling from the constant names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceConnectionState {
  DVCCS_Invalid(0),
  DVCCS_InitializationPending(1),
  DVCCS_Initializing(2),
  DVCCS_AcceptPending(3),
  DVCCS_Accepting(4),
  DVCCS_Connecting(5),
  DVCCS_Active(6),
  DVCCS_Finished(7),
  /**
   * DVCCS_NumStates has code 8, the count of the states declared before it, yet it is still a full
   * constant: it appears in values() and in the name list.
   */
  DVCCS_NumStates(8),
  ;
  
  private DVConferenceConnectionState(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVConferenceConnectionState GetObjectByName(String name) {
    return valueOf(DVCCS_Invalid.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // Nine slots, including DVCCS_NumStates.
    final String names[] = new String[9];
    int idxNames = 0;
    names[idxNames++] = "DVCCS_Invalid";
    names[idxNames++] = "DVCCS_InitializationPending";
    names[idxNames++] = "DVCCS_Initializing";
    names[idxNames++] = "DVCCS_AcceptPending";
    names[idxNames++] = "DVCCS_Accepting";
    names[idxNames++] = "DVCCS_Connecting";
    names[idxNames++] = "DVCCS_Active";
    names[idxNames++] = "DVCCS_Finished";
    names[idxNames++] = "DVCCS_NumStates";
    return names;
  }

  
  private int value;
}
