package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Presentation lifecycle. The comments describe moving INACTIVE to STARTING to ACTIVE, then
 * STOPPING back to INACTIVE.
 */
public enum DVPresentationState
{
	DVPS_INACTIVE	(0),			// we reach inactive state once a token is received by presentation server
	DVPS_STOPPING	(1),			// stopping has started, it will reach inactive state after transmission of the token to end
	DVPS_STARTING	(2),			// starting has started, it will reach active state after the token gets transmitted
	DVPS_ACTIVE		(3),			// presentation layers are set
	;

	private int value;


	DVPresentationState(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}


	/**
	 * Exact-name lookup. An unknown name throws IllegalArgumentException.
	 */
	public static DVPresentationState GetObjectByName(String name)
	{
        return Enum.valueOf(DVPS_INACTIVE.getDeclaringClass(), name);
    }

	/**
	 * Constant names serve as both the shown entries and the stored values.
	 */
	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		// The size must equal the 4 constants, kept in declaration order.
		String[]	entities	= new String[4];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPS_INACTIVE";
		entities[entityIndex++]	= "DVPS_STOPPING";
		entities[entityIndex++]	= "DVPS_STARTING";
		entities[entityIndex  ]	= "DVPS_ACTIVE";

		return entities;
	}
}
