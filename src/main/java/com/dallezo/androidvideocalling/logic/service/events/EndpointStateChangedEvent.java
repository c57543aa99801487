/*
 * Wraps one endpoint state value, set at construction and read back through the getter.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;

public class EndpointStateChangedEvent extends ServiceEvent {
	public EndpointStateChangedEvent(EndpointHelper.EndpointState state) {
		super();
		this.mEndpointState = state;
	}

	/**
	 * Returns the state exactly as passed in, including null.
	 */
	public EndpointHelper.EndpointState getState() {
		return mEndpointState;
	}

	private EndpointHelper.EndpointState mEndpointState;
}
