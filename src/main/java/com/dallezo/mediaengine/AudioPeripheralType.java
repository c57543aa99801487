/*
 * Names the audio routes, each with a fixed int code from 0 to 4 that matches its declaration
 * order, and converts between constant names and the entries of a preference list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum AudioPeripheralType
{
  HANDSET(0),
  SPEAKERPHONE(1),
  HEADSET(2),
  BLUETOOTH(3),
  AUDIO_FILE_SOURCE(4);

  private int value;

  private AudioPeripheralType( int value ) 
  {
      this.value = value;
  }

  public int GetValue() {
      return value; 
  }

  public static AudioPeripheralType GetObjectByName( String name ) {  
      // Enum.valueOf needs the exact constant name: "HEADSET" gives HEADSET, while "headset" or an
      // unknown name throws IllegalArgumentException.
      return Enum.valueOf( AudioPeripheralType.HANDSET.getDeclaringClass(), name );      
  }

  public static void FillListPreference(ListPreference LP) {
      String[] allValues = getEntitiesNames();

      // Entries and entry values are both the constant names, so a stored preference string can go
      // straight back through GetObjectByName.
      LP.setEntries(allValues);
      LP.setEntryValues( allValues );
  }

  public static String[] getEntitiesNames()
  {
     String[] namesStr = new String[5];

     int index = 0;
     namesStr[index++] =  "HANDSET";
     namesStr[index++] =  "SPEAKERPHONE";
     namesStr[index++] =  "HEADSET";
     namesStr[index++] =  "BLUETOOTH";
     namesStr[index++] =  "AUDIO_FILE_SOURCE";

     return namesStr;
  };
}
