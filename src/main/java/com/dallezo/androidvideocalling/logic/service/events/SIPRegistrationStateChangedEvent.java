/*
 * Reports a SIP registration state together with its error code, both fixed at construction and
 * read back through getters.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;

public class SIPRegistrationStateChangedEvent extends ServiceEvent {
	/**
	 * Stores both values as given, without checking that the error code fits the state.
	 */
	public SIPRegistrationStateChangedEvent(EndpointHelper.SIPRegistrationState state,
			EndpointHelper.SIPRegistrationErrorCode sipRegistrationErrorCode) {
		super();
		mSipRegistrationState = state;
		mSipRegistrationErrorCode = sipRegistrationErrorCode;
	}

	public EndpointHelper.SIPRegistrationState getSipRegistrationState() {
		return mSipRegistrationState;
	}

	public EndpointHelper.SIPRegistrationErrorCode getSipRegistrationErrorCode() {
		return mSipRegistrationErrorCode;
	}

	private EndpointHelper.SIPRegistrationState mSipRegistrationState;
	private EndpointHelper.SIPRegistrationErrorCode mSipRegistrationErrorCode;
}
