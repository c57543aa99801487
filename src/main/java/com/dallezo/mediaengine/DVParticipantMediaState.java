/*
 * Lists seven participant media states coded 0 to 6, such as active, on hold, muted and one-way
 * send or receive. The names fill an Android list preference as both labels and stored values,
 * GetObjectByName maps a stored name back to its state, and GetValue gives the numeric code.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVParticipantMediaState
{
	DVPMS_Inactive(0),
	DVPMS_Active(1),
	DVPMS_OnHold(2),
	DVPMS_Muted(3),
	DVPMS_VideoPaused(4),
	DVPMS_RecvOnly(5),
	DVPMS_SendOnly(6);

    private int value;
    DVParticipantMediaState( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVParticipantMediaState GetObjectByName(String name)
	{
		// The lookup is by exact name; unknown text throws IllegalArgumentException.
		return DVParticipantMediaState.valueOf(DVPMS_Inactive.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// The seven slots match the seven states, listed below in code order from 0 to 6.
		String names[] = new String[7];
		
		int index=0;

		names[index++] = DVPMS_Inactive.toString();
		names[index++] = DVPMS_Active.toString();
		names[index++] = DVPMS_OnHold.toString();
		names[index++] = DVPMS_Muted.toString();
		names[index++] = DVPMS_VideoPaused.toString();
		names[index++] = DVPMS_RecvOnly.toString();
		names[index++] = DVPMS_SendOnly.toString();
		
		return names;
    }

};
