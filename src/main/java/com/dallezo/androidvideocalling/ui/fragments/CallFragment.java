/*
 * Shows a full-size remote video surface with a smaller picture-in-picture (PIP) surface above it,
 * a camera-switch icon, and a static image that can cover the video with a bitmap. Touches on the
 * remote surface go to the host activity through CallFragmentCallbacks. A tap calls the inherited
 * onTogglePanel. A touch-down stores its coordinates. A long press reports those stored
 * coordinates together with the surface size. onAttach casts the host to CallFragmentCallbacks.
 * The host then uses the public methods to size, place and show the PIP and the static image.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Video call fragment with Remote Video and Local PIP.
 */
public class CallFragment extends CallAbstractFragment {
    private static final Logger LOG = LoggerFactory.getLogger(CallFragment.class);
    /**
     * Interface with methods to communicate with the callback activity.
     */
    public interface CallFragmentCallbacks extends CallAbstractFragment.CallAbstractFragmentCallbacks {
        void onCameraToggle();
        /**
         * Read once while the views are built, to pick the PIP's bottom margin through movePip.
         */
        boolean isPanelControlsExpanded();
        /**
         * Receives the last touch-down point in remote-surface pixels, plus that surface's current
         * width and height.
         */
        void onLayoutClick(int layoutX, int layoutY, int layoutWidth, int layoutHeight);
    }
    /**
     * Set in onAttach and cleared in onDetach. Every use checks it for null, so events that arrive
     * while detached are dropped.
     */
    private CallFragmentCallbacks mCallbacks;
    /**
     * Last ACTION_DOWN position on the remote surface, kept until a long press reads it. It reads
     * 0,0 before the first touch.
     */
    private int mLayoutX;
    private int mLayoutY;

    //Views
    SurfaceView mVideoView;
    SurfaceView mPipView;
    /**
     * Container whose bottom margin movePip edits; its layout params must be
     * RelativeLayout.LayoutParams.
     */
    FrameLayout mPnlPipView;
    ImageView mImgCameraSwitch;
    /**
     * Hidden each time the views are built, and shown by showOutgoingPresentation.
     */
    ImageView mImgStatic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        // A fresh FrameLayout serves as the root that initViews clears and inflates into.
        FrameLayout parent = new FrameLayout(getActivity());
        initViews(inflater, parent);
        return parent;
    }

    @Override
    public void onAttach(Context activity) {
        LOG.debug("onAttach");
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement CallFragmentCallbacks.
        mCallbacks = (CallFragmentCallbacks)activity;
    }

    @Override
    public void onDetach() {
        LOG.debug("onDetach");
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Initialize views.
     * @param inflater LayoutInflater with which to inflate the fragment view.
     * @param viewGroup view group to fill with the fragment view and other views.
     */
    private void initViews(LayoutInflater inflater, final ViewGroup viewGroup) {
        LOG.trace("initViews()");

        // Clears earlier content so that repeated calls do not stack copies of the layout.
        viewGroup.removeAllViewsInLayout();
        // Given a root and no attachToRoot flag, inflate adds the layout to viewGroup and returns
        // viewGroup, so the lookups below search the whole container.
        View view = inflater.inflate(R.layout.fragment_call, viewGroup);
        mVideoView = (SurfaceView)view.findViewById(R.id.remote_video);
        mPipView = (SurfaceView)view.findViewById(R.id.pip_view);

        // Keeps the PIP surface drawn above the remote surface; two plain SurfaceViews have no
        // defined stacking order.
        mPipView.setZOrderMediaOverlay(true);
        mPnlPipView = (FrameLayout)view.findViewById(R.id.pnl_pip_view);
        mImgCameraSwitch = (ImageView)view.findViewById(R.id.img_camera_switch);
        mImgStatic = (ImageView)view.findViewById(R.id.static_image);

        //Video View
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTogglePanel();
            }
        });
        // Returns false so the event still reaches the click and long-click listeners; it only
        // records where the press started.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    onLayoutCoordinates((int) event.getX(), (int) event.getY());
                return false;
            }
        });
        // Returning true consumes the long press, so the tap listener does not also fire for the
        // same gesture.
        mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLayoutClick();
                return true;
            }
        });

        //PIP View
        mPipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraToggle();
            }
        });

        //Static Image
        mImgStatic.setVisibility(View.GONE);

        // Normally non-null here, because onAttach runs before onCreateView.
        if (mCallbacks != null) {
        	movePip(mCallbacks.isPanelControlsExpanded());
        }

    }

    private void onCameraToggle() {
        LOG.trace("onCameraToggle()");
        if (mCallbacks != null) {
            mCallbacks.onCameraToggle();
        }
    }

    protected void onLayoutCoordinates(int x, int y) {
        LOG.trace("onLayoutCoordinates()");
        // Coordinates are stored only while the fragment is added.
        if (isAdded()) {
            mLayoutX = x;
            mLayoutY = y;
        }
    }

    protected void onLayoutClick() {
        LOG.trace("onLayoutClick()");
        if (isAdded()) {
            if (mCallbacks != null)
                mCallbacks.onLayoutClick(mLayoutX, mLayoutY, mVideoView.getWidth(), mVideoView.getHeight());
        }
    }

    public void updatePIPDimensions(boolean isLandscape) {
        LOG.trace("setPIPDimensions()");
        int orientation = getResources().getConfiguration().orientation;
        // Base size from view_pip_height. The landscape branch runs if either the flag is set or
        // the device is not in portrait. With a base of 90 px, landscape gives 160x90 (90*16/9).
        // Portrait gives 90x120 (width = base, height = base*4/3). Integer division truncates.
        int height = (int) getResources().getDimension(R.dimen.view_pip_height);
        int width;

        if (isLandscape || orientation != Configuration.ORIENTATION_PORTRAIT) {
            width = height * 16 / 9;
        } else {
            width = height;
            height = width * 4 / 3;
        }

        // New params carry no margins or gravity, so any set earlier on mPipView are dropped.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mPipView.setLayoutParams(layoutParams);
    }

    /**
     * Set the visibility of the PIP.
     * @param visible true if the PIP should be visible, false otherwise.
     */
    public void setPIPVisibility(boolean visible) {
        LOG.trace("setPIPVisibility(), pipState=" + visible);
        if (visible) {
            mPnlPipView.setVisibility(View.VISIBLE);
            // The container and the surface are switched together; GONE also removes them from
            // layout.
            mPipView.setVisibility(View.VISIBLE);
        } else {
            mPnlPipView.setVisibility(View.GONE);
            mPipView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the visibility of the camera switch image.
     * @param visible true if the image should be visible, false otherwise.
     */
    public void setImgCameraSwitchVisibility(boolean visible) {
        LOG.trace("setImgCameraSwitchVisibility(), show=" + visible);
        if (visible) {
            mImgCameraSwitch.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so nearby views do not shift when it hides.
            mImgCameraSwitch.setVisibility(View.INVISIBLE);
        }
    }

    public SurfaceView getPipView() {
        return mPipView;
    }

    public SurfaceView getVideoView() {
        return mVideoView;
    }

    public void movePip(boolean isBelowPanel) {
        LOG.trace("movePip(), move=" + isBelowPanel);
        // Skipped when not added, since getResources needs an attached fragment. true selects
        // view_pip_margin_bottom_opened and false selects the closed margin. Only the bottom
        // margin changes; the left, top and right margins are kept.
        if (isAdded()) {
            if (isBelowPanel) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPnlPipView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) getResources()
                        .getDimension(R.dimen.view_pip_margin_bottom_opened));
                // Setting the edited params back makes the new margin take effect in the next
                // layout pass.
                mPnlPipView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPnlPipView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) getResources()
                        .getDimension(R.dimen.view_pip_margin_bottom_closed));
                mPnlPipView.setLayoutParams(layoutParams);
            }
        }
    }

    public void hideStaticImage() {
        mImgStatic.setVisibility(View.GONE);
    }

    /**
     * Show an outgoing presentation.
     * @param bmp bitmap to show.
     */
    public void showOutgoingPresentation(Bitmap bmp) {
        LOG.trace("showOutgoingPresentation()");
        mImgStatic.setImageBitmap(bmp);
        // The bitmap stays over the video until hideStaticImage is called.
        mImgStatic.setVisibility(View.VISIBLE);
    }
}
