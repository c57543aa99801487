package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Major version type of a remote peer.
 */
public enum DVRemotePeerType
{
	/**
	 * The fallback when the peer type is not known.
	 */
	DV_REMOTE_PEER_UNKNOWN				  (0),			// unknown peer type

	DV_REMOTE_PEER_LEGACY				  (1),			// legacy peer type, not supporting the media server interface

    // C3Connect peer:
	DV_REMOTE_PEER_C3_CONNECT			  (2),
    // C3C peer types:
	DV_REMOTE_PEER_C3C_ROOM               (3),			// regular/standard room peer
	DV_REMOTE_PEER_C3C_ADHOCK             (4),			// single point of contact: a peer used for adhock calls
	DV_REMOTE_PEER_C3C_AUTOATTENDANT      (5),			// single point of contact: a peer used for auto attendant purposes
	DV_REMOTE_PEER_C3C_GATEWAY            (6),			// single point of contact: A peer that is a dialing gateway to external peers
	DV_REMOTE_PEER_C3C_STACKED            (7),			// A peer that is used for stacked call, temporary conference etc
	DV_REMOTE_PEER_C3C_CONFERENCE         (8),			// A peer used as dynamic conference
	;

	private int value;


	/**
	 * Stores the explicit code. The values here run from 0 to 8 in declaration order.
	 */
	DVRemotePeerType(int value)
	{
		this.value	= value;
	}


	/**
	 * Returns the declared numeric peer type, not a name.
	 */
	public int GetValue()
	{
		return value;
	}


	/**
	 * Looks up a constant by its exact name, such as "DV_REMOTE_PEER_C3C_ROOM". An unknown name
	 * throws IllegalArgumentException, and null throws NullPointerException.
	 */
	public static DVRemotePeerType GetObjectByName(String name)
	{
        return Enum.valueOf(DV_REMOTE_PEER_UNKNOWN.getDeclaringClass(), name);
    }


	/**
	 * Names serve as both entries and stored values, so a saved preference resolves back through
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
		// The size must equal the 9 constants. When a peer type is added, this size and the list
		// below must change with it.
		String[]	entities	= new String[9];
		int			entityIndex	= 0;

		entities[entityIndex++]	= "DV_REMOTE_PEER_UNKNOWN";
		entities[entityIndex++]	= "DV_REMOTE_PEER_LEGACY";
		entities[entityIndex++]	= "DV_REMOTE_PEER_C3_CONNECT";
		entities[entityIndex++]	= "DV_REMOTE_PEER_C3C_ROOM";
		entities[entityIndex++]	= "DV_REMOTE_PEER_C3C_ADHOCK";
		entities[entityIndex++]	= "DV_REMOTE_PEER_C3C_AUTOATTENDANT";
		entities[entityIndex++]	= "DV_REMOTE_PEER_C3C_GATEWAY";
		entities[entityIndex++]	= "DV_REMOTE_PEER_C3C_STACKED";
		// The last slot is written without incrementing, so the index ends at 8.
		entities[entityIndex  ]	= "DV_REMOTE_PEER_C3C_CONFERENCE";

		return entities;
	}
}
