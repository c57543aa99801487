/*
 * Reports a service exception, carrying only whether it is critical, fixed at construction.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class ServiceExceptionEvent extends ServiceEvent {
	public ServiceExceptionEvent(boolean isCritical) {
		super();
		mIsCritical = isCritical;
	}

	public boolean isCritical() {
		return mIsCritical;
	}

	private boolean mIsCritical;
}
