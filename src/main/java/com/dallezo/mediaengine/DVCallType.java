/*
 * Lists the three call types with int codes 0 to 2, and exposes their names for an Android
 * ListPreference, whose entries and stored values are both the constant name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallType {
  DVCT_Inbound(0),
  DVCT_Outbound(1),
  DVCT_Missed(2),
  ;
  
  private DVCallType(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVCallType GetObjectByName(String name) {
    return valueOf(DVCT_Inbound.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // Adding a constant means raising this size and adding a line below; a short array throws, and
    // a long one ends in nulls.
    final String names[] = new String[3];
    int idxNames = 0;
    names[idxNames++] = "DVCT_Inbound";
    names[idxNames++] = "DVCT_Outbound";
    names[idxNames++] = "DVCT_Missed";
    return names;
  }

  
  private int value;
}
