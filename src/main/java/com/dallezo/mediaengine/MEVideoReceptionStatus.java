/*
 * Enumerates reasons incoming video is or is not received, with int codes 0 to 6. It supplies the
 * constant names to a single-choice preference, and GetObjectByName turns a stored name back into
 * a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MEVideoReceptionStatus
{
	MEVRS_GoodReception (0),
	MEVRS_NoVideoSession (1),
	MEVRS_VideoCodecMismatch (2),
	MEVRS_IncomingPacketsBlocked (3),
	MEVRS_HighPacketLoss (4),
	MEVRS_IntraFrameMissing (5),
	MEVRS_Interference (6);
	
	private int value;
	
	private MEVideoReceptionStatus( int value )
	{
		this.value = value;
	}
	
	public int GetValue()
	{
		return value;
	}
	
	/**
	 * Accepts only the exact constant name; any other string makes Enum.valueOf throw.
	 */
	public static MEVideoReceptionStatus GetObjectByName( String value )
	{
		return Enum.valueOf(MEVRS_GoodReception.getDeclaringClass(), value);
	}
	
	public static void FillListPreference(ListPreference listPreference)
	{
		final String names[] = getEntitiesNames();
		listPreference.setEntries(names);
		listPreference.setEntryValues(names);
	} 
	
	/**
	 * Index i holds the name of code i, following declaration order.
	 */
	public static String[] getEntitiesNames()
	{
		String names[] = new String[7];
		names[0] = "MEVRS_GoodReception";
		names[1] = "MEVRS_NoVideoSession";
		names[2] = "MEVRS_VideoCodecMismatch";
		names[3] = "MEVRS_IncomingPacketsBlocked";
		names[4] = "MEVRS_HighPacketLoss";
		names[5] = "MEVRS_IntraFrameMissing";
		names[6] = "MEVRS_Interference";
		return names;
	} 
}
