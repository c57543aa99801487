/*
 * Defines two DTMF transmission modes with codes 0 and 1 and the same name-based ListPreference
 * helpers as the other enums in this package.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DTMFTransmissionMode {
	DTMFTM_Automatic(0),
	DTMFTM_InBandOnly(1);

	/**
	 * Java allows the field declared below to be assigned here, since field declarations inside a
	 * class can appear in any order.
	 */
	private DTMFTransmissionMode(int value) {
		this.value = value;
	}

	private int value;

	public int GetValue() {
		return value;
	}

	/**
	 * Expects the exact name "DTMFTM_Automatic" or "DTMFTM_InBandOnly". Any other string makes
	 * Enum.valueOf throw.
	 */
	public static DTMFTransmissionMode GetObjectByName(String _value) {
		return DTMFTransmissionMode.valueOf(DTMFTM_Automatic.getDeclaringClass(), _value);
	}

	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}
	
	/**
	 * The array has values().length slots, which is 2, filled in declaration order.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DTMFTransmissionMode.values().length];
		int i = 0;
		values[i++] = "DTMFTM_Automatic";
		values[i++] = "DTMFTM_InBandOnly";
		return values;
	}
};
