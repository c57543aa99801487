/*
 * Flags whether bandwidth is poor; the constructor always overwrites the false initializer, so the
 * getter returns the passed value.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class PoorBandwidthEvent extends ServiceEvent {
	private boolean mIsPoorBandwidth = false;

	public PoorBandwidthEvent(boolean isPoorBandwidth) {
		mIsPoorBandwidth = isPoorBandwidth;
	}

	public boolean isPoorBandwidth() {
		return mIsPoorBandwidth;
	}

}
