/*
 * Gives a WindowHandlesEventListener whose added and removed callbacks do nothing, so a subclass
 * overrides only what it needs. Each constructor passes its Activity, View or Handler to
 * EventAdapter.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

public class WindowHandlesEventAdapter extends EventAdapter implements
		WindowHandlesEventListener {
	public WindowHandlesEventAdapter(Activity activity) {
		super(activity);
	}
	public WindowHandlesEventAdapter(View view) {
		super(view);
	}
	public WindowHandlesEventAdapter(Handler handler) {
		super(handler);
	}
	public void onWindowHandleAdded(SurfaceView windowHandle) {
		/* Override me */
	}

	public void onWindowHandleRemoved(SurfaceView windowHandle) {
		/* Override me */
	}
}
