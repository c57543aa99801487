/*
 * Shows an HTML page from the app's assets in a WebView built in code, and gives the hosting
 * activity this section's title when attached.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activities.AttachableActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the bundled end-user licence agreement.
 */
public class EULAFragment extends Fragment {
    private static final Logger LOG = LoggerFactory.getLogger(EULAFragment.class);

    @Override
    public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
        LOG.trace("onCreateView()");
        WebView webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.WHITE);
        webView.loadUrl("file:///android_asset/EULA.html");
        return webView;
    }

    @Override
    public void onAttach(Context inContext) {
        LOG.trace("onAttach()");
        // The cast on the next line requires the host to implement AttachableActivity; any other
        // activity throws ClassCastException here.
        super.onAttach(inContext);
        ((AttachableActivity)inContext).onSectionAttached(getString(R.string.title_eula));
    }
}
