/*
 * Lists call log filters whose codes are bit values rather than positions: Any is 0, then 1, 2, 4
 * and 8. It also supplies the name-based ListPreference helpers used across this package.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * GetValue() differs from ordinal() here; for example, DVCLF_Outbound has ordinal 3 but value 4. A
 * combined mask such as 3 has no matching constant.
 */
public enum DVCallLogFilter {
	DVCLF_Any(0x0000),
	DVCLF_Missed(0x0001),
	DVCLF_Inbound(0x0002),
	DVCLF_Outbound(0x0004),
	DVCLF_Unsynchronized(0x0008);

	private int	value;

	DVCallLogFilter(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * The lookup works only by constant name, so a raw integer code cannot be turned back into a
	 * constant through this class.
	 */
	public static DVCallLogFilter GetObjectByName(String val) {
		return DVCallLogFilter.valueOf(DVCLF_Any.getDeclaringClass(), val);
	}

	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}

	/**
	 * Five names are written in declaration order to fill the values().length slots.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DVCallLogFilter.values().length];
		int i = 0;
		values[i++] = "DVCLF_Any";
		values[i++] = "DVCLF_Missed";
		values[i++] = "DVCLF_Inbound";
		values[i++] = "DVCLF_Outbound";
		values[i++] = "DVCLF_Unsynchronized";
		return values;
	}

};
