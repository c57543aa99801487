package com.dallezo.mediaengine;

import android.view.SurfaceView;

/**
 * Interface for handlers of events on the Window Handle interface. These methods will
 * always be called via the Java event dispatch queue, so that you can use them to easily
 * update user interface elements. If you do not wish to handle all of these events, it is
 * easier to extend the WindowHandlesEventAdapter class instead of implementing this interface.
 * 
 * @see WindowHandlesEventAdapter
 */
public interface WindowHandlesEventListener extends EventListener {

	/**
	 * This event is received when a new window handle is added.
	 * 
	 * @param windowHandle
	 *            returns a window view that has been registered
	 */
	public void onWindowHandleAdded(SurfaceView windowHandle);

	/**
	 * This event is received when a window handle is removed.
	 * 
	 * @param windowHandle
	 *            returns a window view that has been unregistered if available
	 */
	public void onWindowHandleRemoved(SurfaceView windowHandle);
}
