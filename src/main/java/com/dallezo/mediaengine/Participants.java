/*
 * Declares a MediaEngineObject that gathers conference participants: several add methods taking
 * SIP URIs, dial-in strings or Call objects, lookup by ID or by index alongside numParticipants(),
 * and registration of ParticipantsEventListener callbacks.
 */
package com.dallezo.mediaengine;

public interface Participants extends MediaEngineObject {

  public void addSelf();
  public void addSelfDialOut();
  public void addParticipant(String sipUri, String audioOnlyPhone);
  public void addDialInParticipant(String dialInUri, String dialInString);
  public void addByTransfer(Call callTransferred);
  public void addByDualTransfer(Call callDualTransferred);
  public void addNonAVParticipant(String sipUri, String audioOnlyPhone);
  public int numParticipants();
  public Participant getParticipantById(String participantUri); 
  public Participant getParticipantByIndex(int index);
  public void addEventListener(ParticipantsEventListener listener);
  public void removeEventListener(ParticipantsEventListener listener);
}
