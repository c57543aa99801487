/*
 * Enumerates the remote-session modes coded 0 to 4, with DVRM_NONE as 0, and offers name lookup
 * plus ListPreference filling from a hand-written name list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVRemoteMode
{
	DVRM_NONE					(0),
	DVRM_PSEUDO_REMOTE			(1),
	DVRM_CITRIX_XENDESKTOP		(2),
	DVRM_CITRIX_XENAPP			(3),
	DVRM_HPRGS					(4),
	;

	private int value;


	DVRemoteMode(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}


	public static DVRemoteMode GetObjectByName(String name)
	{
        return Enum.valueOf(DVRM_NONE.getDeclaringClass(), name);
    }

	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		// The array holds exactly five names in declaration order; its size and contents must
		// change together with the constants.
		String[]	entities	= new String[5];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVRM_NONE";
		entities[entityIndex++]	= "DVRM_PSEUDO_REMOTE";
		entities[entityIndex++]	= "DVRM_CITRIX_XENDESKTOP";
		entities[entityIndex++]	= "DVRM_CITRIX_XENAPP";
		entities[entityIndex  ]	= "DVRM_HPRGS";

		return entities;
	}
}
