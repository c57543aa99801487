/*
 * Lists 26 call reason codes, numbered 0 to 25, covering success, call setup failures, transfer
 * failures, media and device problems, and security and transport errors. As with the other enums
 * here, a ListPreference stores constant names, and GetObjectByName maps a stored name back to the
 * enum.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Codes are consecutive from 0 in declaration order, so GetValue() equals ordinal(); for example,
 * DVCRC_TransferBusy is 12. Inserting a constant in the middle would shift ordinal() for every
 * constant after it, while each fixed code stays as written.
 */
public enum DVCallReasonCode {
	DVCRC_Success(0),
	DVCRC_StillActive(1),
	DVCRC_InviteRejected(2),
	DVCRC_InviteTimeout(3),
	DVCRC_InviteFailed(4),
	DVCRC_NoConnection(5),
	DVCRC_InsufficientBandwidth(6),
	DVCRC_CallToSelfRefused(7),
	DVCRC_DNSLookupFailed(8),
	DVCRC_TransferReferTimeout(9),
	DVCRC_TransferReferFailed(10),
	DVCRC_TransferReferDeclined(11),
	DVCRC_TransferBusy(12),
	DVCRC_TransferNoAnswer(13),
	DVCRC_TransferHoldFailed(14),
	DVCRC_TransferResumeFailed(15),
	DVCRC_NoMediaFlow(16),
	DVCRC_AudioDeviceFailed(17),
	DVCRC_ProxyIsNotSecure(18),
	DVCRC_SecureConnectionDisabled(19),
	DVCRC_SetupFailed(20),
	DVCRC_InvalidTransportType(21),
	DVCRC_HardwareEncoderLost(22),
	DVCRC_ICEProbingFailed(23),
	DVCRC_BandwidthManagementRestricted(24),
	DVCRC_Unknown(25);

	private int	value;

	DVCallReasonCode(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Enum.valueOf matches the exact name, such as "DVCRC_NoMediaFlow". It throws
	 * IllegalArgumentException when the name is not one of the 26 constants.
	 */
	public static DVCallReasonCode GetObjectByName(String val) {
		return DVCallReasonCode.valueOf(DVCRC_Success.getDeclaringClass(), val);
	}

	/**
	 * Using the same array for entries and entry values means the saved preference string is the
	 * constant name itself.
	 */
	public static void FillListPreference(ListPreference preference) {
		String[] entitiesNames = getEntitiesNames();
		preference.setEntries(entitiesNames);
		preference.setEntryValues(entitiesNames);
	}

	/**
	 * The array has values().length slots, which is 26, filled in declaration order from index 0
	 * to 25. This hand-written list must gain or lose a name whenever the enum gains or loses a
	 * constant, or the slots and names will no longer line up.
	 */
	public static String[] getEntitiesNames() {
		String values[] = new String[DVCallReasonCode.values().length];
		int i = 0;
		values[i++] = "DVCRC_Success";
		values[i++] = "DVCRC_StillActive";
		values[i++] = "DVCRC_InviteRejected";
		values[i++] = "DVCRC_InviteTimeout";
		values[i++] = "DVCRC_InviteFailed";
		values[i++] = "DVCRC_NoConnection";
		values[i++] = "DVCRC_InsufficientBandwidth";
		values[i++] = "DVCRC_CallToSelfRefused";
		values[i++] = "DVCRC_DNSLookupFailed";
		values[i++] = "DVCRC_TransferReferTimeout";
		values[i++] = "DVCRC_TransferReferFailed";
		values[i++] = "DVCRC_TransferReferDeclined";
		values[i++] = "DVCRC_TransferBusy";
		values[i++] = "DVCRC_TransferNoAnswer";
		values[i++] = "DVCRC_TransferHoldFailed";
		values[i++] = "DVCRC_TransferResumeFailed";
		values[i++] = "DVCRC_NoMediaFlow";
		values[i++] = "DVCRC_AudioDeviceFailed";
		values[i++] = "DVCRC_ProxyIsNotSecure";
		values[i++] = "DVCRC_SecureConnectionDisabled";
		values[i++] = "DVCRC_SetupFailed";
		values[i++] = "DVCRC_InvalidTransportType";
		values[i++] = "DVCRC_HardwareEncoderLost";
		values[i++] = "DVCRC_ICEProbingFailed";
		values[i++] = "DVCRC_BandwidthManagementRestricted";
		values[i++] = "DVCRC_Unknown";
		return values;
	}

};
