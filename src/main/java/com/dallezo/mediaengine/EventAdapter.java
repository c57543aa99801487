/*
 * Holds one delivery target for events, an Activity, a View or a Handler, chosen by which
 * constructor is used; the other two fields stay null, and so do their getters' results.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class EventAdapter implements EventListener {
    private Activity mActivity;
    private View mView;
    private Handler mHandler;

    public EventAdapter(Activity activity) {
        mActivity = activity;
    }

    public EventAdapter(View view) {
        mView = view;
    }

    public EventAdapter(Handler handler) {
        mHandler = handler;
    }

    @Override
    public Activity getListenerActivity() {
        return mActivity;
    }

    @Override
    public View getListenerView() {
        return mView;
    }

    @Override
    public Handler getListenerHandler() {
        return mHandler;
    }
}
