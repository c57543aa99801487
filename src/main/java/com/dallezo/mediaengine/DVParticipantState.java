/*
 * Enumerates a participant's connection lifecycle states with codes 0 to 5, which here equal each
 * constant's ordinal, and fills a ListPreference with their names so a saved choice maps back
 * through GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVParticipantState
{
	DVPS_Pending			(0),
	DVPS_Connecting			(1),
	DVPS_Connected			(2),
	DVPS_Disconnecting		(3),
	DVPS_Disconnected		(4),
	DVPS_Undefined          (5),
	;

	private int value;


	DVParticipantState(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}

	
	/**
	 * Throws IllegalArgumentException for any text that is not exactly one of the six names listed
	 * in getEntitiesNames.
	 */
	public static DVParticipantState GetObjectByName(String name)
	{
        return Enum.valueOf(DVPS_Pending.getDeclaringClass(), name);
    }

	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		String[]	entities	= new String[6];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPS_Pending";
		entities[entityIndex++]	= "DVPS_Connecting";
		entities[entityIndex++]	= "DVPS_Connected";
		entities[entityIndex++]	= "DVPS_Disconnecting";
		entities[entityIndex++]	= "DVPS_Disconnected";
		entities[entityIndex  ]	= "DVPS_Undefined";

		return entities;
	}
}
