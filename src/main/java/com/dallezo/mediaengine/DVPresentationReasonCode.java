/*
 * Lists presentation outcome codes 0 to 6, from success through token and re-invite failures to
 * timeout, and supplies the same name-based lookup and ListPreference filling as the other setting
 * enums here.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVPresentationReasonCode
{
	DVPR_Success						(0),
	DVPR_ActivePresentationExists		(1),
	DVPR_TokenRequestRejected			(2),		// rejected by presentation server
	DVPR_TokenRequestFailed				(3),		// transmission error
	DVPR_ReinviteFailed					(4),		// server rejected
	DVPR_ReinviteTimedOut				(5),
	/**
	 * The last constant ends directly with the semicolon, so adding a constant after it means
	 * turning that semicolon into a comma.
	 */
	DVPR_Timeout						(6);

	private int value;


	DVPresentationReasonCode(int value)
	{
		this.value	= value;
	}


	public int GetValue()
	{
		return value;
	}

	public static DVPresentationReasonCode GetObjectByName(String name)
	{
        return Enum.valueOf(DVPR_Success.getDeclaringClass(), name);
    }

	public static void FillListPreference(ListPreference list)
    {
        String[]	entities	= getEntitiesNames();
        list.setEntries	    (entities);
        list.setEntryValues	(entities);
    }

	public static String[] getEntitiesNames()
	{
        // Size 7 matches the seven constants, and the last name is stored at index 6 without a
        // further increment.
        String[] entities		= new String[7];
        int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPR_Success";
		entities[entityIndex++]	= "DVPR_ActivePresentationExists";
		entities[entityIndex++]	= "DVPR_TokenRequestRejected";
		entities[entityIndex++]	= "DVPR_TokenRequestFailed";
		entities[entityIndex++]	= "DVPR_ReinviteFailed";
		entities[entityIndex++]	= "DVPR_ReinviteTimedOut";
		entities[entityIndex  ]	= "DVPR_Timeout";

        return entities;
	}
}
