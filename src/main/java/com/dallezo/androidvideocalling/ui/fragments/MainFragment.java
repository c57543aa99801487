/*
 * Shows the main call screen, with name and number fields, audio/video and audio-only call
 * buttons, a settings button and a recent-calls icon inside the number field, and passes each tap
 * to the host activity through MainFragmentCallbacks. onCreateView returns a bare FrameLayout, and
 * initViews inflates the layout into it and rebinds every view field. onConfigurationChanged calls
 * initViews again on that same frame and copies text, button backgrounds and layout visibility
 * across. The host drives the screen through the setters and getters, which read view fields and
 * so need onCreateView to have run.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainFragment extends Fragment {
	private static final Logger LOG = LoggerFactory.getLogger(MainFragment.class);

	/**
	 * Host activity, set in onAttach and cleared in onDetach; every click handler checks it for
	 * null, so taps after detach are dropped.
	 */
	private MainFragmentCallbacks mCallbacks;

	/**
	 * Set only through setCallName; while true the name field is disabled so the user cannot edit
	 * it.
	 */
	private boolean mIsNameStatic = false;

	/**
	 * Exactly one of these two is VISIBLE after setCallButtonsAvailability runs: the call controls
	 * when calls are allowed, the progress layout otherwise.
	 */
	ViewGroup callControlsLayout;
	ViewGroup initProgressLayout;

	EditText mTxtNumber, mTxtName;
	Button mBtnAVCall, mBtnAudioOnlyCall, mBtnSettings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.trace("onCreateView()");

		// The frame is the fragment's root view, so initViews can empty and refill it later
		// without replacing the root.
		FrameLayout fl = new FrameLayout(getActivity());
		initViews(inflater, fl);

		return fl;
	}

	@Override
	public void onAttach(Context context) {
		LOG.debug("onAttach");
		super.onAttach(context);
		// The host activity must implement MainFragmentCallbacks, or this cast throws
		// ClassCastException during attach.
		mCallbacks = (MainFragmentCallbacks) context;
	}

	@Override
	public void onDetach() {
		LOG.debug("onDetach");
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LOG.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		// re-inflate the layout for the new configuration, keeping the current view state
		final String callName = mTxtName.getText().toString();
		final String callNumber = mTxtNumber.getText().toString();
		// Backgrounds are carried over because setCallButtonsAvailability may have set the
		// inactive drawables, and the freshly inflated buttons would otherwise show the layout
		// defaults.
		Drawable bgAV = mBtnAVCall.getBackground();
		Drawable bgAO = mBtnAudioOnlyCall.getBackground();
		final int callControls = callControlsLayout.getVisibility();
		final int initProgress = initProgressLayout.getVisibility();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// getView() is the FrameLayout from onCreateView, so this replaces every view field; the
		// restores below must come after it.
		initViews(inflater, (ViewGroup) getView());
		mTxtName.setText(callName);
		mTxtNumber.setText(callNumber);
		mBtnAVCall.setBackground(bgAV);
		mBtnAudioOnlyCall.setBackground(bgAO);
		callControlsLayout.setVisibility(callControls);
		initProgressLayout.setVisibility(initProgress);
	}

	private void initViews(LayoutInflater inflater, ViewGroup fl) {
		LOG.trace("initViews()");

		// Clearing first keeps repeated calls from stacking a second copy of the layout in the
		// frame.
		fl.removeAllViewsInLayout();
		// With fl as the root the layout is attached and fl itself is returned, so the lookups
		// below search the new children.
		View view = inflater.inflate(R.layout.fragment_main, fl);

		mTxtName = (EditText) view.findViewById(R.id.txt_name);
		mTxtNumber = (EditText) view.findViewById(R.id.txt_video_number);
		mBtnAVCall = (Button) view.findViewById(R.id.btn_av_call);
		mBtnAudioOnlyCall = (Button) view.findViewById(R.id.btn_audio_call);
		mBtnSettings = (Button) view.findViewById(R.id.btn_settings);
		callControlsLayout = (ViewGroup) view.findViewById(R.id.main_call_controls_layout);
		initProgressLayout = (ViewGroup) view.findViewById(R.id.main_init_progress_layout);
		String version = getResources().getString(R.string.txt_version) + " 1.5.0.289";
		((TextView) view.findViewById(R.id.lbl_version)).setText(version);

		mBtnAVCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAVCallClick();
			}
		});
		mBtnAudioOnlyCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAudioOnlyCallClick();
			}
		});
		mBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSettingsClick();
			}
		});

		// The recent-calls icon is drawn at the right end of the number field; the touch listener
		// below turns taps on it into a separate action.
		final Drawable iconRecentCalls = ContextCompat.getDrawable(getContext(), R.drawable.btn_recent_calls_normal);
		mTxtNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, iconRecentCalls, null);
		mTxtNumber.setCompoundDrawablePadding(12);
		//noinspection AndroidLintClickableViewAccessibility
		mTxtNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// getCompoundDrawables() returns left, top, right, bottom, so index 2 is the
				// right-hand icon.
				final int DRAWABLE_RIGHT = 2;

				if (MainFragment.this.mTxtNumber.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
					// The touch counts as on the icon when it lands past the icon's left edge; for
					// example width 400, right padding 16 and icon width 48 make that x > 336.
					if (event.getX() > (MainFragment.this.mTxtNumber.getWidth()
							- MainFragment.this.mTxtNumber.getPaddingRight()
							- iconRecentCalls.getIntrinsicWidth())) {
						// Only the finger lift fires the action, but returning true for every
						// event in the icon zone keeps the EditText from moving the caret or
						// taking focus there.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							LOG.debug("icon clicked");
							onRecentCallsClick();
						}
						return true;
					}
				}
				// Touches outside the icon fall through to normal EditText handling.
				return false;
			}
		});
	}

	/**
	 * Each of these four forwarders is a no-op while detached.
	 */
	public void onRecentCallsClick() {
		LOG.trace("onAVCallClick");
		if (mCallbacks != null) {
			mCallbacks.onRecentCallsClick();
		}
	}

	public void onAVCallClick() {
		LOG.trace("onAVCallClick");
		if (mCallbacks != null) {
			mCallbacks.onAudioVideoCallClick();
		}
	}

	public void onAudioOnlyCallClick() {
		LOG.trace("onAudioOnlyCallClick");
		if (mCallbacks != null) {
			mCallbacks.onAudioOnlyCallClick();
		}
	}

	public void onSettingsClick() {
		LOG.trace("onSettingsClick");
		if (mCallbacks != null) {
			mCallbacks.onSettingsClick();
		}
	}

	public void setCallNumber(String number) {
		LOG.trace("setCallNumber()");
		mTxtNumber.setText(number);
	}

	/**
	 * Returned trimmed, so a field holding only spaces yields an empty string.
	 */
	public String getCallNumber() {
		return mTxtNumber.getText().toString().trim();
	}

	public void setCallName(String name, boolean isStatic) {
		LOG.trace("setCallName()");
		mTxtName.setText(name);
		mIsNameStatic = isStatic;
		// A static name disables the field; passing false re-enables it.
		mTxtName.setEnabled(!mIsNameStatic);
	}

	public boolean isCallNameStatic() {
		return mIsNameStatic;
	}

	public String getCallName() {
		return mTxtName.getText().toString().trim();
	}

	/**
	 * INVISIBLE, not GONE, so both layouts keep their space and the screen does not shift when
	 * they swap.
	 */
	public void setCallButtonsAvailability(boolean available) {
		LOG.trace("setCallButtonAvailability()");

		if (available) {
			mBtnAVCall.setBackgroundResource(R.drawable.btn_call_av);
			mBtnAudioOnlyCall.setBackgroundResource(R.drawable.btn_call_audio);
			initProgressLayout.setVisibility(View.INVISIBLE);
			callControlsLayout.setVisibility(View.VISIBLE);
		} else {
			mBtnAVCall.setBackgroundResource(R.drawable.btn_call_av_inactive);
			mBtnAudioOnlyCall.setBackgroundResource(R.drawable.btn_call_audio_inactive);
			callControlsLayout.setVisibility(View.INVISIBLE);
			initProgressLayout.setVisibility(View.VISIBLE);
		}
	}

	public void updateSipRegistrationStatus(boolean sipRegistrationEnabled, boolean sipRegistrationSucceeded) {
		LOG.trace("updateSipRegistrationStatus()");

		// getContext() is not available while detached, so the update is skipped.
		if (isAdded() == false) // getContext() is not available while detached
			return;

		// The status icon goes on the left of the name field, ok or fail; with registration
		// disabled the icon and its padding are removed.
		if (sipRegistrationEnabled) {
			if (sipRegistrationSucceeded) {
				mTxtName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.sip_reg_ok), null, null, null);
			} else {
				mTxtName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.sip_reg_fail), null, null, null);
			}
			mTxtName.setCompoundDrawablePadding(12);
		} else {
			mTxtName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mTxtName.setCompoundDrawablePadding(0);
		}
	}

	public interface MainFragmentCallbacks {
		void onAudioVideoCallClick();
		void onAudioOnlyCallClick();
		void onSettingsClick();
		void onRecentCallsClick();
	}
}
