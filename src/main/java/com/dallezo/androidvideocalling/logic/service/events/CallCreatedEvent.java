/*
 * Payload-free event whose class alone signals that a call was created.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class CallCreatedEvent extends ServiceEvent {
	public CallCreatedEvent() {
		super();
	}

}
