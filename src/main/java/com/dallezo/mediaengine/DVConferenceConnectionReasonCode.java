/*
 * Enumerates result codes for connecting to a conference, each tied to an int code that GetValue
 * returns, and exposes the constant names for an Android ListPreference. The codes fall into three
 * blocks, 0 to 21, 200 to 221 and 400 to 413, so after the first block a constant's code differs
 * from its ordinal. Lookup works only by name: GetObjectByName resolves a string such as one
 * stored by the filled preference, and no method here maps an int code back to a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceConnectionReasonCode {
  /**
   * Codes 0 to 21 have no gaps, so for these constants the code equals the ordinal.
   */
  DVCCRC_Success(0),
  DVCCRC_Err(1),
  DVCCRC_Err_IncomingInviteAcceptFailed(2),
  DVCCRC_Err_AddUserFailed(3),
  DVCCRC_Err_ConferenceInfoSubscriptionFailed(4),
  DVCCRC_Err_OutgoingCallFailed(5),
  DVCCRC_Err_CallLocalHoldFailedDuringDualTransfer(6),
  DVCCRC_Err_ObtainingConferenceProvisioningDataFailed(7),
  DVCCRC_Err_ParticipantInvitationFailedDuringDualTransfer(8),
  DVCCRC_Err_HWNotInitOrFailedDuringMakingConferenceCall(9),
  DVCCRC_Err_Unauthorized(10),
  DVCCRC_Err_IncomingInviteCanceled(11),
  DVCCRC_Err_SystemRequestFailed(12),
  DVCCRC_Err_GetCSTAFeaturesFailed(13),
  DVCCRC_Err_MakeConnectionFailed(14),
  DVCCRC_Err_MonitorStartFailed(15),
  DVCCRC_Err_MonitorStopFailed(16),
  DVCCRC_Err_CreatingCSTASessionForCallFailed(17),
  DVCCRC_Err_CallAnswerFailed(18),
  DVCCRC_Err_UnexpectedResponse(19),
  DVCCRC_Err_ConnectingToConferenceFailed(20),
  DVCCRC_Err_ForceDisconnect(21),
  /**
   * The second block starts again at 200 rather than continuing at 22. This constant is declared
   * 23rd, with ordinal 22, yet GetValue returns 200, so anything that stores or compares these
   * results needs GetValue, not ordinal().
   */
  DVCCRC_AnonymousUsersNotAllowed(200),
  DVCCRC_ConferenceExistsAlready(201),
  DVCCRC_EntitySettingsTooLarge(202),
  DVCCRC_FederatedUsersNotAllowed(203),
  DVCCRC_Forbidden(204),
  DVCCRC_InvalidAdmissionPolicy(205),
  DVCCRC_InvalidEncryptionKeyUsed(206),
  DVCCRC_InvalidConferenceId(207),
  DVCCRC_InvalidExpiryTime(208),
  DVCCRC_InvalidPasscode(209),
  DVCCRC_InvalidRole(210),
  DVCCRC_InvalidUserEntity(211),
  DVCCRC_MaxMeetingSizeExceeded(212),
  DVCCRC_McuTypeNotAvailable(213),
  DVCCRC_MaxConferencesExceeded(214),
  DVCCRC_NotificationDataTooLarge(215),
  DVCCRC_OrganizerRoamingDataTooLarge(216),
  DVCCRC_ConferenceDoesntExist(217),
  DVCCRC_InvalidVersion(218),
  DVCCRC_ActiveMediaDeletionForbidden(219),
  DVCCRC_OtherFailure(220),
  DVCCRC_PstnBridgeNotEnabled(221),
  /**
   * The third block begins at 400; no constant uses codes 222 to 399.
   */
  DVCCRC_SystemStatusIsDisabled(400),
  DVCCRC_SystemStatusIsPartiallyDisabled(401),
  DVCCRC_SystemStatusIsInitializing(402),
  DVCCRC_SystemStatusIsMessagesLost(403),
  DVCCRC_SystemStatusIsOverloadImminent(404),
  DVCCRC_SystemStatusIsOverloadReached(405),
  DVCCRC_ServiceNotSupported(406),
  DVCCRC_InvalidDeviceId(407),
  DVCCRC_InvalidDeviceState(408),
  DVCCRC_PrivilegeViolationSpecifiedDevice(409),
  DVCCRC_InvalidMonitorCrossRefId(410),
  DVCCRC_InvalidCallId(411),
  DVCCRC_InvalidCalledDeviceId(412),
  DVCCRC_InvalidCallingDeviceId(413),
  ;
  
  private DVConferenceConnectionReasonCode(int value) {
    // The field is assigned only here, so each constant's code is fixed when the enum class loads.
    this.value = value;
  }
  
  public int GetValue() { 
    return value;
  }
  
  public static DVConferenceConnectionReasonCode GetObjectByName(String name) {
    // Any constant would serve as the class token here: getDeclaringClass() yields this enum type,
    // and Enum.valueOf then matches the name exactly, throwing IllegalArgumentException for an
    // unknown name.
    return valueOf(DVCCRC_Success.getDeclaringClass(), name);
  }
  
  public static void FillListPreference(ListPreference preference)
  {
    final String names[] = getEntitiesNames(); 
    // Both arrays hold the same names, so the preference displays and saves the constant name
    // rather than the int code.
    preference.setEntries(names);
    preference.setEntryValues(names);
  }
  
  public static String[] getEntitiesNames() {
    // 58 is the total of the three blocks, 22 + 22 + 14; adding a constant without raising it
    // throws ArrayIndexOutOfBoundsException at the extra line.
    final String names[] = new String[58];
    int idxNames = 0;
    // Entries follow declaration order, so a position in this array matches the ordinal, not the
    // code: index 22 holds DVCCRC_AnonymousUsersNotAllowed, whose code is 200.
    names[idxNames++] = "DVCCRC_Success";
    names[idxNames++] = "DVCCRC_Err";
    names[idxNames++] = "DVCCRC_Err_IncomingInviteAcceptFailed";
    names[idxNames++] = "DVCCRC_Err_AddUserFailed";
    names[idxNames++] = "DVCCRC_Err_ConferenceInfoSubscriptionFailed";
    names[idxNames++] = "DVCCRC_Err_OutgoingCallFailed";
    names[idxNames++] = "DVCCRC_Err_CallLocalHoldFailedDuringDualTransfer";
    names[idxNames++] = "DVCCRC_Err_ObtainingConferenceProvisioningDataFailed";
    names[idxNames++] = "DVCCRC_Err_ParticipantInvitationFailedDuringDualTransfer";
    names[idxNames++] = "DVCCRC_Err_HWNotInitOrFailedDuringMakingConferenceCall";
    names[idxNames++] = "DVCCRC_Err_Unauthorized";
    names[idxNames++] = "DVCCRC_Err_IncomingInviteCanceled";
    names[idxNames++] = "DVCCRC_Err_SystemRequestFailed";
    names[idxNames++] = "DVCCRC_Err_GetCSTAFeaturesFailed";
    names[idxNames++] = "DVCCRC_Err_MakeConnectionFailed";
    names[idxNames++] = "DVCCRC_Err_MonitorStartFailed";
    names[idxNames++] = "DVCCRC_Err_MonitorStopFailed";
    names[idxNames++] = "DVCCRC_Err_CreatingCSTASessionForCallFailed";
    names[idxNames++] = "DVCCRC_Err_CallAnswerFailed";
    names[idxNames++] = "DVCCRC_Err_UnexpectedResponse";
    names[idxNames++] = "DVCCRC_Err_ConnectingToConferenceFailed";
    names[idxNames++] = "DVCCRC_Err_ForceDisconnect";
    // The 200 block starts here in the name list; these names are kept in step with the constants
    // above only by hand.
    names[idxNames++] = "DVCCRC_AnonymousUsersNotAllowed";
    names[idxNames++] = "DVCCRC_ConferenceExistsAlready";
    names[idxNames++] = "DVCCRC_EntitySettingsTooLarge";
    names[idxNames++] = "DVCCRC_FederatedUsersNotAllowed";
    names[idxNames++] = "DVCCRC_Forbidden";
    names[idxNames++] = "DVCCRC_InvalidAdmissionPolicy";
    names[idxNames++] = "DVCCRC_InvalidEncryptionKeyUsed";
    names[idxNames++] = "DVCCRC_InvalidConferenceId";
    names[idxNames++] = "DVCCRC_InvalidExpiryTime";
    names[idxNames++] = "DVCCRC_InvalidPasscode";
    names[idxNames++] = "DVCCRC_InvalidRole";
    names[idxNames++] = "DVCCRC_InvalidUserEntity";
    names[idxNames++] = "DVCCRC_MaxMeetingSizeExceeded";
    names[idxNames++] = "DVCCRC_McuTypeNotAvailable";
    names[idxNames++] = "DVCCRC_MaxConferencesExceeded";
    names[idxNames++] = "DVCCRC_NotificationDataTooLarge";
    names[idxNames++] = "DVCCRC_OrganizerRoamingDataTooLarge";
    names[idxNames++] = "DVCCRC_ConferenceDoesntExist";
    names[idxNames++] = "DVCCRC_InvalidVersion";
    names[idxNames++] = "DVCCRC_ActiveMediaDeletionForbidden";
    names[idxNames++] = "DVCCRC_OtherFailure";
    names[idxNames++] = "DVCCRC_PstnBridgeNotEnabled";
    // The 400 block starts here, at index 44.
    names[idxNames++] = "DVCCRC_SystemStatusIsDisabled";
    names[idxNames++] = "DVCCRC_SystemStatusIsPartiallyDisabled";
    names[idxNames++] = "DVCCRC_SystemStatusIsInitializing";
    names[idxNames++] = "DVCCRC_SystemStatusIsMessagesLost";
    names[idxNames++] = "DVCCRC_SystemStatusIsOverloadImminent";
    names[idxNames++] = "DVCCRC_SystemStatusIsOverloadReached";
    names[idxNames++] = "DVCCRC_ServiceNotSupported";
    names[idxNames++] = "DVCCRC_InvalidDeviceId";
    names[idxNames++] = "DVCCRC_InvalidDeviceState";
    names[idxNames++] = "DVCCRC_PrivilegeViolationSpecifiedDevice";
    names[idxNames++] = "DVCCRC_InvalidMonitorCrossRefId";
    names[idxNames++] = "DVCCRC_InvalidCallId";
    names[idxNames++] = "DVCCRC_InvalidCalledDeviceId";
    names[idxNames++] = "DVCCRC_InvalidCallingDeviceId";
    return names;
  }

  
  private int value;
}
