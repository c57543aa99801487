/*
 * Lists the reasons a new conference may or may not be allowed, with sixteen codes from 0 to 15
 * and DVNCARC_Success at 0. getEntitiesNames collects the names in declaration order for
 * FillListPreference, which stores each name as its own value. GetObjectByName converts a stored
 * name back to the constant. GetValue returns the declared code, which here equals the constant's
 * position in the list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVNewConferenceAllowedReasonCode
{
	DVNCARC_Success(0),
	DVNCARC_SIPNotRegistered(1),
	DVNCARC_FirewallTraversalNotConnected(2),
	DVNCARC_ConferenceServiceDataPending(3),
	DVNCARC_ObtainingConferenceProvisioningDataFailed(4),
	DVNCARC_ObtainingSystemStatusDataFailed(5),
	DVNCARC_NetworkDown(6),
	DVNCARC_CSTASessionDisabled(7),
	DVNCARC_Err(8),
	DVNCARC_SystemStatusIsDisabled(9),
	DVNCARC_SystemStatusIsPartiallyDisabled(10),
	DVNCARC_SystemStatusIsInitializing(11),
	DVNCARC_SystemStatusIsMessagesLost(12),
	DVNCARC_SystemStatusIsOverloadImminent(13),
	DVNCARC_SystemStatusIsOverloadReached(14),
	DVNCARC_Err_UnexpectedResponse(15);

    private int value;
    DVNewConferenceAllowedReasonCode( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVNewConferenceAllowedReasonCode GetObjectByName(String name)
	{
		// Resolves the name against every constant of this enum; a misspelled or missing name
		// throws IllegalArgumentException.
		return DVNewConferenceAllowedReasonCode.valueOf(DVNCARC_Success.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// Exactly sixteen slots are needed for the sixteen constants; a seventeenth assignment
		// below would throw ArrayIndexOutOfBoundsException.
		String names[] = new String[16];
		
		int index=0;

		// Order follows the declared codes, so index 0 holds DVNCARC_Success and index 15 holds
		// DVNCARC_Err_UnexpectedResponse.
		names[index++] = DVNCARC_Success.toString();
		names[index++] = DVNCARC_SIPNotRegistered.toString();
		names[index++] = DVNCARC_FirewallTraversalNotConnected.toString();
		names[index++] = DVNCARC_ConferenceServiceDataPending.toString();
		names[index++] = DVNCARC_ObtainingConferenceProvisioningDataFailed.toString();
		names[index++] = DVNCARC_ObtainingSystemStatusDataFailed.toString();
		names[index++] = DVNCARC_NetworkDown.toString();
		names[index++] = DVNCARC_CSTASessionDisabled.toString();
		names[index++] = DVNCARC_Err.toString();
		names[index++] = DVNCARC_SystemStatusIsDisabled.toString();
		names[index++] = DVNCARC_SystemStatusIsPartiallyDisabled.toString();
		names[index++] = DVNCARC_SystemStatusIsInitializing.toString();
		names[index++] = DVNCARC_SystemStatusIsMessagesLost.toString();
		names[index++] = DVNCARC_SystemStatusIsOverloadImminent.toString();
		names[index++] = DVNCARC_SystemStatusIsOverloadReached.toString();
		names[index++] = DVNCARC_Err_UnexpectedResponse.toString();
		
		return names;
    }

};
