package com.dallezo.mediaengine;

/**
 * Interface for handlers of events on the Participants interface. These
 * methods will always be called via the Java event dispatch queue, so that you can use them to
 * easily update user interface elements. If you do not wish to handle all of these events, it
 * is easier to extend the ParticipantsEventAdapter class instead of implementing this
 * interface.
 * 
 * @see ParticipantsEventAdapter
 */
public interface ParticipantsEventListener extends EventListener {

	/**
	 * The Conference is requesting this notification each time it creates a new Participant
	 * object. It is important to handle this event correctly by reacting to the state of
	 * the new Participant (which will also change state like any other) and route its media
	 * streams to the proper rendering or capture object. Adding a listener with the same
	 * Participant object to that Participant should be done immediately in this method
	 * invocation.<br><br>
	 * The conference invokes this method on three occasions: First, when the Call results in
	 * it being added to the conference. Second, when a Participant drops off a dial-out
	 * conference and is being redialed. Third, when a new participant is added to the
	 * conference and the call allows that new participant into the same conference as this
	 * call.
	 * 
	 * @param pConference
	 *            The conference associated with this event.
	 * @param pParticipant
	 *            This is the newly created and registered Participant object that has a
	 *            state and address to belong to the conference.
	 */
	public void onParticipantCreated(Conference pConference,
			Participant pParticipant, DVParticipantState state,
			DVParticipantReasonCode reasonCode);

	/**
	 * This Callback is invoked when a Participant has become disconnected and is no longer
	 * part of the call.
	 * 
	 * @param pConference
	 *            The conference associated with this event.
	 * @param pParticipant
	 *            The participant associated with this event.
	 */
	public void onParticipantRemoved(Conference pConference,
			Participant pParticipant);
}
