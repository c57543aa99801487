/*
 * Converts a six-bit media direction mask to and from the names offered in an Android multi-select
 * preference. FillListPreference uses the names as both labels and saved values, fromSet ORs the
 * chosen names into an int, and toSet expands an int back into names for display. The three
 * methods match only through identical string literals.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Set;
import java.util.TreeSet;

public class DVMediaMode
{
	public static int DVMM_INVALID = 	0x0000;
	public static int DVMM_RECVONLY = 	0x0001;
	public static int DVMM_SENDONLY = 	0x0002;
	public static int DVMM_SENDRECV = 	0x0004;
	public static int DVMM_LOCALLOOPBACK = 	0x0008;
	public static int DVMM_REMOTELOOPBACK = 	0x0010;
	public static int DVMM_INACTIVE = 	0x0020;
	/**
	 * Combines all six direction bits: 0x01 through 0x20 add up to 0x3f.
	 */
	public static int DVMM_ANYMODE = 	0x003f;

    public static void FillListPreference(MultiSelectListPreference listPreference)
    {
		// The array has room for eight names but only seven are filled, so it is copied down to
		// seven. DVMM_INVALID is never offered as a choice.
		String names[] = new String[8];

		int index = 0;
		names[index++] = "DVMM_RECVONLY" ; 
                names[index++] = "DVMM_SENDONLY" ; 
                names[index++] = "DVMM_SENDRECV" ; 
                names[index++] = "DVMM_LOCALLOOPBACK" ; 
                names[index++] = "DVMM_REMOTELOOPBACK" ; 
                names[index++] = "DVMM_INACTIVE" ; 
                names[index++] = "DVMM_ANYMODE" ; 

		//Trunc array length to real number of elements
		if ( index < names.length )
		{
			String tmp[] = new String[index];
			System.arraycopy(names,0,tmp,0,index);
			names = tmp;
		}

		listPreference.setEntries(names); 
		listPreference.setEntryValues(names);
    }

    public static TreeSet<String> toSet(int value)
    {
   		TreeSet<String> retSet = new TreeSet<String>();
   		// Zero gives the single name DVMM_INVALID.
   		if (0x0000 == value ) retSet.add("DVMM_INVALID");
   		if ((0x0001 == (value & 0x0001) ) || (0x0001 == value)) retSet.add("DVMM_RECVONLY");
   		if ((0x0002 == (value & 0x0002) ) || (0x0002 == value)) retSet.add("DVMM_SENDONLY");
   		if ((0x0004 == (value & 0x0004) ) || (0x0004 == value)) retSet.add("DVMM_SENDRECV");
   		if ((0x0008 == (value & 0x0008) ) || (0x0008 == value)) retSet.add("DVMM_LOCALLOOPBACK");
   		if ((0x0010 == (value & 0x0010) ) || (0x0010 == value)) retSet.add("DVMM_REMOTELOOPBACK");
   		if ((0x0020 == (value & 0x0020) ) || (0x0020 == value)) retSet.add("DVMM_INACTIVE");
   		// DVMM_ANYMODE appears only when all six low bits are present. For example, 0x3f adds it
   		// but 0x1f does not.
   		if ((0x003f == (value & 0x003f) ) || (0x003f == value)) retSet.add("DVMM_ANYMODE");
		return retSet;
    }

    public static int fromSet( Set<String> tmp)
    {
    	int retint = 0;
    	// This OR of zero has no effect, so a set holding only DVMM_INVALID returns 0, the same as
    	// an empty set.
    	if (tmp.contains("DVMM_INVALID")) retint |= 0x0000;
    	if (tmp.contains("DVMM_RECVONLY")) retint |= 0x0001;
    	if (tmp.contains("DVMM_SENDONLY")) retint |= 0x0002;
    	if (tmp.contains("DVMM_SENDRECV")) retint |= 0x0004;
    	if (tmp.contains("DVMM_LOCALLOOPBACK")) retint |= 0x0008;
    	if (tmp.contains("DVMM_REMOTELOOPBACK")) retint |= 0x0010;
    	if (tmp.contains("DVMM_INACTIVE")) retint |= 0x0020;
    	// DVMM_ANYMODE sets all six bits, so together with any other name the result is still
    	// 0x3f.
    	if (tmp.contains("DVMM_ANYMODE")) retint |= 0x003f;
		return retint;
    }
};
