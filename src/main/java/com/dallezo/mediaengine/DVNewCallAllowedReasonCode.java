/*
 * Lists the reasons a new call may or may not be allowed, coded 0 to 4 with DVNCA_Success at 0.
 * The constant names fill an Android list preference as both labels and stored values. A stored
 * name converts back with GetObjectByName, and GetValue gives the numeric code.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVNewCallAllowedReasonCode
{
	DVNCA_Success(0),
	DVNCA_NetworkDown(1),
	DVNCA_FirewallTraversalNotConnected(2),
	DVNCA_SIPRegistration_NotRegistered(3),
	DVNCA_SecureConnectionIsNotAllowed(4);

    private int value;
    DVNewCallAllowedReasonCode( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVNewCallAllowedReasonCode GetObjectByName(String name)
	{
		// The name must match a constant exactly; anything else, including a display label that
		// has been edited, throws IllegalArgumentException.
		return DVNewCallAllowedReasonCode.valueOf(DVNCA_Success.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// The length of five must be kept equal to the constant count when a reason is added.
		String names[] = new String[5];
		
		int index=0;

		names[index++] = DVNCA_Success.toString();
		names[index++] = DVNCA_NetworkDown.toString();
		names[index++] = DVNCA_FirewallTraversalNotConnected.toString();
		names[index++] = DVNCA_SIPRegistration_NotRegistered.toString();
		names[index++] = DVNCA_SecureConnectionIsNotAllowed.toString();
		
		return names;
    }

};
