/*
 * Names each networking outcome with a numeric code from 0 to 15 and offers those names to an
 * Android list preference. getEntitiesNames builds the name list in declaration order,
 * FillListPreference uses each name as both label and stored value, and GetObjectByName turns a
 * stored name back into the constant. The codes read by GetValue equal each constant's declaration
 * position, so inserting a constant in the middle breaks that match unless the numbers are
 * renumbered.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVNetworkingReasonCode
{
	DVN_Success(0),
	DVN_Reset(1),
	DVN_LoadSettingsFailed(2),
	DVN_InitializationPending(3),
	DVN_NoNetworkConnections(4),
	DVN_PreferredInterfaceNotAvailable(5),
	DVN_SIPPortNotAvailable(6),
	DVN_SecureSIPPortNotAvailable(7),
	DVN_SIPInitializeError(8),
	DVN_RTPPortsNotAvailable(9),
	DVN_RTPInitializeError(10),
	DVN_RmepVersionMismatch(11),
	DVN_RmepDisconnected(12),
	DVN_RmepMoreThanOneSession(13),
	DVN_MEHostNotFound(14),
	DVN_H323InitializationFailed(15);

    private int value;
    DVNetworkingReasonCode( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVNetworkingReasonCode GetObjectByName(String name)
	{
		// The lookup is by exact, case-sensitive name. A name not declared above throws
		// IllegalArgumentException rather than returning null.
		return DVNetworkingReasonCode.valueOf(DVN_Success.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// The array length of 16 matches the sixteen constants; adding a constant means raising
		// this length and adding a line below.
		String names[] = new String[16];
		
		int index=0;

		// Names are added in declaration order, so the list index of each name equals its GetValue
		// code.
		names[index++] = DVN_Success.toString();
		names[index++] = DVN_Reset.toString();
		names[index++] = DVN_LoadSettingsFailed.toString();
		names[index++] = DVN_InitializationPending.toString();
		names[index++] = DVN_NoNetworkConnections.toString();
		names[index++] = DVN_PreferredInterfaceNotAvailable.toString();
		names[index++] = DVN_SIPPortNotAvailable.toString();
		names[index++] = DVN_SecureSIPPortNotAvailable.toString();
		names[index++] = DVN_SIPInitializeError.toString();
		names[index++] = DVN_RTPPortsNotAvailable.toString();
		names[index++] = DVN_RTPInitializeError.toString();
		names[index++] = DVN_RmepVersionMismatch.toString();
		names[index++] = DVN_RmepDisconnected.toString();
		names[index++] = DVN_RmepMoreThanOneSession.toString();
		names[index++] = DVN_MEHostNotFound.toString();
		names[index++] = DVN_H323InitializationFailed.toString();
		
		return names;
    }

};
