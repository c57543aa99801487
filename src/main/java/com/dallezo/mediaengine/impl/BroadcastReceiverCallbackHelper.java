/*
 * Forwards each broadcast this receiver gets to native code, with its context and intent plus the
 * handle in nativeThis.
 */
package com.dallezo.mediaengine.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BroadcastReceiverCallbackHelper extends BroadcastReceiver {
    /**
     * Not assigned anywhere in this class; its value is passed unchanged to nativeOnReceive.
     */
    private int nativeThis;
    private native void nativeOnReceive(int handle, Context context, Intent intent);

    /* BroadcastReceiver */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        nativeOnReceive(nativeThis, context, intent);
    }
}
