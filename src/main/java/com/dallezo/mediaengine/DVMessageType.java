/*
 * Lists four message kinds, each with the numeric code returned by GetValue, and puts their names
 * into an Android list preference. Because enum toString returns the constant name here, the value
 * the preference stores converts back through GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVMessageType
{
	DVMBT_Audio(0),
	DVMBT_Video(1),
	DVMBT_Message(2),
	DVMBT_Fax(3);

    private int value;
    DVMessageType( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVMessageType GetObjectByName(String name)
	{
		// Enum.valueOf needs the exact constant name; an unknown name throws
		// IllegalArgumentException and a null name throws NullPointerException.
		return DVMessageType.valueOf(DVMBT_Audio.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// The array size must equal the number of constants, or filling it below overruns the
		// array or leaves null slots.
		String names[] = new String[4];
		
		int index=0;

		names[index++] = DVMBT_Audio.toString();
		names[index++] = DVMBT_Video.toString();
		names[index++] = DVMBT_Message.toString();
		names[index++] = DVMBT_Fax.toString();
		
		return names;
    }

};
