/*
 * Top bar of the call screen that shows the remote party's name and the elapsed call time.
 * onCreateView creates a FrameLayout, inflates the panel layout into it and binds the labels. The
 * public setters use those bindings, so they need onCreateView to have run. The panel can also be
 * slid up out of view or back into place, and its text colour can be switched for dark or light
 * backgrounds.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopPanelFragment extends Fragment {

    // private static field(s)

    private static final Logger LOG = LoggerFactory.getLogger(TopPanelFragment.class);

    // protected instance field(s)

    protected TextView mLblName;
    protected TextView mLblCallDuration;
    protected View mPnlTop;

    // Fragment method(s)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.trace("onCreateView()");
        // A FrameLayout built in code is the fragment's root, and the panel layout is inflated
        // into it rather than returned directly.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        initViews(inflater, frameLayout);
        return frameLayout;
    }

    // private method(s)

    private void initViews(LayoutInflater inflater, ViewGroup viewGroup) {
        LOG.trace("initViews()");
        // Clears any earlier children of the container without requesting a new layout pass. On
        // the freshly created FrameLayout this removes nothing.
        viewGroup.removeAllViewsInLayout();
        // Passing the container as root attaches the inflated layout to it and returns the
        // container, so the lookups below search inside it.
        View rootView = inflater.inflate(R.layout.fragment_top_panel, viewGroup);

        mLblName = (TextView) rootView.findViewById(R.id.lbl_name);
        mLblCallDuration = (TextView) rootView.findViewById(R.id.lbl_call_duration);
        mPnlTop = rootView.findViewById(R.id.linearLayout);
    }

    // public method(s)

    public void setDisplayName(String remoteDisplayName) {
        LOG.trace("setDisplayName(), remoteDisplayName=" + remoteDisplayName);

        String name;
        // isBlank treats null, "" and whitespace-only names alike and shows the default recipient
        // label for all of them.
        if (StringUtils.isBlank(remoteDisplayName)) {
            name = getResources().getString(R.string.lbl_recipient_name_default_value);
        } else {
            name = remoteDisplayName;
        }
        mLblName.setText(name);
    }

    public View getTopPanelView() {
        return mPnlTop;
    }

    public void updateCallDuration(String formattedPassedTime) {
        LOG.trace("updateCallDuration()");

        mLblCallDuration.setText(formattedPassedTime);
    }

    public void restoreCollapsiblePanelsPosition(boolean doShow) {
        LOG.trace("restoreCollapsiblePanelsPosition(), isExpanded=" + doShow);

        final View[] panels;
        // Only the top panel is moved, although the loop would handle more panels.
        panels = new View[]{getTopPanelView()};
        float position;
        for (final View panel : panels) {
            if (doShow) {
                position = 0;
            } else {
                // Hiding moves the panel up by the negative of the pnl_bottom_height dimension in
                // pixels, and showing returns it to a translation of 0.
                position = -getResources().getDimension(R.dimen.pnl_bottom_height);
            }
            panel.setTranslationY(position);
        }
    }

    public void setTextAppearance(boolean inverted) {
        // If the fragment is not attached, the call does nothing. Otherwise white text is used
        // when inverted and black text when not.
        if (isAdded()) {
            mLblName.setTextColor(inverted ? Color.WHITE : Color.BLACK);
            mLblCallDuration.setTextColor(inverted ? Color.WHITE : Color.BLACK);
        }
    }
}
