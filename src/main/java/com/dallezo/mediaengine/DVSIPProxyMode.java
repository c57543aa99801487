package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * How SIP signaling chooses a proxy, with explicit numeric codes.
 */
public enum DVSIPProxyMode
{
	DVSPM_NoProxy				(0),		// proxy is not used for SIP signaling communication
	DVSPM_UseConfiguredProxy	(1),		// use the proxy configured on the "SIP Proxy configuration" section of the Account configuration
	DVSPM_UseAutomaticProxy		(2),		// use proxy auto configuration
	;

	private int value;


	DVSIPProxyMode(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}


	/**
	 * Exact-name lookup. An unknown name throws IllegalArgumentException, and null throws
	 * NullPointerException.
	 */
	public static DVSIPProxyMode GetObjectByName(String name)
	{
        return Enum.valueOf(DVSPM_NoProxy.getDeclaringClass(), name);
    }
	
	/**
	 * Names serve as both entries and values, so the stored string maps back through
	 * GetObjectByName.
	 */
	public static void FillListPreference(ListPreference list)
	{
		String[]	entities	= getEntitiesNames();
		list.setEntries			(entities);
		list.setEntryValues		(entities);
	}

	public static String[] getEntitiesNames()
	{
		// The size must equal the 3 constants.
		String[]	entities	= new String[3];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DVSPM_NoProxy";
		entities[entityIndex++]	= "DVSPM_UseConfiguredProxy";
		entities[entityIndex  ]	= "DVSPM_UseAutomaticProxy";

		return entities;
	}
}
