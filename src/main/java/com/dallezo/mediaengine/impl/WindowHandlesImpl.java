/*
 * Wraps a native collection of SurfaceView window handles through an int handle, forwarding count,
 * index lookup, add, remove and removeAll to native methods once the handle is checked to be
 * non-zero. release frees the native side and zeroes the handle, and finalize calls it. Event
 * listeners are kept on the Java side, and the two private fire methods pass one callback per
 * listener to EventDispatchHelper.
 */
package com.dallezo.mediaengine.impl;

import android.view.SurfaceView;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.WindowHandles;
import com.dallezo.mediaengine.WindowHandlesEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

class WindowHandlesImpl implements WindowHandles
{
	protected int nativeThis;

	/**
	 * A copy-on-write list lets the fire methods iterate while other threads add or remove
	 * listeners without a ConcurrentModificationException; each loop sees the list as it stood
	 * when the loop began.
	 */
	private CopyOnWriteArrayList<WindowHandlesEventListener> listeners = new CopyOnWriteArrayList<WindowHandlesEventListener>();

	protected void finalize()
	{
		release();
	}

	public void release()
	{
		if (nativeThis != 0)
			nativeRelease(nativeThis);
		nativeThis = 0;
	}

	public int numWindowHandles()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeNumWindowHandles(nativeThis);
	}

	public SurfaceView getWindowHandleByIndex(int index)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		return nativeGetWindowHandleByIndex(nativeThis, index);
	}

	public void add(SurfaceView WindowHandle)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeAdd(nativeThis, WindowHandle);
	}

	public void remove(SurfaceView WindowHandle)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeRemove(nativeThis, WindowHandle);
	}

	public void removeAll()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		nativeRemoveAll(nativeThis);
	}

	/**
	 * Listener registration does not check the native handle, so listeners can still be added or
	 * removed after release.
	 */
	public void addEventListener(WindowHandlesEventListener listener)
	{
		listeners.add(listener);
	}

	public void removeEventListener(WindowHandlesEventListener listener)
	{
		listeners.remove(listener);
	}

	private void fireOnWindowHandleAdded(final SurfaceView WindowHandle)
	{
		// Each listener gets its own Runnable, and EventDispatchHelper.dispatchCallback decides
		// how it runs; the parameters are final so the anonymous class can capture them.
		for (final WindowHandlesEventListener listener : listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, 
				new Runnable()
				{
					public void run()
					{
						listener.onWindowHandleAdded(WindowHandle);
					}
				});
		}
	}

	private void fireOnWindowHandleRemoved(final SurfaceView WindowHandle)
	{
		for (final WindowHandlesEventListener listener : listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, 
				new Runnable()
				{
					public void run()
					{
						listener.onWindowHandleRemoved(WindowHandle);
					}
				});
		}
	}

	native private void nativeRelease(int This);

	native private int nativeNumWindowHandles(int This);
	native private SurfaceView nativeGetWindowHandleByIndex(int This, int index);
	native private void nativeAdd(int This, android.view.SurfaceView WindowHandle);
	native private void nativeRemove(int This, android.view.SurfaceView WindowHandle);
	native private void nativeRemoveAll(int This);
}
