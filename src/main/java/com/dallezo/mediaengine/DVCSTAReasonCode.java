/*
 * Lists reason codes 0 to 9 and offers the same lookup by name and ListPreference helpers as the
 * other enums here. A stored preference value is a constant name, and GetObjectByName turns it
 * back into the enum.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * The codes follow declaration order, so GetValue() equals ordinal(); for example, DVARC_Unknown
 * is 9.
 */
public enum DVCSTAReasonCode {
	DVARC_Success(0),
	DVARC_StillActive(1),
	DVARC_InviteRejected(2),
	DVARC_InviteTimeout(3),
	DVARC_InviteFailed(4),
	DVARC_NoConnection(5),
	DVARC_CallToSelfRefused(6),
	DVARC_DNSLookupFailed(7),
	DVARC_WrongSessionState(8),
	DVARC_Unknown(9);

	private int	value;

	DVCSTAReasonCode(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Needs the exact constant name, and throws IllegalArgumentException for any other string.
	 */
	public static DVCSTAReasonCode GetObjectByName(String val) {
		return DVCSTAReasonCode.valueOf(DVARC_Success.getDeclaringClass(), val);
	}

	/**
	 * The same names serve as both labels and stored values.
	 */
	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}

	/**
	 * The hand-written list must match the ten constants in order and in count, because the array
	 * is sized by values().length.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DVCSTAReasonCode.values().length];
		int i = 0;
		values[i++] = "DVARC_Success";
		values[i++] = "DVARC_StillActive";
		values[i++] = "DVARC_InviteRejected";
		values[i++] = "DVARC_InviteTimeout";
		values[i++] = "DVARC_InviteFailed";
		values[i++] = "DVARC_NoConnection";
		values[i++] = "DVARC_CallToSelfRefused";
		values[i++] = "DVARC_DNSLookupFailed";
		values[i++] = "DVARC_WrongSessionState";
		values[i++] = "DVARC_Unknown";
		return values;
	}

};
