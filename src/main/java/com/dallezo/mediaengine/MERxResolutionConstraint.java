/*
 * Converts receive resolution constraint reasons between an int bit mask and a set of name strings
 * for a multi-select preference. FillListPreference offers the names, toSet expands a mask into
 * them, and fromSet ORs the chosen names back into a mask.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Set;
import java.util.TreeSet;

public class MERxResolutionConstraint
{
	//Resolution Constraint Reasons
	//Note: If more than one is to be used, the or operator can be used.
	public static int ME_RXRES_None   =       0;
	public static int ME_RXRES_Bandwidth =    1<<0;
	public static int ME_RXRES_Codec     =    1<<1;
	public static int ME_RXRES_CPUSpeed   =    1<<2;
	/**
	 * ME_RXRES_Mask is 1 | 2 | 4 = 7, so a mask holding all three reasons also lists ME_RXRES_Mask
	 * in toSet.
	 */
	public static int ME_RXRES_Mask    =       ME_RXRES_Bandwidth | ME_RXRES_Codec | ME_RXRES_CPUSpeed;
	
	public static void FillListPreference(MultiSelectListPreference preference)
	{ 
		String arr[] = {"ME_RXRES_Bandwidth","ME_RXRES_Codec","ME_RXRES_CPUSpeed","ME_RXRES_Mask"};
		preference.setEntries(arr);
		
		preference.setEntryValues(arr);
	}
	
	/**
	 * A zero mask yields only ME_RXRES_None. Otherwise each set bit adds its name, so toSet(5)
	 * gives ME_RXRES_Bandwidth and ME_RXRES_CPUSpeed, sorted by the TreeSet. Bits above 4 add
	 * nothing.
	 */
	public static TreeSet<String> toSet(int resConstraintMask)
	{
		TreeSet<String> retSet = new java.util.TreeSet<String>();
		if (resConstraintMask == ME_RXRES_None) retSet.add("ME_RXRES_None");
		if ((resConstraintMask & ME_RXRES_Bandwidth) == ME_RXRES_Bandwidth || ME_RXRES_Bandwidth == resConstraintMask) retSet.add("ME_RXRES_Bandwidth");
		if ((resConstraintMask & ME_RXRES_Codec) == ME_RXRES_Codec || ME_RXRES_Codec == resConstraintMask) retSet.add("ME_RXRES_Codec");
		if ((resConstraintMask & ME_RXRES_CPUSpeed) == ME_RXRES_CPUSpeed || ME_RXRES_CPUSpeed == resConstraintMask) retSet.add("ME_RXRES_CPUSpeed");
		if ((resConstraintMask & ME_RXRES_Mask) == ME_RXRES_Mask || ME_RXRES_Mask == resConstraintMask) retSet.add("ME_RXRES_Mask");
		return retSet;
	}
	
	/**
	 * For a round trip, fromSet(toSet(5)) is 1 | 4 = 5. Choosing ME_RXRES_Mask turns on all three
	 * bits regardless of the other entries.
	 */
	public static int fromSet(Set<String> values)
	{
		int retValue = 0;
		if (values.contains("ME_RXRES_None")) retValue |= ME_RXRES_None;
		if (values.contains("ME_RXRES_Bandwidth")) retValue |= ME_RXRES_Bandwidth;
		if (values.contains("ME_RXRES_Codec")) retValue |= ME_RXRES_Codec;
		if (values.contains("ME_RXRES_CPUSpeed")) retValue |= ME_RXRES_CPUSpeed;
		if (values.contains("ME_RXRES_Mask")) retValue |= ME_RXRES_Mask;
		return retValue;
	}
}
