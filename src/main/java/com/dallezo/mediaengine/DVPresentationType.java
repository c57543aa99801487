/*
 * Names the kinds of screen content a presentation can capture, coded 0 to 4 with DVPT_UNKNOWN as
 * 0, and builds the matching name list for a ListPreference.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVPresentationType
{
	DVPT_UNKNOWN			(0),
	DVPT_MONITOR_CAPTURE	(1),
	DVPT_WINDOW_CAPTURE		(2),
	DVPT_AREA_CAPTURE		(3),
	DVPT_IMAGE_CAPTURE		(4),
	;

	private int value;


	DVPresentationType(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}

	
	/**
	 * Expects a stored constant name such as "DVPT_WINDOW_CAPTURE", not its code 2; passing "2"
	 * throws IllegalArgumentException.
	 */
	public static DVPresentationType GetObjectByName(String name)
	{
        return Enum.valueOf(DVPT_UNKNOWN.getDeclaringClass(), name);
    }

	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		String[]	entities	= new String[5];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPT_UNKNOWN";
		entities[entityIndex++]	= "DVPT_MONITOR_CAPTURE";
		entities[entityIndex++]	= "DVPT_WINDOW_CAPTURE";
		entities[entityIndex++]	= "DVPT_AREA_CAPTURE";
		entities[entityIndex  ]	= "DVPT_IMAGE_CAPTURE";

		return entities;
	}
}
