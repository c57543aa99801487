/*
 * Renders the in-call button bar and tracks call state flags plus a CallMode, which decides which
 * buttons are shown. Each update*ButtonState method turns those flags into visibility, a
 * background drawable and a label colour. Button clicks go out to the host through Callbacks, and
 * the host sends state back through setCallMode, updateButtons and setBluetoothState. The DTMF
 * keyboard is placed horizontally under the keyboard button and realigned on layout changes. On a
 * configuration change the views are inflated again and every button state is re-applied to them.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.view.KeyboardView;
import com.dallezo.androidvideocalling.ui.view.KeyboardView.OnKeyboardClickListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment with buttons to be shown at the bottom of the screen
 */
public class BottomPanelFragment extends Fragment implements View.OnClickListener, View.OnLayoutChangeListener {
    private static final Logger LOG = LoggerFactory.getLogger(BottomPanelFragment.class);

    /**
     * Possible call modes
     */
    public enum CallMode {
        /**
         * ESTABLISHING hides the speaker and DTMF groups; ESTABLISHED_AV also shows video, share,
         * PiP and, when enabled, the presentation switch; the mic and hangup groups are never
         * hidden.
         */
        ESTABLISHING, ESTABLISHED_AV, ESTABLISHED_AUDIO_ONLY
    }

    protected Button mBtnDtmf;
    protected Button mBtnPip;
    protected View mPnlBottom;
    protected View mPnlButtons;
    protected View mLlDtmf;
    protected View mLlPip;

    protected Button mBtnSpeaker;
    protected Button mBtnBluetooth;
    protected Button mBtnMic;
    protected Button mBtnVideo;
    protected Button mBtnHangup;
    protected Button mBtnShare;
    protected KeyboardView mPnlKeyboard;
    protected View mLlPresentationSwitch;
    protected TextView mTxtPresentationSwitch;
    protected View mLlSpeaker;
    protected View mLlMic;
    protected View mLlVideo;
    protected View mLlHangup;
    protected View mLlShare;
    protected TextView mTxtDtmf;
    protected TextView mTxtSpeaker;
    protected TextView mTxtMic;
    protected TextView mTxtVideo;
    protected TextView mTxtHangup;
    protected TextView mTxtShare;
    protected TextView mTxtPip;

    /**
     * True only after setCallMode(ESTABLISHED_AV), which gives white labels; otherwise, including
     * before any setCallMode call, labels are black.
     */
    protected boolean mIsLight;

    protected boolean mIsSpeakerOn;
    protected boolean mIsBluetooth;
    /**
     * Starts true and flips on each Bluetooth click, so the first click reports false to
     * onBluetooth; the speaker redraw does not read it.
     */
    protected boolean mIsBluetoothSpeacker;

    protected boolean mIsMicOn;
    protected boolean mIsVideoOn;
    protected boolean mIsPipOn;

    protected boolean mIsSwitchPresentationEnabled;

    /**
     * onCreateView does not reset this, so a recreated view can restore the keyboard in
     * onViewCreated.
     */
    protected boolean mIsDtmfPanelShown;

    /**
     * Reset to ESTABLISHING whenever the view is created; the host must call setCallMode to reveal
     * in-call buttons.
     */
    protected CallMode mCallMode;

    /**
     * Set only when the host implements Callbacks, which also includes OnKeyboardClickListener, so
     * the host receives DTMF codes; otherwise an error is logged and the field stays unset.
     */
    private Callbacks mCallbacks;

    //callback to inform parent activity about some events
    public interface Callbacks extends OnKeyboardClickListener {
        public void onSpeaker(View speaker);

        public void onBluetooth(boolean isOn, View speaker);

        public void onMic();

        public void onVideo();

        public void onOutgoingPresentation(View shareButton);

        public void onHangup();

        public void onPip();

        void onPresentationSwitch();
    }

    @Override
    public void onAttach(Context inContext) {
        LOG.trace("onAttach()");
        super.onAttach(inContext);
        try {
            mCallbacks = (Callbacks) (inContext);
        } catch (ClassCastException ex) {
            LOG.error("Activity must implement BottomPanelFragment.Callbacks");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
        LOG.trace("onCreateView()");
        // The flags go back to their defaults on each view creation, but
        // mIsSwitchPresentationEnabled and mIsDtmfPanelShown keep their previous values.
        mCallMode = CallMode.ESTABLISHING;

        mIsSpeakerOn = true;
        mIsBluetooth = false;
        mIsBluetoothSpeacker = true;
        mIsMicOn = true;
        mIsVideoOn = true;
        mIsPipOn = true;

        FrameLayout rootViewGroup = new FrameLayout(getActivity());
        initViews(inflater, rootViewGroup);
        // Lets the keyboard realign itself once it has been measured or whenever its layout
        // changes.
        mPnlKeyboard.addOnLayoutChangeListener(this);

        return rootViewGroup;
    }

    @Override
    public void onConfigurationChanged(Configuration inNewConfig) {
        // initViews replaces mPnlKeyboard, so the visibility is read and the listener detached
        // from the old keyboard before re-inflation, then the listener is attached to the new one.
        LOG.debug("onConfigurationChanged: isShown=" + mIsDtmfPanelShown);

        //save current keyboard panel visibility
        int oldKeyboardVisibility = mPnlKeyboard.getVisibility();

        //remove listener from old keyboard panel
        mPnlKeyboard.removeOnLayoutChangeListener(this);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        initViews(inflater, (ViewGroup)getView());

        //add listener to the newly created keyboard view
        mPnlKeyboard.addOnLayoutChangeListener(this);


        // The newly inflated views carry only the layout defaults, so every button must be redrawn
        // from the stored flags.
        updatePresentationSwitchButtonState();
        updateSpeakerButtonState();
        updateMicButtonState();
        updateVideoButtonState();
        updateShareButtonState();
        updateDtmfButtonState();
        updatePipButtonState();
        updateHangupButtonState();

        //if keyboard was visible restore it and align to new Buttons position
        if (oldKeyboardVisibility == View.VISIBLE) {
            // The delay lets the new views be laid out first; before layout, getLeft and getWidth
            // return 0, so alignment would put the keyboard in the wrong place.
            mPnlKeyboard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 100);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle inSavedInstanceState) {
        LOG.trace("onViewCreated()");
        super.onViewCreated(view, inSavedInstanceState);

        //restore keyboard state
        if (mIsDtmfPanelShown) {
            showKeyboard();
        }
    }

    private void initViews(LayoutInflater inInflater, ViewGroup inViewGroup) {
        LOG.trace("initViews()");
        inViewGroup.removeAllViewsInLayout();

        // inflate the content view
        View rootView = inInflater.inflate(R.layout.fragment_bottom_panel, inViewGroup );

        Button btnSwitchPresentation = (Button) rootView.findViewById(R.id.btn_presentation_switch);
        mBtnSpeaker = (Button) rootView.findViewById(R.id.btn_speaker);
        mBtnBluetooth = (Button) rootView.findViewById(R.id.btn_bluetooth);
        mBtnMic = (Button)rootView.findViewById(R.id.btn_mic);
        mBtnVideo = (Button)rootView.findViewById(R.id.btn_video);
        mBtnShare = (Button)rootView.findViewById(R.id.btn_outgoing_presentation);
        mBtnDtmf = (Button)rootView.findViewById(R.id.btn_keyboard);
        mBtnPip = (Button)rootView.findViewById(R.id.btn_pip);
        mBtnHangup = (Button) rootView.findViewById(R.id.btn_handset);

        mLlPresentationSwitch = rootView.findViewById(R.id.ll_presentation_switch);
        mLlSpeaker = rootView.findViewById(R.id.ll_speaker);
        mLlMic = rootView.findViewById(R.id.ll_mic);
        mLlVideo = rootView.findViewById(R.id.ll_video);
        mLlShare = rootView.findViewById(R.id.ll_outgoing_presentation);
        mLlDtmf = rootView.findViewById(R.id.ll_keyboard);
        mLlPip = rootView.findViewById(R.id.ll_pip);
        mLlHangup = rootView.findViewById(R.id.ll_handset);

        mTxtPresentationSwitch = (TextView)rootView.findViewById(R.id.txt_presentation_switch);
        mTxtSpeaker = (TextView)rootView.findViewById(R.id.txt_speaker);
        mTxtMic = (TextView)rootView.findViewById(R.id.txt_mic);
        mTxtVideo = (TextView)rootView.findViewById(R.id.txt_video);
        mTxtShare = (TextView)rootView.findViewById(R.id.txt_outgoing_presentation);
        mTxtDtmf = (TextView)rootView.findViewById(R.id.txt_keyboard);
        mTxtPip = (TextView)rootView.findViewById(R.id.txt_pip);
        mTxtHangup = (TextView)rootView.findViewById(R.id.txt_handset);

        //store layout panels to move them later
        mPnlButtons = rootView.findViewById(R.id.body_btns);
        // mPnlBottom is moved by restoreCollapsiblePanelsPosition, and the left edge of
        // mPnlButtons is the origin for the keyboard's x position.
        mPnlBottom = rootView.findViewById(R.id.relativeLayout);
        mPnlKeyboard = (KeyboardView)rootView.findViewById(R.id.keyboard);

        //the presentation switch and pip buttons may be missing in some layouts
        
        mBtnVideo.setOnClickListener(this);
        if (btnSwitchPresentation != null)
            btnSwitchPresentation.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnDtmf.setOnClickListener(this);
        mBtnSpeaker.setOnClickListener(this);
        mBtnBluetooth.setOnClickListener(this);
        mBtnMic.setOnClickListener(this);
        mBtnHangup.setOnClickListener(this);

        if (mBtnPip != null)
            mBtnPip.setOnClickListener(this);

        // DTMF codes go straight to the host callbacks.
        mPnlKeyboard.setOnKeyboardClickListener(new OnKeyboardClickListener() {
            @Override
            public void onKeyboardButton(int inDtmfCode) {
                mCallbacks.onKeyboardButton(inDtmfCode);
            }
        });
    }

    /**
     * Assign call mode, which changes the buttons set available
     * @param inMode new call mode
     */
    public void setCallMode(CallMode inMode) {
        // Views must already exist, because every updater dereferences them.
        LOG.trace("setCallMode(): mode=" + inMode);
        mCallMode = inMode;
        mIsLight = (mCallMode == CallMode.ESTABLISHED_AV);

        updatePresentationSwitchButtonState();
        updateSpeakerButtonState();
        updateMicButtonState();
        updateVideoButtonState();
        updateShareButtonState();
        updateDtmfButtonState();
        updatePipButtonState();
        updateHangupButtonState();
    }

    /**
     *
     * @param inEnabled true to enable the presentation switch button, false to disable it
     */
    public void disableEnablePresentationSwitchButton(boolean inEnabled) {
        LOG.trace("disableEnablePresentationSwitchButton(), enabled=" + inEnabled);
        mIsSwitchPresentationEnabled = inEnabled;

        updatePresentationSwitchButtonState();
        // Showing or hiding the switch moves the other buttons in the row, so a visible keyboard
        // is re-centred.
        if (mIsDtmfPanelShown)
            alignKeyboard();
    }

    public void onKeyboard() {
        LOG.trace("OnKeyboard()");
        hideOrShowKeyboard();
    }

    private void hideOrShowKeyboard() {
        LOG.trace("hideOrShowKeyboard()");
        if (mIsDtmfPanelShown) {
            hideKeyboard();
        } else {
            showKeyboard();
        }
    }

    public void showKeyboard() {
        LOG.debug("showKeyboard(): "+mPnlButtons.getLeft()+", "+mBtnDtmf.getX()+", "+mBtnDtmf.getWidth()/2+", "+ mPnlKeyboard.getWidth()/2);
        //display the keyboard
        mBtnDtmf.setBackgroundResource(R.drawable.btn_keyboard_active);

        // Alignment runs only after the keyboard is visible, and it also runs again on every
        // layout change.
        mPnlKeyboard.setVisibility(View.VISIBLE);
        alignKeyboard();

        mIsDtmfPanelShown = true;
    }

    public void hideKeyboard() {
        LOG.trace("hideKeyboard()");
        //hide the keyboard
        mBtnDtmf.setBackgroundResource(R.drawable.btn_keyboard);

        mPnlKeyboard.setVisibility(View.GONE);
        // Hiding does not realign; the next showKeyboard computes the position afresh.
        mIsDtmfPanelShown = false;
    }

    private void alignKeyboard() {
        LOG.trace("alignKeyboard()");
        // Centres the keyboard under the DTMF group, e.g. panel left 20, group x 300, group width
        // 80, keyboard width 240 gives 20+300+40-120 = 240; widths are halved with integer
        // division, so 81 gives 40.
        float pnlXPosition = mPnlButtons.getLeft()+mLlDtmf.getX()+mLlDtmf.getWidth()/2 - mPnlKeyboard.getWidth()/2;
        mPnlKeyboard.setX(pnlXPosition);
    }

    /**
     * Get button panel
     * @return root view of button panel part of fragment
     */
    public View getBottomPanelView() {
        // Null until initViews has run.
        return mPnlBottom;
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, such as views that are missing from a layout, are ignored.
        switch (v.getId()) {
            case R.id.btn_presentation_switch: {
                mCallbacks.onPresentationSwitch();
                break;
            }
            case R.id.btn_speaker: {
                mCallbacks.onSpeaker(v);
                break;
            }
            case R.id.btn_bluetooth: {
                //change button picture
                updateSpeakerButtonState();
                // The redraw above uses only mIsBluetooth and mIsSpeakerOn; the toggled flag is
                // passed only to the host.
                mIsBluetoothSpeacker = !mIsBluetoothSpeacker;
                mCallbacks.onBluetooth(mIsBluetoothSpeacker, v);
                break;
            }
            case R.id.btn_mic: {
                mCallbacks.onMic();
                break;
            }
            case R.id.btn_video: {
                mCallbacks.onVideo();
                break;
            }
            case R.id.btn_outgoing_presentation: {
                mCallbacks.onOutgoingPresentation(v);
                break;
            }
            // Handled here without a host callback.
            case R.id.btn_keyboard: {
                onKeyboard();
                break;
            }
            case R.id.btn_pip: {
                mCallbacks.onPip();
                break;
            }
            case R.id.btn_handset: {
                mCallbacks.onHangup();
                break;
            }
        }
    }

    @Override
     public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // showKeyboard positions the keyboard with setX, which changes translation, not layout, so
        // realigning does not fire this listener again.
        LOG.trace("onLayoutChange");
        //realign keyboard position in case buttons position changed
        if (mIsDtmfPanelShown) {
            showKeyboard();
        }
    }

    /**
     * Update buttons state
     * @param inIsSpeakerOn
     * @param inIsMicOn
     * @param inIsVideoOn
     * @param inIsPipOn
     * @param inIsSwitchPresentationEnabled
     */
    public void updateButtons(boolean inIsSpeakerOn, boolean inIsMicOn, boolean inIsVideoOn, boolean inIsPipOn, boolean inIsSwitchPresentationEnabled) {
        LOG.debug("updateButtons: "+inIsSpeakerOn+", "+inIsMicOn+", "+inIsVideoOn+", "+inIsPipOn+", "+inIsSwitchPresentationEnabled);
        // Only the flags that changed are redrawn; Bluetooth state is set separately through
        // setBluetoothState.
        if (mIsSpeakerOn != inIsSpeakerOn) {
            mIsSpeakerOn = inIsSpeakerOn;
            updateSpeakerButtonState();
        }
        if (mIsMicOn != inIsMicOn) {
            mIsMicOn = inIsMicOn;
            updateMicButtonState();
        }
        if (mIsVideoOn != inIsVideoOn) {
            mIsVideoOn = inIsVideoOn;
            updateVideoButtonState();
        }
        if (mIsPipOn != inIsPipOn) {
            mIsPipOn = inIsPipOn;
            updatePipButtonState();
        }
        if (mIsSwitchPresentationEnabled != inIsSwitchPresentationEnabled) {
            mIsSwitchPresentationEnabled = inIsSwitchPresentationEnabled;
            updatePresentationSwitchButtonState();
        }
    }

    /**
     * Restore button panel position
     * @param inIsExpanded true if button panel was expanded
     */
    public void restoreCollapsiblePanelsPosition(boolean inIsExpanded) {
        LOG.trace("restoreCollapsiblePanelsPosition(), isExpanded="+inIsExpanded);
        View botPanel = getBottomPanelView();
        float y = 0;
        // Collapsed pushes the panel down by pnl_bottom_height; expanded puts it back at
        // translation 0.
        if (!inIsExpanded)
            y = getResources().getDimension(R.dimen.pnl_bottom_height);

        botPanel.setTranslationY(y);
    }

    /**
     * Identify is DTMF panel visible
     * @return true if DTMF panel visible, false otherwise
     */
    public boolean isDtmfPanelShown() {
        return mIsDtmfPanelShown;
    }

    private void updatePresentationSwitchButtonState() {
        // These views are absent in some layouts, so nothing is done when they are missing.
        if (mLlPresentationSwitch != null && mTxtPresentationSwitch != null) {
            if (mCallMode == CallMode.ESTABLISHED_AV && mIsSwitchPresentationEnabled) {
                mLlPresentationSwitch.setVisibility(View.VISIBLE);
                mTxtPresentationSwitch.setTextColor(mIsLight ? Color.WHITE : Color.BLACK);
            } else {
                mLlPresentationSwitch.setVisibility(View.GONE);
            }
        }
    }

    private void updateSpeakerButtonState() {
        // Outside ESTABLISHING, Bluetooth mode decides which of the two buttons is shown, and both
        // use mIsSpeakerOn to choose the on or muted drawable.
        if (mCallMode == CallMode.ESTABLISHING) {
            mLlSpeaker.setVisibility(View.GONE);;
        } else {
            mLlSpeaker.setVisibility(View.VISIBLE);
            if (!mIsBluetooth) {
                mBtnSpeaker.setVisibility(View.VISIBLE);
                mBtnBluetooth.setVisibility(View.GONE);
                mBtnSpeaker.setBackgroundResource(mIsSpeakerOn?R.drawable.btn_speaker_on:R.drawable.btn_speaker_off);
                mTxtSpeaker.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
            } else {
                mBtnSpeaker.setVisibility(View.GONE);
                mBtnBluetooth.setVisibility(View.VISIBLE);
                mBtnBluetooth.setBackgroundResource(mIsSpeakerOn?R.drawable.btn_bluetooth:R.drawable.btn_bluetooth_muted);
                mTxtSpeaker.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
            }
        }
    }

    private void updateMicButtonState() {
        // The mic is shown in every mode; only its drawable and label colour vary.
        mBtnMic.setBackgroundResource(mIsMicOn?R.drawable.btn_mic_on:R.drawable.btn_mic_mute);
        mTxtMic.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
    }

    private void updateVideoButtonState() {
        if (mCallMode == CallMode.ESTABLISHED_AV) {
            mLlVideo.setVisibility(View.VISIBLE);
            mBtnVideo.setBackgroundResource(mIsVideoOn ? R.drawable.btn_video_on : R.drawable.btn_video_off);
            mTxtVideo.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
        } else {
            mLlVideo.setVisibility(View.GONE);
        }
    }

    private void updateShareButtonState() {
        if (mCallMode == CallMode.ESTABLISHED_AV) {
            mLlShare.setVisibility(View.VISIBLE);
            mTxtShare.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
        } else {
            mLlShare.setVisibility(View.GONE);
        }
    }

    private void updateDtmfButtonState() {
        if (mCallMode == CallMode.ESTABLISHING) {
            mLlDtmf.setVisibility(View.GONE);
        } else {
            mLlDtmf.setVisibility(View.VISIBLE);
            mTxtDtmf.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
        }
    }

    private void updatePipButtonState() {
        // PiP views may be missing from a layout; the group is shown only for ESTABLISHED_AV.
        if (mLlPip != null && mBtnPip != null && mTxtPip != null) {
            if (mCallMode == CallMode.ESTABLISHED_AV) {
                mLlPip.setVisibility(View.VISIBLE);
                mBtnPip.setBackgroundResource(mIsPipOn?R.drawable.btn_pip_on:R.drawable.btn_pip_off);
                mTxtPip.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
            } else {
                mLlPip.setVisibility(View.GONE);
            }
        }
    }

    private void updateHangupButtonState() {
        // Hangup is always visible; only its label colour follows mIsLight.
        mTxtHangup.setTextColor(mIsLight?Color.WHITE:Color.BLACK);
    }

    /**
     * Get current bluetooth state
     * @return true if bluetooth is ON, false otherwise
     */
    public boolean getBluetoothState() {
        return mIsBluetooth;
    }

    /**
     * Set current bluetooth state
     * @param inBluetoothState true if bluetooth is ON, false otherwise
     */
    public void setBluetoothState(boolean inBluetoothState) {
        // The speaker group is redrawn at once so the Bluetooth or speaker button swap takes
        // effect.
        mIsBluetooth = inBluetoothState;
        updateSpeakerButtonState();
    }
}
