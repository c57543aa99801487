/*
 * Keeps the host activity as CallAbstractFragmentCallbacks from attach to detach, so subclasses
 * can ask it to toggle the control panel; after detach these requests are dropped.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base fragment for call screens that can toggle the control panel
 */
public class CallAbstractFragment extends Fragment {
    private static final Logger LOG = LoggerFactory.getLogger(CallAbstractFragment.class);

    private CallAbstractFragmentCallbacks mCallbacks;

    @Override
    public void onAttach(Context inContext) {
        LOG.debug("onAttach");
        super.onAttach(inContext);
        // A host that does not implement the interface throws ClassCastException here.
        mCallbacks = (CallAbstractFragmentCallbacks) inContext;
    }

    @Override
    public void onDetach() {
        LOG.debug("onDetach");
        super.onDetach();
        // Cleared so the detached host is no longer referenced.
        mCallbacks = null;
    }

    protected void onTogglePanel() {
        LOG.trace("onTogglePanel()");
        if (mCallbacks != null)
            mCallbacks.onTogglePanel();
    }

    public interface CallAbstractFragmentCallbacks {
       public void onTogglePanel();
    }
}
