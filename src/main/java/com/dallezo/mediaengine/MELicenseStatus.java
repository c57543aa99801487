/*
 * Enumerates license states with int codes 0 to 6 and turns their constant names into choices for
 * a single-choice preference, whose stored string GetObjectByName maps back to a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MELicenseStatus
{
	MEL_VALID_PERMANENT_LICENSE (0),
	MEL_VALID_TIMED_LICENSE (1),
	MEL_VALID_TRIAL_PERIOD (2),
	MEL_EXPIRED_TIMED_LICENSE (3),
	MEL_EXPIRED_TRIAL_PERIOD (4),
	MEL_MISSING_OR_INVALID_LICENSE (5),
	MEL_LICENSING_FAILURE (6);
	
	private int value;
	
	private MELicenseStatus( int value )
	{
		this.value = value;
	}

	public int GetValue()
	{
		return value;
	}
	
	public static MELicenseStatus GetObjectByName( String value )
	{
		return Enum.valueOf(MEL_VALID_PERMANENT_LICENSE.getDeclaringClass(), value);
	}
	
	/**
	 * Entries and entry values are the same strings, so the preference saves exactly the constant
	 * name that GetObjectByName expects.
	 */
	public static void FillListPreference(ListPreference listPreference)
	{
		final String names[] = getEntitiesNames();
		listPreference.setEntries(names);
		listPreference.setEntryValues(names);
	} 
	
	/**
	 * names[i] holds the constant whose code is i; for example, names[4] is
	 * MEL_EXPIRED_TRIAL_PERIOD.
	 */
	public static String[] getEntitiesNames()
	{
		String names[] = new String[7];
		names[0] = "MEL_VALID_PERMANENT_LICENSE";
		names[1] = "MEL_VALID_TIMED_LICENSE";
		names[2] = "MEL_VALID_TRIAL_PERIOD";
		names[3] = "MEL_EXPIRED_TIMED_LICENSE";
		names[4] = "MEL_EXPIRED_TRIAL_PERIOD";
		names[5] = "MEL_MISSING_OR_INVALID_LICENSE";
		names[6] = "MEL_LICENSING_FAILURE";
		return names;
	} 
}
