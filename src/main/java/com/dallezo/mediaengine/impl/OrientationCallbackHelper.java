/*
 * Subclass of Android's OrientationEventListener whose onOrientationChanged override ignores every
 * reading; its constructor is private, and nativeOnOrientationChanged is a native hook that takes
 * the orientation.
 */
package com.dallezo.mediaengine.impl;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Used internally to handle orientation callbacks.
 */
class OrientationCallbackHelper extends OrientationEventListener
{
    private OrientationCallbackHelper(Context context, int rate)
    {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // Intentionally left empty
    }

    private native void nativeOnOrientationChanged(int orientation);
}
