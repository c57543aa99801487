/*
 * Holds bit flags for the actions a participant may take, and converts between a combined int mask
 * and a set of flag names. That name set is what a MultiSelectListPreference stores.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Set;
import java.util.TreeSet;

public class DVAllowedParticipantAction	{

	/**
	 * The flags are distinct single bits from 0x01 to 0x10, so several can be OR-ed into one mask.
	 * DVAPA_None is zero, and the fields are not final.
	 */
	public static int	DVAPA_None	= 0x00000000;	// /< None of allowed operations
	public static int	DVAPA_Hold	= 0x00000001;	// /< Can put call on Hold
	public static int	DVAPA_Resume = 0x00000002;	// /< Can resume held call
	public static int	DVAPA_Hangup = 0x00000004;	// /< Can hang up call
	public static int	DVAPA_Mute = 0x00000008;	//  /< Can put call on mute
	public static int	DVAPA_Unmute = 0x00000010;	//  /< Can unmute call

	/**
	 * Only five names are written into the six-slot array, so i ends at 5, the copy trims the
	 * array to length 5, and DVAPA_None is never offered as a choice.
	 */
	public static void FillListPreference(MultiSelectListPreference preference) {
		String values[] = new String[6];
		int i = 0;
		values[i++] = "DVAPA_Hold";
		values[i++] = "DVAPA_Resume";
		values[i++] = "DVAPA_Hangup";
		values[i++] = "DVAPA_Mute";
		values[i++] = "DVAPA_Unmute";
		if(i<6) {
			String[] newvalues = new String[i];
			System.arraycopy(values, 0, newvalues, 0, i);
			values = newvalues;
		}
		preference.setEntries(values);
		preference.setEntryValues(values);
	}

	/**
	 * A TreeSet keeps the names sorted. For example, 5 (Hold|Hangup) gives {"DVAPA_Hangup",
	 * "DVAPA_Hold"}, and 0 gives {"DVAPA_None"}.
	 */
	public static TreeSet<String> toSet(int value) {
		TreeSet<String> retSet = new TreeSet<String>();
		if(DVAPA_None==value) {
			retSet.add("DVAPA_None");
		}
		// Each test checks for its own bit. The equality on the right is already covered by the
		// mask test on the left.
		if(DVAPA_Hold==(value & DVAPA_Hold) ||
			DVAPA_Hold == value) {
			retSet.add("DVAPA_Hold");
		}
		if(DVAPA_Resume==(value & DVAPA_Resume) ||
			DVAPA_Resume == value) {
			retSet.add("DVAPA_Resume");
		}
		if(DVAPA_Hangup==(value & DVAPA_Hangup) ||
			DVAPA_Hangup == value) {
			retSet.add("DVAPA_Hangup");
		}
		if(DVAPA_Mute==(value & DVAPA_Mute) ||
			DVAPA_Mute == value) {
			retSet.add("DVAPA_Mute");
		}
		if(DVAPA_Unmute==(value & DVAPA_Unmute) ||
			DVAPA_Unmute == value) {
			retSet.add("DVAPA_Unmute");
		}
		return retSet;
	}

	/**
	 * This reverses toSet. "DVAPA_None" adds nothing because its flag is zero, unknown strings are
	 * ignored, and an empty set yields 0. For example, {"DVAPA_Mute", "DVAPA_Unmute"} gives 0x18,
	 * which is 24.
	 */
	public static int fromSet(Set<String> set) {
		int value = 0;
		if(set.contains("DVAPA_None")) {
			value |= DVAPA_None;
		}
		if(set.contains("DVAPA_Hold")) {
			value |= DVAPA_Hold;
		}
		if(set.contains("DVAPA_Resume")) {
			value |= DVAPA_Resume;
		}
		if(set.contains("DVAPA_Hangup")) {
			value |= DVAPA_Hangup;
		}
		if(set.contains("DVAPA_Mute")) {
			value |= DVAPA_Mute;
		}
		if(set.contains("DVAPA_Unmute")) {
			value |= DVAPA_Unmute;
		}
		return value;
	}
};
