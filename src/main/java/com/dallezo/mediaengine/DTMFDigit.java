/*
 * Maps the sixteen DTMF keys to integer codes 0 to 15 and supplies name-based helpers for an
 * Android ListPreference. The preference stores constant names, and GetObjectByName turns a stored
 * name back into the enum.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * The codes follow declaration order, so GetValue() equals ordinal(); for example, DTMF_POUND is
 * 11.
 */
public enum DTMFDigit {
	DTMF_ZERO(0),
	DTMF_ONE(1),
	DTMF_TWO(2),
	DTMF_THREE(3),
	DTMF_FOUR(4),
	DTMF_FIVE(5),
	DTMF_SIX(6),
	DTMF_SEVEN(7),
	DTMF_EIGHT(8),
	DTMF_NINE(9),
	DTMF_ASTERISK(10),
	DTMF_POUND(11),
	DTMF_A(12),
	DTMF_B(13),
	DTMF_C(14),
	DTMF_D(15);

	private int value;

	private DTMFDigit(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Enum.valueOf needs the exact constant name, such as "DTMF_A". It throws
	 * IllegalArgumentException for an unknown name and NullPointerException for null.
	 */
	public static DTMFDigit GetObjectByName(String val) {
		return DTMFDigit.valueOf(DTMF_ZERO.getDeclaringClass(), val);
	}

	/**
	 * Entries and entry values are the same strings, so the text shown to the user is also the
	 * text that is saved.
	 */
	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}

	/**
	 * The names are written by hand and must stay in the same order and number as the constants.
	 * The array size comes from values().length, which is 16 here.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DTMFDigit.values().length];
		int i = 0;
		values[i++] = "DTMF_ZERO";
		values[i++] = "DTMF_ONE";
		values[i++] = "DTMF_TWO";
		values[i++] = "DTMF_THREE";
		values[i++] = "DTMF_FOUR";
		values[i++] = "DTMF_FIVE";
		values[i++] = "DTMF_SIX";
		values[i++] = "DTMF_SEVEN";
		values[i++] = "DTMF_EIGHT";
		values[i++] = "DTMF_NINE";
		values[i++] = "DTMF_ASTERISK";
		values[i++] = "DTMF_POUND";
		values[i++] = "DTMF_A";
		values[i++] = "DTMF_B";
		values[i++] = "DTMF_C";
		values[i++] = "DTMF_D";
		return values;
	}
};
