/*
 * Payload-free event whose class alone signals that a call was declined.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class CallDeclinedEvent extends ServiceEvent{
	public CallDeclinedEvent()
	{
		super();
	}
}
