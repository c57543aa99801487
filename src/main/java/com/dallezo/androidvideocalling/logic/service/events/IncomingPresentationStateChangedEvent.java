/*
 * Flags whether an incoming presentation is now active, with the flag fixed at construction.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class IncomingPresentationStateChangedEvent extends ServiceEvent {
	public IncomingPresentationStateChangedEvent(boolean active) {
		super();
		this.mIsActive = active;
	}

	public boolean isActive() {
		return mIsActive;
	}

	private boolean mIsActive;
}
