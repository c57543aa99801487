/*
 * Lists seven call modes with codes 0 to 6, starting with DVCM_INVALID at 0. It offers the same
 * name-based ListPreference helpers as the other enums in this package.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * The codes follow declaration order, so GetValue() equals ordinal(); for example,
 * DVCM_REMOTE_HOLD is 4.
 */
public enum DVCallMode {
	DVCM_INVALID(0),
	DVCM_IDLE(1),
	DVCM_ACTIVE(2),
	DVCM_LOCAL_HOLD(3),
	DVCM_REMOTE_HOLD(4),
	DVCM_ACTIVE_NO_MEDIA(5),
	DVCM_LOOPBACK(6);

	private int	value;

	DVCallMode(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Needs the exact constant name, and throws IllegalArgumentException for an unknown one or
	 * NullPointerException for null.
	 */
	public static DVCallMode GetObjectByName(String val) {
		return DVCallMode.valueOf(DVCM_INVALID.getDeclaringClass(), val);
	}

	/**
	 * Both the shown labels and the stored values are the constant names.
	 */
	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}

	/**
	 * The seven names are written by hand and sized by values().length, so the list must be edited
	 * whenever the constants change.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DVCallMode.values().length];
		int i = 0;
		values[i++] = "DVCM_INVALID";
		values[i++] = "DVCM_IDLE";
		values[i++] = "DVCM_ACTIVE";
		values[i++] = "DVCM_LOCAL_HOLD";
		values[i++] = "DVCM_REMOTE_HOLD";
		values[i++] = "DVCM_ACTIVE_NO_MEDIA";
		values[i++] = "DVCM_LOOPBACK";
		return values;
	}
};
