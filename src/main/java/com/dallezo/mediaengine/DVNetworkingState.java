/*
 * Models a two-state network status, up or down, with numeric codes 0 and 1. The names are offered
 * to an Android list preference as both labels and stored values, and GetObjectByName maps a
 * stored name back to its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVNetworkingState
{
	NetworkActive(0),
	NetworkDown(1);

    private int value;
    DVNetworkingState( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVNetworkingState GetObjectByName(String name)
	{
		// An unknown name throws IllegalArgumentException.
		return DVNetworkingState.valueOf(NetworkActive.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		String names[] = new String[2];
		
		int index=0;

		names[index++] = NetworkActive.toString();
		names[index++] = NetworkDown.toString();
		
		return names;
    }

};
