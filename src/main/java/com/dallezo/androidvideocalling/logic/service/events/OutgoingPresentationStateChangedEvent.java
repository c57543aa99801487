/*
 * Flags whether an outgoing presentation is now active, with the flag fixed at construction.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class OutgoingPresentationStateChangedEvent extends ServiceEvent {
	public OutgoingPresentationStateChangedEvent(boolean active) {
		super();
		this.mIsActive = active;
	}

	public boolean isActive() {
		return mIsActive;
	}

	private boolean mIsActive;
}
