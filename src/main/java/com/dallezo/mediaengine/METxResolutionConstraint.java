/*
 * Converts transmit resolution constraint reasons between an int bit mask and a set of name
 * strings, so a multi-select preference can show and edit them. FillListPreference loads six
 * names, toSet expands a mask into the names of its set bits, and fromSet ORs the selected names
 * back. Passing the result of one to the other keeps only bits inside ME_TXRES_Mask.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Set;
import java.util.TreeSet;

public class METxResolutionConstraint
{
	//Resolution Constraint Reasons
	//Note: If more than one is to be used, the or operator can be used.
	public static int ME_TXRES_None   =                       0;
	/**
	 * The five single-bit reasons run from 1 to 16, covering bit 0 through bit 4.
	 */
	public static int ME_TXRES_Camera     =                   1<<0;
	public static int ME_TXRES_Bandwidth =                    1<<1;
	public static int ME_TXRES_Codec     =                    1<<2;
	public static int ME_TXRES_CPUSpeed   =                   1<<3;
	public static int ME_TXRES_RemoteCapability    =          1<<4;
	/**
	 * ME_TXRES_Mask is 1 + 2 + 4 + 8 + 16 = 31.
	 */
	public static int ME_TXRES_Mask       =                   ME_TXRES_Camera | ME_TXRES_Bandwidth | ME_TXRES_Codec | ME_TXRES_CPUSpeed | ME_TXRES_RemoteCapability;
	
	public static void FillListPreference(MultiSelectListPreference preference)
	{ 
		String arr[] = {"ME_TXRES_Camera","ME_TXRES_Bandwidth","ME_TXRES_Codec","ME_TXRES_CPUSpeed","ME_TXRES_RemoteCapability","ME_TXRES_Mask"};
		preference.setEntries(arr);
		
		preference.setEntryValues(arr);
	}
	
	/**
	 * toSet(6) returns ME_TXRES_Bandwidth and ME_TXRES_Codec, and toSet(31) returns all five names
	 * plus ME_TXRES_Mask. toSet(0) returns only ME_TXRES_None, and bits from 32 upward are
	 * ignored.
	 */
	public static TreeSet<String> toSet(int resConstraintMask)
	{
		TreeSet<String> retSet = new java.util.TreeSet<String>();
		if (resConstraintMask == ME_TXRES_None) retSet.add("ME_TXRES_None");
		if ((resConstraintMask & ME_TXRES_Camera) == ME_TXRES_Camera || ME_TXRES_Camera == resConstraintMask) retSet.add("ME_TXRES_Camera");
		if ((resConstraintMask & ME_TXRES_Bandwidth) == ME_TXRES_Bandwidth || ME_TXRES_Bandwidth == resConstraintMask) retSet.add("ME_TXRES_Bandwidth");
		if ((resConstraintMask & ME_TXRES_Codec) == ME_TXRES_Codec || ME_TXRES_Codec == resConstraintMask) retSet.add("ME_TXRES_Codec");
		if ((resConstraintMask & ME_TXRES_CPUSpeed) == ME_TXRES_CPUSpeed || ME_TXRES_CPUSpeed == resConstraintMask) retSet.add("ME_TXRES_CPUSpeed");
		if ((resConstraintMask & ME_TXRES_RemoteCapability) == ME_TXRES_RemoteCapability || ME_TXRES_RemoteCapability == resConstraintMask) retSet.add("ME_TXRES_RemoteCapability");
		if ((resConstraintMask & ME_TXRES_Mask) == ME_TXRES_Mask || ME_TXRES_Mask == resConstraintMask) retSet.add("ME_TXRES_Mask");
		return retSet;
	}
	
	/**
	 * ME_TXRES_None adds nothing because it is 0, and an empty set also yields 0. For example,
	 * selecting Camera and CPUSpeed gives 1 | 8 = 9.
	 */
	public static int fromSet(Set<String> values)
	{
		int retValue = 0;
		if (values.contains("ME_TXRES_None")) retValue |= ME_TXRES_None;
		if (values.contains("ME_TXRES_Camera")) retValue |= ME_TXRES_Camera;
		if (values.contains("ME_TXRES_Bandwidth")) retValue |= ME_TXRES_Bandwidth;
		if (values.contains("ME_TXRES_Codec")) retValue |= ME_TXRES_Codec;
		if (values.contains("ME_TXRES_CPUSpeed")) retValue |= ME_TXRES_CPUSpeed;
		if (values.contains("ME_TXRES_RemoteCapability")) retValue |= ME_TXRES_RemoteCapability;
		if (values.contains("ME_TXRES_Mask")) retValue |= ME_TXRES_Mask;
		return retValue;
	}
}
