/*
 * Enumerates video device states, each with a fixed integer code from 0 to 4 that GetValue
 * returns. GetObjectByName maps an exact constant name back to its constant. FillListPreference
 * puts the names into an Android ListPreference as both entries and entry values.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum VideoDeviceStatus
{
	DVVDS_Unavailable(0), 
	DVVDS_Inoperable(1), 
	DVVDS_ReadyToUse(2),
	DVVDS_InUseByMediaEngine(3),
	DVVDS_InUseByAnotherProcess(4);
	
	
	private VideoDeviceStatus(int _value)
	{
		value = _value;
	}
	    
	public int GetValue()
	{
		return(value);
	}
	
    private int value;	
    
    static public VideoDeviceStatus GetObjectByName(String valName)
    {
    	// Enum.valueOf throws IllegalArgumentException for an unknown name and
    	// NullPointerException for null.
    	VideoDeviceStatus retVal = valueOf(DVVDS_Unavailable.getDeclaringClass(),valName); 
    	return retVal;
    }

   static public void FillListPreference(ListPreference pref) 
    {
      String[] names = VideoDeviceStatus.getEntitiesNames();
      pref.setEntries(names);
      pref.setEntryValues(names);
    }

  static public String[] getEntitiesNames() 
  {
	  // This hand-written list must match the constants above; a constant left out here won't
	  // appear in the preference.
	  String[] names = new String[]{"DVVDS_Unavailable",
			    		  		    "DVVDS_Inoperable",
			    		  		    "DVVDS_ReadyToUse",
			    		  		    "DVVDS_InUseByMediaEngine",
			    		  		    "DVVDS_InUseByAnotherProcess"};
	  
     return names;
  }
}
