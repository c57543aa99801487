/*
 * Shows an About screen made of a WebView that renders a bundled HTML asset and a label with the
 * app version. onCreateView builds a FrameLayout container and initViews inflates the layout into
 * it; onConfigurationChanged calls initViews again on that same container, so the content is
 * rebuilt in place. Links tapped in the page are handed to an external ACTION_VIEW activity. On
 * attach, the host activity is told the section title.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activities.AttachableActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AboutFragment extends Fragment {
    private static final Logger LOG = LoggerFactory.getLogger(AboutFragment.class);
    /**
     * Replaced on every initViews call, so it always points at the WebView of the latest
     * inflation.
     */
    WebView mWebView;

    @Override
    public void onCreate(Bundle inSavedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(inSavedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
        LOG.trace("onCreateView()");
        // This container stays as the fragment's view, so getView() in onConfigurationChanged
        // returns it for re-inflation.
        FrameLayout rootViewGroup = new FrameLayout(getActivity());
        initViews(inInflater, rootViewGroup);
        return rootViewGroup;
    }

    @Override
    public void onAttach(Context inContext) {
        LOG.trace("onAttach()");
        // The host is cast to AttachableActivity after super, so a host that does not implement it
        // throws ClassCastException here.
        super.onAttach(inContext);
        ((AttachableActivity)inContext).onSectionAttached(getString(R.string.title_about));
    }

    @Override
    public void onConfigurationChanged(Configuration inNewConfig) {
        LOG.debug("onConfigurationChanged()");
        super.onConfigurationChanged(inNewConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated again, this time against the new configuration's resources.
        initViews(inflater, (ViewGroup)getView());
    }

    private void initViews(LayoutInflater inInflater, ViewGroup inViewGroup) {
        LOG.trace("initViews()");
        // Clearing first keeps repeated calls from stacking one inflated layout on top of another.
        inViewGroup.removeAllViewsInLayout();

        // inflate the content view
        View rootView = inInflater.inflate(R.layout.fragment_about, inViewGroup );
        mWebView = (WebView)rootView.findViewById(R.id.wv_about);

        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView inView, String inUrl) {
                // A non-null URL opens through whichever app handles ACTION_VIEW, and returning
                // true stops the WebView from navigating itself; a null URL returns false.
                boolean result = false;
                if (inUrl != null) {
                    inView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(inUrl)));
                    result = true;
                }
                return result;
            }
        });
        mWebView.loadUrl("file:///android_asset/About.html");

        /**
         * To disable clicks under
         */
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        String  versionName = "1.5.0.289";

        String title = this.getResources().getString(R.string.txt_version);
        // The label is the localized version title, one space, then the version name.
        String version = title + " " + versionName;
        TextView appVersion = (TextView) rootView.findViewById(R.id.lbl_about_app_version);
        appVersion.setText(version);
    }
}
