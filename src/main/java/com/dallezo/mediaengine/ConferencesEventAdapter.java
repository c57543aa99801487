/*
 * Gives a ConferencesEventListener with empty creation and removal callbacks. Subclasses override
 * only what they need, and the Activity, Handler or View argument is passed on to EventAdapter.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class ConferencesEventAdapter extends EventAdapter implements ConferencesEventListener {

	public ConferencesEventAdapter(
		Activity activity)
	{
		super(activity);
	}
	
	public ConferencesEventAdapter(
		Handler threadHandler)
	{
		super(threadHandler);
	}

	public ConferencesEventAdapter(
		View view)
	{
		super(view);
	}

	/**
	 * Both methods do nothing, so leaving one out of a subclass is harmless.
	 */
	@Override
	public void onConferenceCreated(Conference pConference) {
	}

	@Override
	public void onConferenceRemoved(Conference pConference) {
	}
}
