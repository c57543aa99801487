/*
 * Abstract base with no state; subclasses carry each event's payload.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public abstract class ServiceEvent {
	public ServiceEvent() {
		super();
	}
}
