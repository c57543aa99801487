/*
 * Reports the outcome of service initialization: a success flag plus a media engine failure code,
 * both fixed at construction.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.service.MediaEngineController;

public class ServiceInitializedEvent extends ServiceEvent {
	/**
	 * The failure code is stored regardless of isSuccessful; nothing here ties the two together.
	 */
	public ServiceInitializedEvent(boolean isSuccessful,
			MediaEngineController.MECInitializationFailureCode mecFailureCode) {
		super();
		mIsSuccessful = isSuccessful;
		mMECInitializationFailureCode = mecFailureCode;
	}

	public boolean isSuccessful() {
		return mIsSuccessful;
	}

	public MediaEngineController.MECInitializationFailureCode getFailureCode() {
		return mMECInitializationFailureCode;
	}

	private boolean mIsSuccessful;
	private MediaEngineController.MECInitializationFailureCode mMECInitializationFailureCode;
}
