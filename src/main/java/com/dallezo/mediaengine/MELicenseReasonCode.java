/*
 * Lists license reason codes as an enum, each carrying the int code it was built with, and exposes
 * the constant names so a single-choice preference can show and store one. A stored preference
 * string goes back to a constant through GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MELicenseReasonCode
{
	MELR_OK (0),
	MELR_TrialPeriodExpired (1),
	MELR_InvalidLicense (2),
	MELR_InvalidCode (3),
	MELR_InvalidKey (4),
	MELR_KeyIsAlreadyUsed (5),
	MELR_LicenseAlreadyReturned (6),
	MELR_InternetConnectionProblem (7),
	MELR_DllError (8),
	MELR_ServiceError (9),
	MELR_TrialStartFailure (10),
	MELR_TrialNotAvailable (11),
	MELR_DeactivationFailure (12),
	MELR_RegInfoSendingError (13),
	MELR_RemoteDekstopModeUnavailable (14),
	MELR_EnvironmentNotAllowed (15),
	MELR_Error (16);
	
	/**
	 * The codes follow declaration order, from 0 for MELR_OK up to 16 for MELR_Error.
	 */
	private int value;
	
	private MELicenseReasonCode( int value )
	{
		this.value = value;
	}
	
	public int GetValue()
	{
		return value;
	}
	
	/**
	 * Enum.valueOf needs the exact constant name, case included. An unknown name throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static MELicenseReasonCode GetObjectByName( String value )
	{
		return Enum.valueOf(MELR_OK.getDeclaringClass(), value);
	}
	
	public static void FillListPreference(ListPreference listPreference)
	{
		final String names[] = getEntitiesNames();
		listPreference.setEntries(names);
		listPreference.setEntryValues(names);
	} 
	
	/**
	 * Builds a fresh array on each call, with each index equal to a code, so names[v] names the
	 * constant whose GetValue() is v. The array has to be kept in step by hand when constants
	 * change.
	 */
	public static String[] getEntitiesNames()
	{
		String names[] = new String[17];
		names[0] = "MELR_OK";
		names[1] = "MELR_TrialPeriodExpired";
		names[2] = "MELR_InvalidLicense";
		names[3] = "MELR_InvalidCode";
		names[4] = "MELR_InvalidKey";
		names[5] = "MELR_KeyIsAlreadyUsed";
		names[6] = "MELR_LicenseAlreadyReturned";
		names[7] = "MELR_InternetConnectionProblem";
		names[8] = "MELR_DllError";
		names[9] = "MELR_ServiceError";
		names[10] = "MELR_TrialStartFailure";
		names[11] = "MELR_TrialNotAvailable";
		names[12] = "MELR_DeactivationFailure";
		names[13] = "MELR_RegInfoSendingError";
		names[14] = "MELR_RemoteDekstopModeUnavailable";
		names[15] = "MELR_EnvironmentNotAllowed";
		names[16] = "MELR_Error";
		return names;
	} 
}
