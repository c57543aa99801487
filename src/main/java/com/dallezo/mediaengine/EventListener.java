package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Callback base for MediaEngine events delivered through an Activity, a View or a Handler.
 */
public interface EventListener {
    /**
     * @return the Activity instance, or null.
     */
    Activity getListenerActivity();

    /**
     * @return the View instance, or null.
     */
    View getListenerView();

    /**
     * @return the Handler instance, or null.
     */
    Handler getListenerHandler();
}
