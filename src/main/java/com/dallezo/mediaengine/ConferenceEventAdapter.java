/*
 * Gives a ConferenceEventListener in which every callback has an empty body, so a subclass
 * overrides only the conference events it cares about. The three constructors pass their argument
 * straight to EventAdapter, which decides how the callbacks are delivered.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Declared as a plain class rather than an abstract one, so it can be created directly. Any
 * callback a subclass leaves alone does nothing.
 */
public class ConferenceEventAdapter extends EventAdapter implements
		ConferenceEventListener {

	/**
	 * Each constructor only hands its Activity, Handler or View to the EventAdapter constructor.
	 * This class adds no state of its own.
	 */
	public ConferenceEventAdapter(Activity activity) {
		super(activity);
	}

	public ConferenceEventAdapter(Handler threadHandler) {
		super(threadHandler);
	}

	public ConferenceEventAdapter(View view) {
		super(view);
	}

	/**
	 * Every method below is empty on purpose, and none of them calls super. An override therefore
	 * loses nothing by skipping a super call.
	 */
	@Override
	public void onNewConferenceConnectionState(Conference pConference,
			DVConferenceConnectionState newState,
			DVConferenceConnectionReasonCode reasonCode) {
	}

	@Override
	public void onParticipantStateChanged(Conference pConference,
			Participant pParticipant, DVParticipantState newState,
			DVParticipantReasonCode reasonCode) {
	}

	@Override
	public void onParticipantLeaveConference(Conference pConference,
			Participant pParticipant) {
	}

	@Override
	public void onParticipantMediaStateChanged(Conference pConference,
			Participant pParticipant, DVParticipantMediaState newState,
			DVParticipantReasonCode reasonCode) {
	}

	@Override
	public void onConferenceLockChanged(Conference pConference,
			boolean newLockValue, DVConferenceControlReasonCode reasonCode) {
	}

	@Override
	public void onMuteAllChanged(Conference pConference, boolean newMuteValue,
			DVConferenceControlReasonCode reasonCode) {
	}

	/**
	 * The video broadcast, self-video visibility and layout callbacks share the
	 * DVParticipantReasonCode type with the participant state callbacks above.
	 */
	@Override
	public void onParticipantVideoBroadcastStateChanged(
			Conference pConference, Participant pParticipant,
			DVParticipantVideoBroadcastState videoBroadcastState,
			DVParticipantReasonCode reasonCode) {
	}

	@Override
	public void onParticipantSelfVideoVisibilityChanged(
			Conference pConference, Participant pParticipant,
			DVParticipantSelfVideoVisibility selfVideoVisibility,
			DVParticipantReasonCode reasonCode) {
	}

	@Override
	public void onParticipantVideoLayoutChanged(Conference pConference,
			Participant pParticipant, String videoLayout,
			DVParticipantReasonCode reasonCode) {
	}

}
