/*
 * Screen for a ringing incoming call that shows the caller's name and address and offers
 * audio-only answer, audio-video answer (hidden for audio-only offers) and decline. Caller details
 * arrive as intent extras in onCreate or onNewIntent, and both paths rebuild the layout through
 * setupActivity. While resumed it listens on the service event bus. A created call moves to
 * CallActivity; a decline, network loss or failed service check sends the user to MainActivity.
 * mIsActionPending records that a button was pressed, so leaving the screen afterwards is not
 * treated as a decline.
 */
package com.dallezo.androidvideocalling.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallCreatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CallDeclinedEvent;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceExceptionEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.mediaengine.GeneralException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Incoming call Activity.
 */
public class IncomingCallActivity extends AppCompatActivity {
    private static final Logger LOG = LoggerFactory.getLogger(IncomingCallActivity.class);

    /**
     * Keys that the component starting this screen must use for the caller details.
     */
    public static final String EXTRA_REMOTE_URL = "remote_url";
    public static final String EXTRA_REMOTE_DISPLAY_NAME = "remote_display_name";
    public static final String EXTRA_IS_AUDIO_ONLY = "is_audio_only";


    private String mRemoteURL;
    private String mRemoteDisplayName;
    private boolean mIsAudioOnly;

    /**
     * Flag to ensure a single call option (Answer or Decline) have been pressed to
     * avoid possible behavior defects, like fast switching between those options.
     */
    private boolean mIsActionPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");

        super.onCreate(savedInstanceState);
        // Lets the ringing screen appear over the lock screen, dismiss the keyguard, wake the
        // display and keep it on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED       |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD       |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON         |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_incoming_call);

        Intent intent = getIntent();
        // Missing extras leave the fields at null or false. A null name shows as empty text, and a
        // null URL hides the address view in setupActivity.
        if (intent != null)
        {
            if (intent.hasExtra(EXTRA_REMOTE_DISPLAY_NAME))
                mRemoteDisplayName = intent.getStringExtra(EXTRA_REMOTE_DISPLAY_NAME);
            if (intent.hasExtra(EXTRA_REMOTE_URL))
                mRemoteURL = intent.getStringExtra(EXTRA_REMOTE_URL);
            if (intent.hasExtra(EXTRA_IS_AUDIO_ONLY))
                mIsAudioOnly = intent.getBooleanExtra(EXTRA_IS_AUDIO_ONLY, false);
        }

        // Each creation starts with no button pressed, so leaving now counts as a decline.
        mIsActionPending = false;

        setupActivity();
    }

    /**
     * Fills in the caller details and sets the button listeners on the current layout.
     */
    private void setupActivity() {

        TextView txtViewRemoteDisplayName = (TextView) findViewById(R.id.txt_remote_display_name);
        TextView txtViewRemoteURL = (TextView) findViewById(R.id.txt_remote_url);

        Button btnAcceptAudioOnly = (Button) findViewById(R.id.btn_accept_audio_call);
        Button btnAcceptAudioVideo = (Button) findViewById(R.id.btn_accept_av_call);
        Button btnDecline = (Button) findViewById(R.id.btn_decline_call);

        // formatting and setting text for TextView elements
        txtViewRemoteDisplayName.setText(mRemoteDisplayName);

        // With no URL the address row is removed from the layout instead of showing empty.
        if (mRemoteURL == null) {
            txtViewRemoteURL.setVisibility(View.GONE);
        } else {
            txtViewRemoteURL.setText(mRemoteURL);
        }

        // setting listeners and behavior for Buttons
        btnAcceptAudioOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button always answers without video, even when video was offered.
                onAcceptClick(true);
            }
        });

        // The video answer button gets its listener only when it is visible.
        if (mIsAudioOnly) {
            // Hide Accept Audio Video Call button
            btnAcceptAudioVideo.setVisibility(View.GONE);
        } else {
            // Show Accept Audio Video Call button
            btnAcceptAudioVideo.setVisibility(View.VISIBLE);

            // set click listener
            btnAcceptAudioVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAcceptClick(false);
                }
            });
        }

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeclineClick();
            }
        });
    }

    @Override
    protected void onResume() {
        LOG.debug("onResume()");

        super.onResume();

        try {
            // The screen is valid only while the service is operational and a call is waiting.
            // Otherwise, or if the check throws, the user goes to MainActivity and no event
            // registration happens.
            if (!(VideoCallingService.isOperational() &&
                    VideoCallingService.getCallController().isIncomingCallAvailable())) {
                startMainActivity();
                return;
            }
        } catch (VideoCallingInitializationException | GeneralException e) {
            LOG.error("onResume failed with exception: " + e.getMessage());
            startMainActivity();
            return;
        }

        // Registered only after the checks pass; onPause unregisters.
        VideoCallingService.registerEventBus(this);
    }

    @Override
    protected void onPause() {
        LOG.debug("onPause()");

        super.onPause();

        VideoCallingService.unregisterEventBus(this);
    }

    @Override
    public void onUserLeaveHint() {
        LOG.debug("onUserLeaveHint()");

        super.onUserLeaveHint();

        // Leaving this screen is equivalent to declining the call, unless some option
        // (Answer or Decline) was already pressed.
        if (!mIsActionPending) {
            try {
                VideoCallingService.unregisterEventBus(this);
                VideoCallingService.getCallController().processIncomingCallSync(false, false);
            } catch (VideoCallingInitializationException | IllegalHelperStateException | MENullPointerException | GeneralException e) {
                LOG.error("onResume failed with exception: " + e.getMessage());
                startMainActivity();
            }
        }
    }

    /**
     * Runs when the activity handles a configuration change itself. The fields survive, so the
     * layout for the new configuration is inflated and its texts and listeners are set again.
     */
    public void onConfigurationChanged(Configuration newConfig){
        LOG.debug("onConfigurationChanged()");

        super.onConfigurationChanged(newConfig);
        // Inflates the new layout.
        setContentView(R.layout.activity_incoming_call);
        setupActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This ensures that next time activity is resumed - the new intent will be used.
        setIntent(intent);

        // Re-read the caller details of the new call; absent extras fall back to the field defaults.
        mRemoteDisplayName = intent.getStringExtra(EXTRA_REMOTE_DISPLAY_NAME);
        mRemoteURL = intent.getStringExtra(EXTRA_REMOTE_URL);
        mIsAudioOnly = intent.getBooleanExtra(EXTRA_IS_AUDIO_ONLY, false);
        // Resetting the flag means leaving before pressing a button declines the new call.
        mIsActionPending = false;

        setContentView(R.layout.activity_incoming_call);
        setupActivity();
    }

    public void onAcceptClick(boolean isAudioOnly)
    {
        LOG.trace("onAcceptClick(): isAudioOnly=" + isAudioOnly);

        // Set before the controller call, so if the user leaves while the answer is in progress,
        // onUserLeaveHint does not also decline.
        mIsActionPending = true;
        try {
            // The display name comes from the default preferences key "txt_name", or is empty if
            // unset, and is applied before answering.
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String name = mSharedPreferences.getString("txt_name", "");
            VideoCallingService.getEndpointController().setSipDisplayNameUnregistered(name);
            // Nothing navigates here on success; the CallCreatedEvent handler opens CallActivity.
            VideoCallingService.getCallController().processIncomingCall(true, isAudioOnly);
        } catch (VideoCallingInitializationException | IllegalControllerStateException | IllegalHelperStateException | MENullPointerException | GeneralException e) {
            LOG.error("onIncomingCallAccept failed with exception: " + e.getMessage());
            startMainActivity();
        }
    }

    public void onDeclineClick()
    {
        LOG.trace("onDeclineClick");

        mIsActionPending = true;
        try {
            // Navigation to MainActivity follows from the CallDeclinedEvent handler rather than
            // from here.
            VideoCallingService.getCallController().processIncomingCall(false, false);
        } catch (VideoCallingInitializationException e) {
            LOG.error("onIncomingCallDecline failed with exception: " + e.getMessage());
            startMainActivity();
        }
    }

    /** onEventMainThread handlers */
    @Keep
    public void onEventMainThread(ServiceExceptionEvent event) {
        // The critical flag is only logged; every service exception shows the same toast and keeps
        // this screen open.
        boolean isCritical = event.isCritical();
        LOG.info("onEventMainThread(): ServiceExceptionEvent, isCritical=" + isCritical);

        showToast(getResources().getString(R.string.msg_info_service_exception));
    }

    @Keep
    public void onEventMainThread(CallDeclinedEvent event) {
        LOG.info("onEventMainThread(): CallDeclinedEvent");

        startMainActivity();
    }

    @Keep
    public void onEventMainThread(EndpointStateChangedEvent event) {
        EndpointHelper.EndpointState state = event.getState();
        LOG.info("onEventMainThread(): EndpointStateChangedEvent, state=" + state);

        switch (state) {
            // Losing the network is handled like a decline. Other endpoint states are ignored.
            case EP_STATE_NETWORK_DOWN:
                // Handle the situation as incoming call has been declined
                startMainActivity();
                break;
            default:
                break;
        }
    }

    /** Switches to the call screen once the call has been created. */
    @Keep
    public void onEventMainThread(CallCreatedEvent event) {
        LOG.info("onEventMainThread(): CallCreatedEvent");
        startCallActivity();
    }

    private void startMainActivity() {
        LOG.trace("startMainActivity");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. The other flags
        // aim to reuse an existing MainActivity rather than stack a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_FROM_BACKGROUND);
        startActivity(intent);
    }

    private void startCallActivity() {
        LOG.info("startCallActivity(): Starting CallActivity");
        Intent intent = new Intent(getApplicationContext(), CallActivity.class);
        intent.putExtra("EXTRA_START_NEW_CALL", true);
        startActivity(intent);
    }

    /**
     * Helper method to show My own toasts and avoid code duplication.
     * @param msg text to be displayed in a toast
     */
    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
