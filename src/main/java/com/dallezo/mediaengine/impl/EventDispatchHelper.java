/*
 * Runs a listener callback on the target that the listener supplies, trying its Activity's UI
 * thread first, then its View, then its Handler. When all three are null, the callback is silently
 * dropped.
 */
package com.dallezo.mediaengine.impl;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dallezo.mediaengine.EventListener;

class EventDispatchHelper
{
	static void dispatchCallback(EventListener listener, Runnable callback)
	{
		Activity activity = listener.getListenerActivity();
		View view = listener.getListenerView();
		Handler handler = listener.getListenerHandler();

		if (activity != null)
		{
			activity.runOnUiThread(callback);
		}
		else if (view != null)
		{
			view.post(callback);
		}
		else if (handler != null)
		{
			handler.post(callback);
		}
	}
}
