/*
 * Gives the started and stopped states of a participant's own video broadcast the codes 0 and 1,
 * and exposes their names for a ListPreference whose stored values GetObjectByName can turn back
 * into constants.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Status of broadcasting participant's own video
 */
public enum DVParticipantVideoBroadcastState
{
	DVPVBS_Started	(0),
	DVPVBS_Stopped	(1),
	;

	private int value;


	DVParticipantVideoBroadcastState(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}


	public static DVParticipantVideoBroadcastState GetObjectByName(String name)
	{
        return Enum.valueOf(DVPVBS_Started.getDeclaringClass(), name);
    }


	/**
	 * Entries and entry values are the same strings, so the displayed label is also the saved
	 * value.
	 */
	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}


	public static String[] getEntitiesNames()
	{
		String[]	entities	= new String[2];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPVBS_Started";
		entities[entityIndex  ]	= "DVPVBS_Stopped";

		return entities;
	}
}
