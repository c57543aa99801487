/*
 * Holds the four certificate retrieval states, codes 0 to 3, with lookup by name and a helper that
 * fills an Android ListPreference with the constant names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCertificateRetrievalState {
  DVCR_Disabled(0),
  DVCR_NotObtained(1),
  DVCR_Obtaining(2),
  DVCR_Obtained(3),
  ;
  
  private DVCertificateRetrievalState(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVCertificateRetrievalState GetObjectByName(String name) {
    return valueOf(DVCR_Disabled.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    // Entries and entry values get the same array, so what the preference shows is also what it
    // saves and what GetObjectByName accepts.
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    final String names[] = new String[4];
    int idxNames = 0;
    names[idxNames++] = "DVCR_Disabled";
    names[idxNames++] = "DVCR_NotObtained";
    names[idxNames++] = "DVCR_Obtaining";
    names[idxNames++] = "DVCR_Obtained";
    return names;
  }

  
  private int value;
}
