/*
 * Defines the reason codes reported for participant operations, each with a fixed integer code in
 * one of three bands: 0 to 22 for general and client-side failures, 200 to 213 for
 * conference-server results, and 400 to 409 for call-control errors. GetValue returns that
 * integer, and GetObjectByName turns a constant's exact name back into the constant.
 * FillListPreference loads getEntitiesNames into an Android ListPreference, so the stored
 * preference value is a constant name that GetObjectByName can read back. The name list is written
 * out by hand and has to stay in step with the declared constants.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVParticipantReasonCode
{
    // Common reason codes
    DVPRC_Success                               (0),
    DVPRC_Err                                   (1),
    DVPRC_Err_ParticipantInvitationFailed       (2),

    // Connect client reason codes
    DVPRC_Err_UnexpectedResponse                (3),
    DVPRC_Err_CallLocalHoldFailedDuringTransfer (4),
    DVPRC_Err_Unauthorized                      (5),
    DVPRC_Err_HangupParticipantFailed           (6),
    DVPRC_Err_HoldParticipantFailed             (7),
    DVPRC_Err_ResumeParticipantFailed           (8),
    DVPRC_Err_MuteParticipantFailed             (9),
    DVPRC_Err_CallTransferFailed                (10),
    DVPRC_Err_CallDualTransferFailed            (11),
    DVPRC_Err_Declined                          (12),
    DVPRC_Err_ForceDisconnect                   (13),
    DVPRC_Err_HideSelfVideoFailed               (14),
    DVPRC_Err_ShowSelfVideoFailed               (15),
    DVPRC_Err_StartVideoBroadcastFailed         (16),
    DVPRC_Err_StopVideoBroadcastFailed          (17),
    DVPRC_Err_ModifyVideoLayoutFailed           (18),
    DVPRC_Err_ModifyVideoLayoutPaneFailed       (19),
    DVPRC_Err_MuteNotificationFailed            (20),
    DVPRC_Err_ParticipantTaggingFailed          (21),
    DVPRC_Err_ClickFailed                       (22),

    // Avaya C3 reason codes (range from 200-400; includes CMS represented by SecureLogin)
    DVPRC_ConferenceDoesntExist                 (200),
    DVPRC_UserExistsAlready                     (201),
    DVPRC_UserDoesntExist                       (202),
    DVPRC_UserBusy                              (203),
    DVPRC_UserNotAnswered                       (204),
    DVPRC_UserDeclined                          (205),
    DVPRC_UserUnknown                           (206),
    DVPRC_OtherFailure                          (207),
    DVPRC_ConferenceFull                        (208),
    DVPRC_AlreadyGranted                        (209),
    DVPRC_IllegalConferenceState                (210),
    DVPRC_EndpointDoesntExist                   (211),
    DVPRC_MediaExistsAlready                    (212),
    // (from CMS) Asynchronous data response to a request was delivered to the client; usually delivered by SecureLogin asynchronously but should be handled
    DVPRC_Pending                               (213),

    // TSP (CTI) reason codes (range from 400+)
    DVPRC_ServiceNotSupported                   (400),              // TSPI_SERVICE_NOT_SUPPORTED
    DVPRC_InvalidDeviceId                       (401),              // TSPI_INVALID_DEVICE_ID
    DVPRC_InvalidDeviceState                    (402),              // TSPI_INVALID_DEVICE_STATE
    DVPRC_PrivilegeViolationSpecifiedDevice     (403),              // TSPI_PRIVILEGE_VIOLATION_SPECIFIED_DEVICE
    DVPRC_InvalidMonitorCrossRefId				(404),              // TSPI_INVALID_MONITOR_CROSS_REF_ID
    DVPRC_InvalidCallId							(405),              // TSPI_INVALID_CALL_ID
    DVPRC_InvalidCalledDeviceId		            (406),	            // TSPI_INVALID_CALLED_DEVICE_ID
    DVPRC_InvalidCallingDeviceId        		(407),              // TSPI_INVALID_CALLING_DEVICE_ID
    DVPRC_Busy									(408),              // FILTER_TSV_BUSY
    DVPRC_InvalidParameterValue                 (409),              // TSPI_INVALID_PARAM_VALUE

    /**
     * The semicolon ends the constant list so fields and methods can follow; a new constant goes
     * above it and also needs its name added in getEntitiesNames.
     */
    ;

    /**
     * Fixed numeric code for the constant, set once by the constructor; unlike ordinal() it jumps
     * between bands, so code 200 belongs to DVPRC_ConferenceDoesntExist even though that
     * constant's ordinal is 23.
     */
    private int value;


    DVParticipantReasonCode(int value)
    {
        this.value        = value;
    }

    /**
     * Returns the declared code, not the position: DVPRC_Busy returns 408 while its ordinal is 45.
     */
    public int GetValue()
    {
        return value;
    }

	/**
	 * Looks up a constant by its exact, case-sensitive declared name through Enum.valueOf; text
	 * matching no constant throws IllegalArgumentException and a null name throws
	 * NullPointerException, so callers reading stored preference text should expect these.
	 */
	public static DVParticipantReasonCode GetObjectByName(String name)
	{
        return Enum.valueOf(DVPRC_Success.getDeclaringClass(), name);
    }

	/**
	 * Uses the same name array for the visible entries and the stored entry values, so whatever
	 * the user picks is saved as a constant name that GetObjectByName accepts.
	 */
	public static void FillListPreference(ListPreference list)
    {
        String[]	entities	= getEntitiesNames();
        list.setEntries	    (entities);
        list.setEntryValues	(entities);
    }

	/**
	 * Builds a new array on each call, listing the constant names in declaration order.
	 */
	public static String[] getEntitiesNames()
	{
        // The size 47 equals the number of constants (23 in the first band, 14 in the second, 10
        // in the third); adding a name here without raising it throws
        // ArrayIndexOutOfBoundsException, while adding a constant without a name here leaves it
        // out of the list.
        String[] entities		= new String[47];
        int			entityIndex	= 0;

		entities[entityIndex++]	= "DVPRC_Success";
		entities[entityIndex++]	= "DVPRC_Err";
		entities[entityIndex++]	= "DVPRC_Err_ParticipantInvitationFailed";
        entities[entityIndex++]	= "DVPRC_Err_UnexpectedResponse";
		entities[entityIndex++]	= "DVPRC_Err_CallLocalHoldFailedDuringTransfer";
        entities[entityIndex++]	= "DVPRC_Err_Unauthorized";
		entities[entityIndex++]	= "DVPRC_Err_HangupParticipantFailed";
        entities[entityIndex++]	= "DVPRC_Err_HoldParticipantFailed";
		entities[entityIndex++]	= "DVPRC_Err_ResumeParticipantFailed";
        entities[entityIndex++]	= "DVPRC_Err_MuteParticipantFailed";
		entities[entityIndex++]	= "DVPRC_Err_CallTransferFailed";
        entities[entityIndex++]	= "DVPRC_Err_CallDualTransferFailed";
		entities[entityIndex++]	= "DVPRC_Err_Declined";
        entities[entityIndex++]	= "DVPRC_Err_ForceDisconnect";
		entities[entityIndex++]	= "DVPRC_Err_HideSelfVideoFailed";
        entities[entityIndex++]	= "DVPRC_Err_ShowSelfVideoFailed";
		entities[entityIndex++]	= "DVPRC_Err_StartVideoBroadcastFailed";
        entities[entityIndex++]	= "DVPRC_Err_StopVideoBroadcastFailed";
		entities[entityIndex++]	= "DVPRC_Err_ModifyVideoLayoutFailed";
        entities[entityIndex++]	= "DVPRC_Err_ModifyVideoLayoutPaneFailed";
        entities[entityIndex++]	= "DVPRC_Err_MuteNotificationFailed";
        entities[entityIndex++]	= "DVPRC_Err_ParticipantTaggingFailed";
        entities[entityIndex++]	= "DVPRC_Err_ClickFailed";
		entities[entityIndex++]	= "DVPRC_ConferenceDoesntExist";
		entities[entityIndex++]	= "DVPRC_UserExistsAlready";
		entities[entityIndex++]	= "DVPRC_UserDoesntExist";
		entities[entityIndex++]	= "DVPRC_UserBusy";
		entities[entityIndex++]	= "DVPRC_UserNotAnswered";
		entities[entityIndex++]	= "DVPRC_UserDeclined";
		entities[entityIndex++]	= "DVPRC_UserUnknown";
		entities[entityIndex++]	= "DVPRC_OtherFailure";
		entities[entityIndex++]	= "DVPRC_ConferenceFull";
		entities[entityIndex++]	= "DVPRC_AlreadyGranted";
		entities[entityIndex++]	= "DVPRC_IllegalConferenceState";
		entities[entityIndex++]	= "DVPRC_EndpointDoesntExist";
		entities[entityIndex++]	= "DVPRC_MediaExistsAlready";
		entities[entityIndex++]	= "DVPRC_Pending";
		entities[entityIndex++]	= "DVPRC_ServiceNotSupported";
		entities[entityIndex++]	= "DVPRC_InvalidDeviceId";
		entities[entityIndex++]	= "DVPRC_InvalidDeviceState";
		entities[entityIndex++]	= "DVPRC_PrivilegeViolationSpecifiedDevice";
		entities[entityIndex++]	= "DVPRC_InvalidMonitorCrossRefId";
		entities[entityIndex++]	= "DVPRC_InvalidCallId";
		entities[entityIndex++]	= "DVPRC_InvalidCalledDeviceId";
		entities[entityIndex++]	= "DVPRC_InvalidCallingDeviceId";
		entities[entityIndex++]	= "DVPRC_Busy";
		// The last slot is filled without incrementing, so entityIndex ends at 46, the final valid
		// index.
		entities[entityIndex  ]	= "DVPRC_InvalidParameterValue";

        return entities;
	}
}
