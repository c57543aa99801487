/*
 * Names the video sources, each with an int code from 0 to 2 that equals its ordinal, and maps
 * names to constants and preference-list entries.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum CameraType
{
  FRONT(0),
  BACK(1),
  VIDEO_FILE_SOURCE(2);

  private int value;

  private CameraType( int value ) 
  {
      this.value = value;
  }

  public int GetValue() {
      return value; 
  }

  public static CameraType GetObjectByName( String name ) {  
      return Enum.valueOf( CameraType.FRONT.getDeclaringClass(), name );      
  }

  public static void FillListPreference(ListPreference LP) {
      String[] allValues = getEntitiesNames();

      LP.setEntries(allValues);
      LP.setEntryValues( allValues );
  }

  public static String[] getEntitiesNames()
  {
     // Written by hand: a new constant needs a larger array and its name added here in declaration
     // order.
     String[] namesStr = new String[3];

     int index = 0;
     namesStr[index++] =  "FRONT";
     namesStr[index++] =  "BACK";
     namesStr[index++] =  "VIDEO_FILE_SOURCE";

     return namesStr;
  };
}
