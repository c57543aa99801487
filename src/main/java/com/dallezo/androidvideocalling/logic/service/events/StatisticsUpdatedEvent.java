/*
 * Carries a call statistics object, stored by reference at construction and returned unchanged by
 * the getter.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;

public class StatisticsUpdatedEvent extends ServiceEvent {
	public StatisticsUpdatedEvent(CallStatistics statistics) {
		super();
		this.mStatistics = statistics;
	}

	public CallStatistics getStatistics() {
		return mStatistics;
	}

	private CallStatistics mStatistics;
}
