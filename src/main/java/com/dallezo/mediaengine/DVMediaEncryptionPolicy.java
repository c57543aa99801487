/*
 * Converts a seven-bit SRTP policy mask to and from the constant names shown in an Android
 * multi-select preference. FillListPreference stores the same names as both display entries and
 * saved values, so the string set the preference saves can go straight to fromSet. toSet turns a
 * stored int back into the set of names the preference should show as checked. The methods share
 * no state and agree only through the literal name strings, so renaming a flag means editing all
 * three methods.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Set;
import java.util.TreeSet;

public class DVMediaEncryptionPolicy
{
	public static int DVMEP_INVALID = 	0x0000;
	public static int DVMEP_ENABLE_SRTP_OFFERS = 	0x0001;
	public static int DVMEP_ENABLE_SRTP_ANSWERS = 	0x0002;
	public static int DVMEP_REJECT_NON_SRTP_OFFERS = 	0x0004;
	public static int DVMEP_RETRY_WITHOUT_SRTP = 	0x0008;
	public static int DVMEP_SRTP_WITHOUT_TLS = 	0x0010;
	public static int DVMEP_USE_MS_BEST_EFFORT_SRTP = 	0x0020;
	public static int DVMEP_ENABLE_SRTP_OFFERS_IN_200_RESPONSES = 	0x0040;
	/**
	 * Holds every flag bit at once: 0x01 + 0x02 + 0x04 + 0x08 + 0x10 + 0x20 + 0x40 = 0x7f.
	 */
	public static int DVMEP_MAX_VALUE = 	0x007f;

    public static void FillListPreference(MultiSelectListPreference listPreference)
    {
		// The array has one slot more than the eight names written below, and the trim step drops
		// the empty slot. DVMEP_INVALID is not among the choices offered to the user.
		String names[] = new String[9];

		int index = 0;
		names[index++] = "DVMEP_ENABLE_SRTP_OFFERS" ; 
                names[index++] = "DVMEP_ENABLE_SRTP_ANSWERS" ; 
                names[index++] = "DVMEP_REJECT_NON_SRTP_OFFERS" ; 
                names[index++] = "DVMEP_RETRY_WITHOUT_SRTP" ; 
                names[index++] = "DVMEP_SRTP_WITHOUT_TLS" ; 
                names[index++] = "DVMEP_USE_MS_BEST_EFFORT_SRTP" ; 
                names[index++] = "DVMEP_ENABLE_SRTP_OFFERS_IN_200_RESPONSES" ; 
                names[index++] = "DVMEP_MAX_VALUE" ; 

		//Trunc array length to real number of elements
		if ( index < names.length )
		{
			String tmp[] = new String[index];
			System.arraycopy(names,0,tmp,0,index);
			names = tmp;
		}

		// Labels and values are the same strings, so the preference saves constant names rather
		// than numbers.
		listPreference.setEntries(names); 
		listPreference.setEntryValues(names);
    }

    public static TreeSet<String> toSet(int value)
    {
   		TreeSet<String> retSet = new TreeSet<String>();
   		// A value of zero yields only DVMEP_INVALID, because no bit test below matches zero.
   		if (0x0000 == value ) retSet.add("DVMEP_INVALID");
   		if ((0x0001 == (value & 0x0001) ) || (0x0001 == value)) retSet.add("DVMEP_ENABLE_SRTP_OFFERS");
   		if ((0x0002 == (value & 0x0002) ) || (0x0002 == value)) retSet.add("DVMEP_ENABLE_SRTP_ANSWERS");
   		if ((0x0004 == (value & 0x0004) ) || (0x0004 == value)) retSet.add("DVMEP_REJECT_NON_SRTP_OFFERS");
   		if ((0x0008 == (value & 0x0008) ) || (0x0008 == value)) retSet.add("DVMEP_RETRY_WITHOUT_SRTP");
   		if ((0x0010 == (value & 0x0010) ) || (0x0010 == value)) retSet.add("DVMEP_SRTP_WITHOUT_TLS");
   		if ((0x0020 == (value & 0x0020) ) || (0x0020 == value)) retSet.add("DVMEP_USE_MS_BEST_EFFORT_SRTP");
   		if ((0x0040 == (value & 0x0040) ) || (0x0040 == value)) retSet.add("DVMEP_ENABLE_SRTP_OFFERS_IN_200_RESPONSES");
   		// DVMEP_MAX_VALUE is added only when all seven low bits are set, as in 0x7f or 0xff; 0x3f
   		// does not add it.
   		if ((0x007f == (value & 0x007f) ) || (0x007f == value)) retSet.add("DVMEP_MAX_VALUE");
		return retSet;
    }

    public static int fromSet( Set<String> tmp)
    {
    	int retint = 0;
    	// ORing in zero leaves retint unchanged, so DVMEP_INVALID adds nothing, and an empty set
    	// returns 0. A null set throws NullPointerException at the first contains call.
    	if (tmp.contains("DVMEP_INVALID")) retint |= 0x0000;
    	if (tmp.contains("DVMEP_ENABLE_SRTP_OFFERS")) retint |= 0x0001;
    	if (tmp.contains("DVMEP_ENABLE_SRTP_ANSWERS")) retint |= 0x0002;
    	if (tmp.contains("DVMEP_REJECT_NON_SRTP_OFFERS")) retint |= 0x0004;
    	if (tmp.contains("DVMEP_RETRY_WITHOUT_SRTP")) retint |= 0x0008;
    	if (tmp.contains("DVMEP_SRTP_WITHOUT_TLS")) retint |= 0x0010;
    	if (tmp.contains("DVMEP_USE_MS_BEST_EFFORT_SRTP")) retint |= 0x0020;
    	if (tmp.contains("DVMEP_ENABLE_SRTP_OFFERS_IN_200_RESPONSES")) retint |= 0x0040;
    	// Choosing DVMEP_MAX_VALUE sets all seven bits whatever else is chosen. For example,
    	// {DVMEP_ENABLE_SRTP_OFFERS, DVMEP_MAX_VALUE} gives 0x7f, and toSet(0x7f) then returns
    	// every flag name.
    	if (tmp.contains("DVMEP_MAX_VALUE")) retint |= 0x007f;
		return retint;
    }
};
