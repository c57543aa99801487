/*
 * Gives a ParticipantsEventListener whose created and removed callbacks do nothing, so a subclass
 * overrides only the events it needs. Each constructor hands its Activity, View or Handler
 * unchanged to the EventAdapter superclass.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class ParticipantsEventAdapter extends EventAdapter implements
		ParticipantsEventListener {
	public ParticipantsEventAdapter(Activity activity) {
		super(activity);
	}
	public ParticipantsEventAdapter(View view) {
		super(view);
	}
	public ParticipantsEventAdapter(Handler handler) {
		super(handler);
	}
	public void onParticipantCreated(Conference pConference,
			Participant pParticipant, DVParticipantState state,
			DVParticipantReasonCode reasonCode) {
		/* Override me */
	}

	public void onParticipantRemoved(Conference pConference,
			Participant pParticipant) {
		/* Override me */
	}
}
