/*
 * Selects among three SIP compatibility modes coded 0 to 2, and exposes their names so a
 * ListPreference can save the chosen mode as text that GetObjectByName turns back into a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPCompatibilityMode
{
	DVCM_Standard				(0),		// SIP compatibility mode - standard
	DVCM_LyncServer				(1),		// SIP compatibility mode - Lync server
	DVCM_PresentationOnly		(2),		// SIP compatibility mode - supporting conferencing API only in presentation mode
	;

	private int value;


	DVSIPCompatibilityMode(int value)
	{
		this.value	= value;
	}


	/**
	 * Returns the declared code, which here equals the constant's ordinal: 0 for DVCM_Standard up
	 * to 2 for DVCM_PresentationOnly.
	 */
	public int GetValue()
	{
		return value;
	}

	
	public static DVSIPCompatibilityMode GetObjectByName(String name)
	{
        return Enum.valueOf(DVCM_Standard.getDeclaringClass(), name);
    }
	
	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		String[]	entities	= new String[3];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVCM_Standard";
		entities[entityIndex++]	= "DVCM_LyncServer";
		entities[entityIndex  ]	= "DVCM_PresentationOnly";

		return entities;
	}
}
