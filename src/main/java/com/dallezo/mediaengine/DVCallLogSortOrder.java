/*
 * Lists the four call log sort orders, by start date or display name, each ascending or
 * descending, with codes 0 to 3. Name-based helpers fill an Android ListPreference and read a
 * saved choice back.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * The codes match declaration order, so GetValue() equals ordinal().
 */
public enum DVCallLogSortOrder {
	DVCLSO_StartDateAscending(0),
	DVCLSO_StartDateDescending(1),
	DVCLSO_DisplayNameAscending(2),
	DVCLSO_DisplayNameDescending(3);

	private int	value;

	DVCallLogSortOrder(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Accepts only exact constant names such as "DVCLSO_StartDateDescending"; any other string
	 * makes Enum.valueOf throw.
	 */
	public static DVCallLogSortOrder GetObjectByName(String val) {
		return DVCallLogSortOrder.valueOf(DVCLSO_StartDateAscending.getDeclaringClass(), val);
	}

	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}

	/**
	 * The four names must stay in step with the constants, because the array length comes from
	 * values().length.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DVCallLogSortOrder.values().length];
		int i = 0;
		values[i++] = "DVCLSO_StartDateAscending";
		values[i++] = "DVCLSO_StartDateDescending";
		values[i++] = "DVCLSO_DisplayNameAscending";
		values[i++] = "DVCLSO_DisplayNameDescending";
		return values;
	}

};
