/*
 * Maps ICE transport choices between an int bit mask and a set of name strings, so a multi-select
 * preference can show and store them. FillListPreference gives the preference its names, toSet
 * turns a stored mask into the names to check, and fromSet ORs the checked names back into a mask.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Set;
import java.util.TreeSet;

public class MEIceTransport
{
	//iceTransport flags
	//Note: If more than one is to be used, the or operator can be used.
	public static int MEICET_INVALID = 0;
	public static int MEICET_UDP    = 1 << 0;
	public static int MEICET_TCP    = 1 << 1;
	public static int MEICET_TLS    = 1 << 2;
	/**
	 * MEICET_MASK is 1 | 2 | 4 = 7, so toSet(7) reports MEICET_MASK alongside UDP, TCP and TLS.
	 */
	public static int MEICET_MASK   = MEICET_UDP | MEICET_TCP | MEICET_TLS; 
	
	public static void FillListPreference(MultiSelectListPreference preference)
	{ 
		String arr[] = {"MEICET_UDP","MEICET_TCP","MEICET_TLS","MEICET_MASK"};
		preference.setEntries(arr);
		
		preference.setEntryValues(arr);
	}
	
	/**
	 * Bits outside the three transport bits are ignored, so toSet(8) is empty. The TreeSet keeps
	 * names in alphabetical order, so toSet(3) gives MEICET_TCP then MEICET_UDP.
	 */
	public static TreeSet<String> toSet(int iceTransportsMask)
	{
		TreeSet<String> retSet = new java.util.TreeSet<String>();
		if (iceTransportsMask == MEICET_INVALID) retSet.add("MEICET_INVALID");
		if ((iceTransportsMask & MEICET_UDP) == MEICET_UDP || MEICET_UDP == iceTransportsMask) retSet.add("MEICET_UDP");
		if ((iceTransportsMask & MEICET_TCP) == MEICET_TCP || MEICET_TCP == iceTransportsMask) retSet.add("MEICET_TCP");
		if ((iceTransportsMask & MEICET_TLS) == MEICET_TLS || MEICET_TLS == iceTransportsMask) retSet.add("MEICET_TLS");
		if ((iceTransportsMask & MEICET_MASK) == MEICET_MASK || MEICET_MASK == iceTransportsMask) retSet.add("MEICET_MASK");
		return retSet;
	}
	
	/**
	 * Picking MEICET_MASK sets all three bits whatever else is picked. An empty set, or one
	 * holding only MEICET_INVALID, yields 0.
	 */
	public static int fromSet(Set<String> values)
	{
		int retValue = 0;
		if (values.contains("MEICET_INVALID")) retValue |= MEICET_INVALID;
		if (values.contains("MEICET_UDP")) retValue |= MEICET_UDP;
		if (values.contains("MEICET_TCP")) retValue |= MEICET_TCP;
		if (values.contains("MEICET_TLS")) retValue |= MEICET_TLS;
		if (values.contains("MEICET_MASK")) retValue |= MEICET_MASK;
		return retValue;
	}
}
