/*
 * Enumerates the three engine mode constraints with codes 0 to 2 and lists their names for a
 * single-choice preference, whose saved name GetObjectByName converts back to a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MediaEngineMode
{
	ME_AutomaticRemoteMode( 0 ),
	ME_ConstrainedLocalModeOnly( 1 ),
	ME_FullLocalModeOnly( 2 );
	
	private int value;
	
	private MediaEngineMode( int value )
	{
		this.value = value;
	}
	
	public int GetValue()
	{
		return value;
	}
	
	public static MediaEngineMode GetObjectByName( String value )
	{
		return Enum.valueOf(ME_AutomaticRemoteMode.getDeclaringClass(), value);
	}
	
	/**
	 * Display text and stored value are the same constant name.
	 */
	public static void FillListPreference(ListPreference listPreference)
	{
		final String names[] = getEntitiesNames();
		listPreference.setEntries(names);
		listPreference.setEntryValues(names);
	} 
	
	public static String[] getEntitiesNames()
	{
		String names[] = new String[3];
		names[0] = "ME_AutomaticRemoteMode";
		names[1] = "ME_ConstrainedLocalModeOnly";
		names[2] = "ME_FullLocalModeOnly";
		return names;
	} 
}
