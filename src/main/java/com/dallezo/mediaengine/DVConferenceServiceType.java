/*
 * Names the two conference service types, codes 0 and 1, and supplies their names to an Android
 * ListPreference, whose stored value GetObjectByName can turn back into a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceServiceType {
  DVCST_CSTA(0),
  DVCST_Lync(1),
  ;
  
  private DVConferenceServiceType(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVConferenceServiceType GetObjectByName(String name) {
    return valueOf(DVCST_CSTA.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // Two slots, one per constant, in declaration order.
    final String names[] = new String[2];
    int idxNames = 0;
    names[idxNames++] = "DVCST_CSTA";
    names[idxNames++] = "DVCST_Lync";
    return names;
  }

  
  private int value;
}
