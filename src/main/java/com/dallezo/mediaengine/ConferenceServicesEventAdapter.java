/*
 * Gives a ConferenceServicesEventListener in which both callbacks do nothing, so a subclass
 * overrides only the service creation or removal event it needs.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class ConferenceServicesEventAdapter	extends EventAdapter
										implements	ConferenceServicesEventListener{

	/**
	 * Like the other adapters, each constructor passes its Activity, Handler or View unchanged to
	 * EventAdapter.
	 */
	public ConferenceServicesEventAdapter(
		Activity activity)
	{
		super(activity);
	}
	
	public ConferenceServicesEventAdapter(
		Handler threadHandler)
	{
		super(threadHandler);
	}

	public ConferenceServicesEventAdapter(
		View view)
	{
		super(view);
	}

	/**
	 * Both callbacks are empty, so a subclass may override one without the other.
	 */
	@Override
	public void onConferenceServiceCreated(ConferenceService pConferenceService) {
	}

	@Override
	public void onConferenceServiceRemoved(ConferenceService pConferenceService) {
	}
	
}
