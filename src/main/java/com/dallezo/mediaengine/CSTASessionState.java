/*
 * Lists the CSTA session states from DVAS_INVALID to DVAS_FINISHED, each with an int code from 0
 * to 5. Each code equals the constant's ordinal, so DVAS_ESTABLISHED is 4. Names convert to
 * constants and fill preference lists.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum CSTASessionState
{
  DVAS_INVALID(0),
  DVAS_IDLE(1),
  DVAS_INVITING(2),
  DVAS_RECEIVING(3),
  DVAS_ESTABLISHED(4),
  DVAS_FINISHED(5);

  private int value;

  private CSTASessionState( int value ) 
  {
      this.value = value;
  }

  public int GetValue() {
      return value; 
  }

  public static CSTASessionState GetObjectByName( String name ) {  
      // Throws IllegalArgumentException for any string that is not an exact constant name.
      return Enum.valueOf( CSTASessionState.DVAS_INVALID.getDeclaringClass(), name );      
  }

  public static void FillListPreference(ListPreference LP) {
      String[] allValues = getEntitiesNames();

      LP.setEntries(allValues);
      LP.setEntryValues( allValues );
  }

  public static String[] getEntitiesNames()
  {
     // The array length and the names are written by hand, so adding a constant means growing this
     // array and adding its name in the same order.
     String[] namesStr = new String[6];

     int index = 0;
     namesStr[index++] =  "DVAS_INVALID";
     namesStr[index++] =  "DVAS_IDLE";
     namesStr[index++] =  "DVAS_INVITING";
     namesStr[index++] =  "DVAS_RECEIVING";
     namesStr[index++] =  "DVAS_ESTABLISHED";
     namesStr[index++] =  "DVAS_FINISHED";

     return namesStr;
  };
}
