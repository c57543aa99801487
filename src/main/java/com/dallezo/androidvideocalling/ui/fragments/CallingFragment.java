/*
 * Displays the fragment_calling layout in a FrameLayout the fragment owns, and lets a tap on its
 * body toggle the panel through the inherited onTogglePanel. On a configuration change the same
 * container is cleared and filled again, so the resources for the new configuration are used
 * without recreating the fragment.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calling fragment.
 * Shown when sending calling request.
 */
public class CallingFragment extends CallAbstractFragment {
    private static final Logger LOG = LoggerFactory.getLogger(CallingFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        FrameLayout parent = new FrameLayout(getActivity());
        initViews(inflater, parent);
        return parent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.debug("onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // getView() returns the FrameLayout built in onCreateView, so the rebuild reuses that
        // container.
        initViews(inflater, (ViewGroup) getView());
    }

    /**
     * Initialize views.
     * @param inflater LayoutInflater with which to inflate the fragment view.
     * @param viewGroup view group to fill with the fragment view and other views.
     */
    private void initViews(LayoutInflater inflater, ViewGroup viewGroup) {
        LOG.trace("initViews()");

        // Clearing first keeps a second inflate from stacking a copy over the old views.
        viewGroup.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.fragment_calling, viewGroup);

        // The click listener is attached again after each inflate, because the old views and their
        // listeners were removed.
        View panel = view.findViewById(R.id.calling_body);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTogglePanel();
            }
        });
    }

}
