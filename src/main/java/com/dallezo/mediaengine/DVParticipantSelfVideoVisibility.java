/*
 * Lists the two visibility states of a participant's own transmitted video with codes 0 and 1,
 * plus name lookup and ListPreference filling that share the same constant names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Visibility options of a participant's currently transmitted video stream
 */
public enum DVParticipantSelfVideoVisibility
{
	DVPSVV_Visible		(0),
	DVPSVV_Invisible	(1),
	;

	private int value;


	DVParticipantSelfVideoVisibility(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}


	public static DVParticipantSelfVideoVisibility GetObjectByName(String name)
	{
        return Enum.valueOf(DVPSVV_Visible.getDeclaringClass(), name);
    }

	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		// Size 2 matches the two constants; each new constant needs both a larger array and its
		// name added here.
		String[]	entities	= new String[2];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPSVV_Visible";
		entities[entityIndex  ]	= "DVPSVV_Invisible";

		return entities;
	}
}
