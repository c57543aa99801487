/*
 * Lists the callbacks for a single conference: its connection state, its participants' state,
 * media and video, and its conference-wide lock and mute-all switches. Each callback receives the
 * Conference it concerns, so one listener can serve several conferences.
 */
package com.dallezo.mediaengine;

public interface ConferenceEventListener extends EventListener {
    /**
     * Connection state changes come with their own DVConferenceConnectionReasonCode rather than a
     * participant reason code.
     */
    public void onNewConferenceConnectionState(Conference pConference, DVConferenceConnectionState newState, DVConferenceConnectionReasonCode reasonCode);
    public void onParticipantStateChanged(Conference pConference, Participant pParticipant, DVParticipantState newState, DVParticipantReasonCode reasonCode);
	/**
	 * Leaving is the only participant event that carries neither a new state nor a reason code.
	 */
	public void onParticipantLeaveConference(Conference pConference, Participant pParticipant);
	public void onParticipantMediaStateChanged(Conference pConference, Participant pParticipant, DVParticipantMediaState newState, DVParticipantReasonCode reasonCode);
    /**
     * Lock and mute-all report a plain boolean plus a DVConferenceControlReasonCode, unlike the
     * participant events, which use enums.
     */
    public void onConferenceLockChanged(Conference pConference, boolean newLockValue, DVConferenceControlReasonCode reasonCode);
    public void onMuteAllChanged(Conference pConference, boolean newMuteValue, DVConferenceControlReasonCode reasonCode);
    public void onParticipantVideoBroadcastStateChanged(Conference pConference, Participant pParticipant, DVParticipantVideoBroadcastState videoBroadcastState, DVParticipantReasonCode reasonCode);
    public void onParticipantSelfVideoVisibilityChanged(Conference pConference, Participant pParticipant, DVParticipantSelfVideoVisibility selfVideoVisibility, DVParticipantReasonCode reasonCode);
    /**
     * The layout arrives as a free-form String rather than an enum, so the listener must interpret
     * its text itself.
     */
    public void onParticipantVideoLayoutChanged(Conference pConference, Participant pParticipant, String videoLayout, DVParticipantReasonCode reasonCode);
}
