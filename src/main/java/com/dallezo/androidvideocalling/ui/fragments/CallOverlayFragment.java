package com.dallezo.androidvideocalling.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Call Overlay Fragment. Used to display a message.
 * This fragment is shown when the incoming video it not available
 * (e.g. AudioOnly, Poor Bandwidth).
 */
public class CallOverlayFragment extends CallAbstractFragment {
    private static final Logger LOG = LoggerFactory.getLogger(CallOverlayFragment.class);

    /**
     * Type of overlay.
     */
    public enum CallOverlayType {
        CALL_OVERLAY_UNDEFINED,
        CALL_OVERLAY_AUDIO_ONLY,
        CALL_OVERLAY_POOR_BANDWIDTH
    }

    private CallOverlayType mCallOverlayType;

    //Views
    ImageView mImageOverlayMessage;
    TextView mTextOverlayMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
        // Before any type is set, the default branch of applyCallOverlayType shows the audio-only
        // message.
        mCallOverlayType = CallOverlayType.CALL_OVERLAY_UNDEFINED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        FrameLayout parent = new FrameLayout(getActivity());
        initViews(inflater, parent);
        return parent;
    }

    /**
     * Re-inflates into the same root so the layout for the new orientation is used, then reapplies
     * the current overlay type.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.debug("onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        initViews(inflater, (ViewGroup) getView());
    }

    /**
     * Initialize views.
     * @param inflater LayoutInflater with which to inflate the fragment view.
     * @param viewGroup view group to fill with the fragment view and other views.
     */
    private void initViews(LayoutInflater inflater, ViewGroup viewGroup) {
        LOG.trace("initViews()");

        // Clears the previous views so that on a configuration change the old layout is not left
        // under the new one.
        viewGroup.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.fragment_call_overlay, viewGroup);
        mImageOverlayMessage = (ImageView) view.findViewById(R.id.image_overlay_message);
        mTextOverlayMessage = (TextView) view.findViewById(R.id.lbl_overlay_message);

        // Must run after the views are looked up, because it writes to them.
        applyCallOverlayType();

        View panel = view.findViewById(R.id.call_overlay_body);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTogglePanel();
            }
        });
    }

    /**
     * Set the type of overlay (e.g. Audio Only, Poor Bandwidth).
     * @param callOverlayType type of overlay.
     */
    public void setCallOverlayType(CallOverlayType callOverlayType) {
        LOG.trace("setCallOverlayType()");
        // Skips redrawing when the type is unchanged. If called before onCreateView, the views are
        // still null and this throws.
        if (mCallOverlayType != callOverlayType) {
            mCallOverlayType = callOverlayType;
            applyCallOverlayType();
        }
    }

    /**
     * Apply the selected type of overlay.
     */
    private void applyCallOverlayType() {
        // Only poor bandwidth has its own message; UNDEFINED and AUDIO_ONLY both show the
        // audio-only message.
        if (mCallOverlayType == CallOverlayType.CALL_OVERLAY_POOR_BANDWIDTH) {
            mImageOverlayMessage.setImageResource(R.drawable.audio_only_poor_band);
            mTextOverlayMessage.setText(R.string.lbl_audio_only_poor_band_text);
        } else {
            mImageOverlayMessage.setImageResource(R.drawable.audio_only);
            mTextOverlayMessage.setText(R.string.lbl_audio_only_text);
        }
    }
}
