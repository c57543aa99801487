package com.dallezo.mediaengine;

import android.view.SurfaceView;

/**
 * This interface is a collection of all the window handles used in this MediaEngine.
 * All surfaces that are passed into the API to be used must have already been added here.
 */
public interface WindowHandles extends MediaEngineObject {

	/**
	 * Each surface that is available for display must all be registered and added here.
	 * 
	 * @param windowHandle
	 *            SurfaceView object that is going to be used to render media
	 */
	public void add(SurfaceView windowHandle);

	/**
	 * Unregisters and removes a surface view from the collection of available handles. The
	 * remove command on the screen capture rendering surface must only be invoked if a
	 * shared windows or application is no longer in use to free up the frame grabber
	 * resource.
	 * 
	 * @param windowHandle
	 *            SurfaceView which should be unregistered and removed from the collection
	 */
	public void remove(SurfaceView windowHandle);

	/**
	 * Unregisters and removes all surface views from the collection of available handles. The
	 * remove command on the screen capture rendering surface must only be invoked if a
	 * shared windows or application is no longer in use to free up the frame grabber
	 * resource.
	 */
	public void removeAll();

	/**
	 * Gets the number of windows available within this collection. Using this value you can
	 * loop the available windows and reference a surface view result from the
	 * getWindowHandleByIndex method.
	 * 
	 * @return Number of surfaces available in this object collection
	 */
	public int numWindowHandles();

	/**
	 * Gets a registered surface view via an index. You must iterate between 0 and
	 * numWindowHandles to ensure you are not accessing an empty object index.
	 * 
	 * @param windowIndex
	 *            index to the collection to lookup and return the interface for a surface
	 * @return SurfaceView object associated with the windowIndex passed into this method
	 */
	public SurfaceView getWindowHandleByIndex(int windowIndex);

	/**
	 * This method adds an event listener to this object.
	 * 
	 * @param listener
	 *            event listener to register to this WindowHandles object
	 */
	public void addEventListener(WindowHandlesEventListener listener);

	/**
	 * This method removes an event listener from this object.
	 * 
	 * @param listener
	 *            event listener to unregister from this WindowHandles object
	 */
	public void removeEventListener(WindowHandlesEventListener listener);
}
