/*
 * Lists three choices, coded 0 to 2, for where a newly found device is placed in a priority order.
 * The names fill an Android list preference as both labels and stored values, and GetObjectByName
 * maps a stored choice back to its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVNewDevicePriorityPolicy
{
	DVNDPP_LeaveUnassigned(0),
	DVNDPP_PrioritizeLast(1),
	DVNDPP_PrioritizeFirst(2);

    private int value;
    DVNewDevicePriorityPolicy( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVNewDevicePriorityPolicy GetObjectByName(String name)
	{
		// An unrecognised name throws IllegalArgumentException.
		return DVNewDevicePriorityPolicy.valueOf(DVNDPP_LeaveUnassigned.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// The three slots match the three constants.
		String names[] = new String[3];
		
		int index=0;

		names[index++] = DVNDPP_LeaveUnassigned.toString();
		names[index++] = DVNDPP_PrioritizeLast.toString();
		names[index++] = DVNDPP_PrioritizeFirst.toString();
		
		return names;
    }

};
