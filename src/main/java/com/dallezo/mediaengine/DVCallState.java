/*
 * Enumerates call states, each carrying a fixed int code, and lets Android settings screens list
 * them by name. A ListPreference filled by FillListPreference stores a constant's name as its
 * value, and GetObjectByName turns that stored string back into the constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallState {
  /**
   * Codes here run from 0 through 15 in declaration order, so each code currently equals the
   * constant's ordinal.
   */
  DVCS_INVALID(0),
  DVCS_IDLE(1),
  DVCS_CALL_PREPARING(2),
  DVCS_CALL_INVITING(3),
  DVCS_CALL_RINGING(4),
  DVCS_RECV_RINGING(5),
  DVCS_RECV_PREPARING(6),
  DVCS_RECV_ACCEPTING(7),
  DVCS_ESTABLISHED(8),
  DVCS_MODE_PREPARING(9),
  DVCS_MODE_OFFERING(10),
  DVCS_MODE_REPLYING(11),
  DVCS_TRANSFER_IN_PROGRESS(12),
  DVCS_TRANSFER_OFFERED(13),
  DVCS_TRANSFER_ACCEPTED(14),
  DVCS_FINISHED(15),
  ;
  
  private DVCallState(int value) {
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVCallState GetObjectByName(String name) {
    // Enum.valueOf needs the exact, case-sensitive constant name; an unknown name throws
    // IllegalArgumentException and a null name throws NullPointerException.
    return valueOf(DVCS_INVALID.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // The size 16 must equal the number of constants declared above.
    final String names[] = new String[16];
    int idxNames = 0;
    names[idxNames++] = "DVCS_INVALID";
    names[idxNames++] = "DVCS_IDLE";
    names[idxNames++] = "DVCS_CALL_PREPARING";
    names[idxNames++] = "DVCS_CALL_INVITING";
    names[idxNames++] = "DVCS_CALL_RINGING";
    names[idxNames++] = "DVCS_RECV_RINGING";
    names[idxNames++] = "DVCS_RECV_PREPARING";
    names[idxNames++] = "DVCS_RECV_ACCEPTING";
    names[idxNames++] = "DVCS_ESTABLISHED";
    names[idxNames++] = "DVCS_MODE_PREPARING";
    names[idxNames++] = "DVCS_MODE_OFFERING";
    names[idxNames++] = "DVCS_MODE_REPLYING";
    names[idxNames++] = "DVCS_TRANSFER_IN_PROGRESS";
    names[idxNames++] = "DVCS_TRANSFER_OFFERED";
    names[idxNames++] = "DVCS_TRANSFER_ACCEPTED";
    names[idxNames++] = "DVCS_FINISHED";
    return names;
  }

  
  private int value;
}
