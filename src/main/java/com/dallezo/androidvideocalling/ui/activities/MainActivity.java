/*
 * Runs the main dial screen of the video-calling app. It takes a number or address from the
 * launching intent and keeps the MainFragment's name and number fields in shared preferences. It
 * also starts, restarts or stops VideoCallingService. On each resume it subscribes to the
 * service's event bus and reads the current endpoint and SIP registration state. It then opens an
 * incoming call, returns to an ongoing call, or starts or postpones a requested call. Event
 * handlers update the shared operational and SIP fields, and every change goes through
 * handleServiceState, which refreshes the fragment and may start a voice-requested call.
 */
package com.dallezo.androidvideocalling.ui.activities;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.LayoutRes;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.crashreporting.LogsArchive;
import com.dallezo.androidvideocalling.logic.crashreporting.NativeCrashManager;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.EndpointController;
import com.dallezo.androidvideocalling.logic.service.MediaEngineController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.events.CallCreatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.SIPRegistrationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceExceptionEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceInitializedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.androidvideocalling.ui.fragments.MainFragment;
import com.dallezo.androidvideocalling.ui.fragments.RecentCallsFragment;
import com.dallezo.androidvideocalling.ui.fragments.SettingsFragment;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListModel;
import com.dallezo.mediaengine.GeneralException;

import java.io.IOException;
import java.util.ArrayList;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the three fragment callback interfaces so the main, settings and recent-calls
 * fragments can ask it to navigate, place calls or apply SIP settings. The fields below are shared
 * between lifecycle methods, event handlers and the startCall chain.
 */
public class MainActivity extends BaseActivity implements
        MainFragment.MainFragmentCallbacks,
        SettingsFragment.SettingsFragmentCallbacks,
        RecentCallsFragment.RecentCallsFragmentCallbacks {
    /**
     * Preference key for the typed caller name; saveSharedPreferences writes it only while the
     * name is editable, and it is removed once a SIP display name takes over the field.
     */
    static final String KEY_TXT_NAME = "txt_name";

    /**
     * Preference flag set after the launcher shortcut broadcast has been sent, so onCreate and
     * createShortcutOnce skip it from then on.
     */
    public static final String KEY_IS_APP_INSTALLED = "isAppInstalled";
    /**
     * Broadcast action that launchers listen to for adding a home-screen shortcut.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";


    /**
     * Navigation ids and fragment tags go in pairs: getContentFragment and getContentFragmentTag
     * map each id to its fragment and tag, and handleServiceState finds the open settings fragment
     * by this tag.
     */
    private static final long NAVIGATION_ID_SETTINGS = 5;
    private static final String NAVIGATION_TAG_SETTINGS = "settings";

    private static final long NAVIGATION_ID_RECENT_CALLS = 6;
    private static final String NAVIGATION_TAG_RECENT_CALLS = "recent_calls";

    /**
     * Extras read in onResumeFragments: an explicit false in the first restarts the service, and
     * the second carries an address to call.
     */
    public static final String EXTRA_IS_CALL_FINISHED_SUCCESSFUL = "EXTRA_IS_CALL_FINISHED_SUCCESSFUL";
    public static final String EXTRA_START_NEW_CALL_ADDRESS = "EXTRA_START_NEW_CALL_ADDRESS";

    /**
     * Preference key for the dial field contents, saved on pause and restored on resume.
     */
    private static final String KEY_TXT_NUMBER = "txt_number";

    private static final int REQUEST_ENABLE_BT = 0x3E9;

    private static final Logger LOG = LoggerFactory.getLogger(MainActivity.class);

    /**
     * Bundle key under which onSaveInstanceState stores the pending voice-launched number.
     */
    private static final String EXTRA_VOICE_LAUNCH_NUMBER = "com.dallezo.androidviceocalling.EXTRA_VOICE_LAUNCH_NUMBER";

    /**
     * Intent action for a voice search; its query extra is taken as the number to dial.
     */
    private static final String GMS_SEARCH_ACTION = "com.google.android.gms.actions.SEARCH_ACTION";

    /**
     * Number taken from a dial, call or voice-search intent; while it is non-null,
     * handleServiceState starts a call as soon as isReadyToCall holds.
     */
    private String callNumberFromVoice;

    private MainFragment mMainFragment;

    /**
     * True only while the last known endpoint state was operational; it gates every controller
     * call and the call buttons.
     */
    private boolean mIsServiceOperational;
    /**
     * Last SIP registration state and error code, read in onResumeFragments or received by event;
     * null until then, and isRegistrationStateAllowingCall treats null as not allowing a call.
     */
    private EndpointHelper.SIPRegistrationState mSipRegistrationState;
    private EndpointHelper.SIPRegistrationErrorCode mSipRegistrationErrorCode;
    /**
     * Host URI derived from the registrar preference while registered, passed to
     * dialNumberToSipURI along with the dialed address; null when not registered.
     */
    private String mSipHostURI;
    /**
     * Blocks a second call until the activity resumes, the endpoint state changes or
     * initialization fails.
     */
    private boolean mIsCallPerforming = false;

    /**
     * Address requested by a URL or by EXTRA_START_NEW_CALL_ADDRESS; onResumeFragments resets it
     * on every resume and clears it once the call is started.
     */
    private String mStartNewCallAddress = null;
    /**
     * Set when an address arrives before the endpoint is operational; the EP_STATE_OPERATIONAL
     * event then places the call.
     */
    private boolean mStartCallPending = false;
    /**
     * Set after a successful startCall so that the next startCallActivity adds the new-call extra,
     * then cleared there.
     */
    private boolean mStartNewCallIntentFlag = false;

    /**
     * Finds the MainFragment, loads crash reporting constants, checks for native crashes and sends
     * the shortcut broadcast on first launch. Only a fresh start takes a number from the launching
     * intent. On recreation the number saved in the bundle is only logged and callNumberFromVoice
     * stays null, so a restored activity does not dial it again.
     */
    @Override
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_PRIVILEGED})
    protected void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);

        // Must run before onResumeFragments, which uses mMainFragment without a null check.
        mMainFragment = (MainFragment)getSupportFragmentManager().findFragmentById(R.id.main_fragment);

        Constants.loadFromContext(this);

        NativeCrashManager.checkForCrashes(this, "YOUR_HOCKEYAPP_APP_ID");

        // The same preference is checked again inside createShortcutOnce; once it is set, no
        // shortcut broadcast is sent.
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_IS_APP_INSTALLED, false)){
            createShortcutOnce();
        }

        if (savedInstanceState != null) {
            LOG.debug("Saved instance not null, skip starting call");
            final String num = savedInstanceState.getString(EXTRA_VOICE_LAUNCH_NUMBER);
            callNumberFromVoice = null;

            if(num != null) {
                LOG.debug("Saved instance contains num -> " + num);
            }
        } else {
            callNumberFromVoice = extractCallNumberFromSystemIntent();
        }
    }

    /**
     * Maps the three supported launch actions to a number. A dial action gives the whole data URI
     * string, so tel:123 stays as tel:123. A call action gives the number PhoneNumberUtils reads
     * from the intent, and a voice search gives the query text. Any other action, or a dial or
     * call without data, gives null.
     */
    private String extractCallNumberFromSystemIntent() {
        String num = null;
        final Intent intent = getIntent();
        final String action = intent.getAction();

        if (Intent.ACTION_DIAL.equals(action)) {
            final Uri data = intent.getData();
            if (data != null) {
                num = intent.getData().toString();
            }
        } else if (Intent.ACTION_CALL.equals(action)) {
            final Uri data = intent.getData();
            if (data != null) {
                num = PhoneNumberUtils.getNumberFromIntent(intent, this);
            }
        } else if (GMS_SEARCH_ACTION.equals(action)) {
            num = intent.getStringExtra(SearchManager.QUERY);
        }

        return num;
    }

    /**
     * Moves the pending voice number into the bundle and clears the field; onCreate reads the
     * bundle value only for logging.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_VOICE_LAUNCH_NUMBER, callNumberFromVoice);
        callNumberFromVoice = null;
    }

    /**
     * Ends the service only when the activity is finishing as the task root, so a rotation or a
     * non-root instance leaves it running.
     */
    @Override
    protected void onDestroy() {
        LOG.debug("onDestroy()");
        super.onDestroy();

        if (isFinishing() && isTaskRoot()) {
            LOG.info("Stopping service");
            stopService();
        }
    }

    /**
     * Main decision point, run every time the activity returns to the foreground. It resets
     * per-visit flags, restores the input fields, subscribes to events and reads state from the
     * service. It then handles launch intents in order. An incoming call opens
     * IncomingCallActivity and stops here. Otherwise a failed previous call restarts the service,
     * and a stopped service is started with any requested call postponed. An ongoing call reopens
     * CallActivity, and a pending address is dialed or postponed.
     */
    @Override
    protected void onResumeFragments() {
        LOG.debug("onResumeFragments()");
        super.onResumeFragments();

        // Registers crash reporting on every resume, not only at creation.
        checkForCrashes();

        // Clears the in-progress guard so a call can be started again once the activity is back in
        // front.
        mIsCallPerforming = false;

        final View mainFragmentView = mMainFragment.getView();
        if (mainFragmentView != null) {
            mainFragmentView.setVisibility(View.VISIBLE);
        }

        // Restores the saved name and number before the voice number and URL address below
        // overwrite the number field.
        restoreSharedPreferences();

        // Subscribes before reading state so events raised from here on reach the
        // onEventMainThread handlers; onPause unsubscribes.
        VideoCallingService.registerEventBus(this);

        mIsServiceOperational = VideoCallingService.isOperational();
        mStartNewCallAddress = null;
        boolean isCallEstablishedOrInviting = false;

        // An incoming call comes before everything else; returning skips the voice number, the
        // state refresh and all intent handling below.
        if (mIsServiceOperational) {
            try {
                final CallController callController = VideoCallingService.getCallController();
                if (callController.isIncomingCallAvailable()) {
                    final CallController.CallInfo callInfo = callController.getIncomingCallInfo();
                    startIncomingCallActivity(callInfo.getRemoteDisplayName(), callInfo.getRemoteURI(), callInfo.isAudioOnly());
                    return;
                }
            } catch (final VideoCallingInitializationException | IllegalControllerStateException | IllegalHelperStateException | GeneralException e) {
                LOG.error("MA.onResume failed with exception: " + e.getMessage());
                // startVideoCallingService sets mIsServiceOperational to false, so after a restart
                // the state block below is skipped.
                restartVideoCallingService();
            }
        }

        // we definitely update callNumber in case number has been transferred by voice command
        if(callNumberFromVoice != null) {
            LOG.debug("Call number: " + callNumberFromVoice + " from voice command: " + getIntent().getAction());
            mMainFragment.setCallNumber(callNumberFromVoice);
        }

        // Copies the registration state and whether a call is active; on failure the service is
        // restarted and the remaining values are not refreshed.
        if (mIsServiceOperational) {
            try {
                final EndpointController endpointController = VideoCallingService.getEndpointController();
                mSipRegistrationState = endpointController.getSIPRegistrationStatus();
                mSipRegistrationErrorCode = endpointController.getSIPRegistrationErrorCode();
                isCallEstablishedOrInviting = VideoCallingService.getCallController().isCallEstablishedOrInviting();
            } catch (final VideoCallingInitializationException | IllegalControllerStateException | IllegalHelperStateException e) {
                LOG.error("MA.onResume failed with exception: " + e.getMessage());
                restartVideoCallingService();
            }
        }

        // Refreshes the fragment with the state just read; if a voice number is set and calling is
        // allowed, this may already start a call.
        handleServiceState();

        // Check if call has been requested.
        final Intent callIntent = getIntent();
        final String action = callIntent.getAction();
        // A call link: a URI that uriToConnectionString cannot convert shows a toast and queues no
        // call.
        if (Intent.ACTION_VIEW.equals(action)) {
            LOG.info("Call URL had been opened");
            final Uri uri = callIntent.getData();
            // The data is cleared from the intent so the same URI is not handled again on the next
            // resume.
            callIntent.setData(null);

            if (uri != null) {
                final String address = VideoCallingUtility.uriToConnectionString(uri);
                if (address != null) {
                    mStartNewCallAddress = address;
                    returnToMainContentView(); // back to main activity screen
                } else {
                    LOG.warn("Impossible to start a call. The URI is not valid.");
                    showToast(getResources().getString(R.string.msg_warning_incorrect_uri));
                }
            }
        }

        // Check if a new call has been requested.
        if (callIntent.hasExtra(EXTRA_START_NEW_CALL_ADDRESS)) {
            LOG.info("Starting pending call, as previous active call had been finished");
            mStartNewCallAddress = callIntent.getStringExtra(EXTRA_START_NEW_CALL_ADDRESS);
            // Removed after reading so that later resumes do not queue the same call again.
            callIntent.removeExtra(EXTRA_START_NEW_CALL_ADDRESS);
        }

        // Check if previous call has been not finished successfully.
        if (callIntent.hasExtra(EXTRA_IS_CALL_FINISHED_SUCCESSFUL) && !callIntent.getBooleanExtra(EXTRA_IS_CALL_FINISHED_SUCCESSFUL, true)) {
            LOG.debug("Previous call had not been finished successfully. Restarting service");
            callIntent.removeExtra(EXTRA_IS_CALL_FINISHED_SUCCESSFUL);
            restartVideoCallingService();
        } else if (!VideoCallingService.isInitializingOrInitialized()) {
            LOG.debug("Service is not ready. Starting service");
            startVideoCallingService();
            // Cannot start outgoing call yet, postponing.
            if (mStartNewCallAddress != null) {
                mMainFragment.setCallNumber(mStartNewCallAddress);
                mStartCallPending = true;
            }
        } else if (isCallEstablishedOrInviting) {
            LOG.debug("Call is already inviting or established, returning to call activity");
            if (mainFragmentView != null) {
                mainFragmentView.setVisibility(View.INVISIBLE);
            }
            startCallActivity();
        } else if (mStartNewCallAddress != null) {
            LOG.debug("We have pending call (URL opening). Preparing everything for starting");
            mMainFragment.setCallNumber(mStartNewCallAddress);

            if (!mIsServiceOperational) {
                LOG.debug("ME is not ready to start pending call. Postponing the call start");
                // ME is not ready to start pending call, postponing
                mStartCallPending = true;
            } else {
                // Finally, as ME is ready and we are eager to call, lets call.
                mStartNewCallAddress = null;
                // mStartNewCallAddress was cleared just before, which keeps the address out of the
                // CallActivity intent built after CallCreatedEvent.
                startCall(false);
            }
        }
    }

    /**
     * Needs an operational endpoint and a registration state of REGISTERED or DISABLED; a null
     * state counts as not ready.
     */
    private boolean isReadyToCall() {
        return mIsServiceOperational && isRegistrationStateAllowingCall();
    }

    /**
     * Unsubscribes from events while in the background and saves the input fields, which
     * onResumeFragments restores.
     */
    @Override
    protected void onPause() {
        LOG.debug("onPause()");
        super.onPause();
        VideoCallingService.unregisterEventBus(this);
        saveSharedPreferences();
    }

    /**
     * Replaces the stored intent so the following onResume path sees the new action and extras,
     * and extracts any dial, call or search number again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        callNumberFromVoice = extractCallNumberFromSystemIntent();
        LOG.debug("onNewIntent called, num -> " + callNumberFromVoice);
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        LOG.trace("getLayoutId()");
        return R.layout.activity_main;
    }

    /**
     * Both items are inserted at index 0, so recent calls ends up first, settings second, then the
     * base activity's items.
     */
    @Override
    public ArrayList<NavigationListModel> getNavigationItems() {
        LOG.trace("getNavigationItems()");
        final ArrayList<NavigationListModel> items = super.getNavigationItems();

        final NavigationListModel settingsNavItem = new NavigationListModel(R.drawable.ic_nav_settings,
                        R.string.title_settings,
                        NAVIGATION_ID_SETTINGS, NavigationListModel.ItemType.FRAGMENT);
        items.add(0, settingsNavItem);

        final NavigationListModel recentCallsNavItem = new NavigationListModel(R.drawable.ic_nav_recent_calls,
                        R.string.title_recent_calls,
                        NAVIGATION_ID_RECENT_CALLS, NavigationListModel.ItemType.FRAGMENT);
        items.add(0, recentCallsNavItem);

        return items;
    }


    /**
     * Settings gets a flag telling whether SIP is registered right now; a null or any other state
     * gives false.
     */
    @Override
    public Fragment getContentFragment(long id) {
        final Fragment fragment;

        if (id == NAVIGATION_ID_SETTINGS) {
            fragment = new SettingsFragment();
            final Bundle fragmentArgs = new Bundle();

            fragmentArgs.putBoolean("arg_settings_sip_registered",
                    (mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_REGISTERED));
            fragment.setArguments(fragmentArgs);
        } else if (id == NAVIGATION_ID_RECENT_CALLS) {
            fragment = new RecentCallsFragment();
        } else {
            // Other ids are handled by the base activity.
            fragment = super.getContentFragment(id);
        }

        return fragment;
    }

    /**
     * These tags must match the one handleServiceState uses to find the open settings fragment.
     */
    @Override
    public String getContentFragmentTag(long id) {
        String tag;

        if (id == NAVIGATION_ID_SETTINGS) {
            tag = NAVIGATION_TAG_SETTINGS;
        } else if (id == NAVIGATION_ID_RECENT_CALLS) {
            tag = NAVIGATION_TAG_RECENT_CALLS;
        } else {
            // Other ids are handled by the base activity.
            tag = super.getContentFragmentTag(id);
        }

        return tag;
    }

    /**
     * The recent calls and settings buttons on the main fragment use the navigation drawer path
     * with the same ids.
     */
    @Override
    public void onRecentCallsClick() {
        LOG.trace("onRecentCallsClick()");
        onNavigationDrawerItemSelected(NAVIGATION_ID_RECENT_CALLS);
    }

    /**
     * Both call buttons go through the startCall overload that reads and checks the name and
     * number from the fragment.
     */
    @Override
    public void onAudioVideoCallClick() {
        LOG.trace("onCallClick()");
        startCall(false);
    }

    @Override
    public void onAudioOnlyCallClick() {
        LOG.trace("onAudioOnlyCallClick()");
        startCall(true);
    }

    @Override
    public void onSettingsClick() {
        LOG.trace("onSettingsClick()");
        onNavigationDrawerItemSelected(NAVIGATION_ID_SETTINGS);
    }

    /*
     * Interface implementation for SettingsFragmentCallbacks.
     */

    @Override
    public void onSIPRegister() {
        // Pushes the edited settings to the endpoint, then asks it to register at once; does
        // nothing while the service is not operational. Registration results reach the settings
        // screen through handleServiceState when a SIPRegistrationStateChangedEvent arrives.
        LOG.trace("onSIPRegister()");
        if (mIsServiceOperational) {
            try {
                final EndpointController endpointController = VideoCallingService.getEndpointController();
                endpointController.updateEndpointConfiguration(getApplicationContext());
                endpointController.sipRegisterNow();
            } catch (final VideoCallingInitializationException | IllegalControllerStateException e) {
                LOG.error("MA.onSIPRegister failed with exception: " + e.getMessage());
                restartVideoCallingService();
            }
        }
   }

    @Override
    public void onSIPSettingsLeave() {
        // Applies the settings when leaving the settings screen. A failed update restarts the
        // service and returns before the UI refresh. Otherwise the refresh runs even when the
        // service is not operational, so the main fragment picks up the SIP display name whether
        // it is enabled or disabled.
        LOG.trace("onSIPSettingsLeave()");
        if (mIsServiceOperational) {
            try {
                final EndpointController endpointController = VideoCallingService.getEndpointController();
                endpointController.updateEndpointConfiguration(getApplicationContext());
            } catch (final VideoCallingInitializationException | IllegalControllerStateException e) {
                LOG.error("MA.onSIPSettingsLeave failed with exception: " + e.getMessage());
                restartVideoCallingService();
                return;
            }
        }

        // we already reached some stage of registration flow, try to update UI
        handleServiceState();
    }

    /*
     * Interface implementation for RecentCallsFragmentCallbacks.
     */

    @Override
    public void onRecentCallClick(String url) {
        // The url is put in the field and passed straight to startCall, which still needs a name
        // unless the name is static; the content view then goes back to the main screen.
        mMainFragment.setCallNumber(url);
        startCall(false, url);
        returnToMainContentView();
    }

    /*
     * Event handlers for events from VideoCallingService.
     */

    @Keep
    public void onEventMainThread(ServiceExceptionEvent _serviceEvent) {
        // Reached only through the event bus registered in onResumeFragments, which is why it
        // carries @Keep; critical and non-critical exceptions show the same toast.
        final boolean isCritical = _serviceEvent.isCritical();
        LOG.info("MA.onEventMainThread(): ServiceExceptionEvent, isCritical=" + isCritical);

        showToast(getResources().getString(R.string.msg_info_service_exception));
    }

    @Keep
    public void onEventMainThread(CallCreatedEvent _serviceEvent) {
        // Raised once the controller has created a call, such as after startCall, and opens
        // CallActivity.
        LOG.info("MA.onEventMainThread(): CallCreatedEvent");

        startCallActivity();
    }

    @Keep
    public void onEventMainThread(ServiceInitializedEvent _serviceEvent) {
        // On failure, license failure codes get their own toasts and the call guard is cleared; on
        // success the service's notification handler is set. An exception while setting the
        // handler shows the still-initializing message.
        final boolean isSuccessful = _serviceEvent.isSuccessful();
        LOG.info("MA.onEventMainThread(): ServiceInitializedEvent, successful=" + isSuccessful);
        try {
            if (!isSuccessful) { // Initialization failed.
                final MediaEngineController.MECInitializationFailureCode failureCode = _serviceEvent.getFailureCode();
                processMediaEngineFailureState(failureCode);
                mIsCallPerforming = false;
            } else { // Initialization succeeded.
                addToNotification();
            }
        } catch (final VideoCallingInitializationException e) {
            LOG.error("MA.onEventMainThread(): ServiceInitializedEvent: Exception: " + e.getMessage());
            showToast(getResources().getString(R.string.msg_info_service_is_initializing));
        }
    }

    @Keep
    public void onEventMainThread(EndpointStateChangedEvent _serviceEvent) {
        final EndpointHelper.EndpointState state = _serviceEvent.getState();
        LOG.info("MA.nEventMainThread(): EndpointStateChangedEvent, state=" + state);

        // Any state other than OPERATIONAL makes the service unusable for calls, and every state
        // change releases the in-progress guard.
        mIsServiceOperational = (state == EndpointHelper.EndpointState.EP_STATE_OPERATIONAL);
        mIsCallPerforming = false;

        switch (state) {

            case EP_STATE_OPERATIONAL:
                // Dials the address postponed in onResumeFragments; the field is set first because
                // startCall(false) reads the number from the fragment.
                if(mStartCallPending) {
                    mStartCallPending = false;
                    mMainFragment.setCallNumber(mStartNewCallAddress);
                    mStartNewCallAddress = null;
                    startCall(false);
                }

                break;

            case EP_STATE_NETWORK_DOWN:
                showToast(getResources().getString(R.string.msg_warning_network_down));
                break;

            default:
                break;

        }

        // Refreshes the buttons and the SIP UI after each endpoint change.
        handleServiceState();
    }

    @Keep
    public void onEventMainThread(SIPRegistrationStateChangedEvent serviceEvent) {
        // Both values are stored before handleServiceState, which bases settings results, the host
        // URI and button state on them.
        mSipRegistrationState = serviceEvent.getSipRegistrationState();
        mSipRegistrationErrorCode = serviceEvent.getSipRegistrationErrorCode();
        LOG.info("MA.onEventMainThread(): SIPRegistrationStateChangedEvent, sipRegistrationState=" + mSipRegistrationState + ", sipRegistrationErrorCode=" + mSipRegistrationErrorCode);

        handleServiceState();
    }

    /*
     * Helpers for VideoCallingService management
     */

    private void startVideoCallingService() {
        // Resets state tied to the old service instance; only an endpoint event sets the
        // operational status again.
        LOG.info("Starting VideoCallingService");
        mIsServiceOperational = false;
        mSipHostURI = null;
        mIsCallPerforming = false;
        final Intent service = getServiceIntent();

        startService(service);
    }

    /**
     * Ends the current service only if it is initialized, then starts a fresh one; an exception
     * while ending is logged and the start still happens.
     */
    private void restartVideoCallingService() {
        LOG.info("Restarting VideoCallingService");
        try {
            if (VideoCallingService.isInitialized()) {
                VideoCallingService.endService();
            }
        } catch (final VideoCallingInitializationException e) {
            LOG.error("MA.restartVideoCallingService() failed with exception:" + e.getMessage());
        }

        startVideoCallingService();
    }

    /**
     * Unlike a restart, this only ends the service and leaves the activity fields as they are.
     */
    private void stopService() {
        LOG.trace("Stopping VideoCallingService");
        try {
            if (VideoCallingService.isInitialized()) {
                VideoCallingService.endService();
            }
        } catch (final VideoCallingInitializationException e) {
            LOG.error("MA.stopService() - " + e.getMessage());
        }
    }

    /**
     * Used by the call buttons, voice numbers and pending calls. It needs a non-blank name unless
     * the fragment shows a static SIP display name, in which case an empty name is passed. It also
     * needs a non-blank number from the field. Each failed check shows a toast and returns.
     */
    private void startCall(boolean _audioOnly) {
        LOG.trace("startCall(): audioOnly=" + _audioOnly);
        if (mIsCallPerforming) {
            LOG.warn("Trying to start call. Call is already started");
            return;
        }

        String displayName = "";

        if (!mMainFragment.isCallNameStatic()) {
            displayName = mMainFragment.getCallName();
            if (StringUtils.isBlank(displayName)) {
                LOG.info("Trying to start call. Name is empty");
                showToast(getResources().getString(R.string.msg_error_empty_name));
                return;
            }
        }

        final String address = mMainFragment.getCallNumber();
        if (StringUtils.isBlank(address)) {
            LOG.info("Trying to start call. Number is empty");
            showToast(getResources().getString(R.string.msg_error_empty_number));
            return;
        }

        startCall(_audioOnly, address, displayName);
    }

    /**
     * Same checks as the overload above, except the number comes from the caller, as from the
     * recent calls list, and is not checked for blank here.
     */
    private void startCall(boolean audioOnly, String number) {
        LOG.trace("startCall(): audioOnly=" + audioOnly + ", number=" + number);
        if (mIsCallPerforming) {
            LOG.warn("Trying to start call. Call is already started");
            return;
        }

        String displayName = "";

        if (!mMainFragment.isCallNameStatic()) {
            displayName = mMainFragment.getCallName();
            if (StringUtils.isBlank(displayName)) {
                LOG.info("Trying to start call. Name is empty");
                showToast(getResources().getString(R.string.msg_error_empty_name));
                return;
            }
        }

        startCall(audioOnly, number, displayName);
    }

    /**
     * Last check and the actual start. The checks run in this order: the duplicate guard, then an
     * operational endpoint, then the registration state. The address is converted with the host
     * URI, the display name is set on the endpoint and the call is started. The guard and the
     * new-call flag are set only after that, so an exception leaves both unset.
     */
    private void startCall(boolean _audioOnly, String _address, String name) {
        LOG.trace("startCall(): audioOnly=" + _audioOnly + ", number=" + _address + ", name=" + name);

        LOG.info("Trying to start call");

        if (mIsCallPerforming) {
            LOG.warn("Trying to start call. Call is already started");
            return;
        }

        try {
            if (!mIsServiceOperational) {
                LOG.info("Trying to start call. Not ready for outgoing call");
                // The short-circuit means the network state is read only from an initialized
                // service.
                if (VideoCallingService.isInitialized() && VideoCallingService.getEndpointController().isNetworkDown()) {
                    showToast(getResources().getString(R.string.msg_warning_network_down));
                }
                return;
            }
            if (!isRegistrationStateAllowingCall()) {
                LOG.info("Trying to start call. SIP not registered");
                showToast(getResources().getString(R.string.msg_warning_sip_not_registered));
                return;
            }

            // A BadSipUriException from the steps below shows a bad-number toast and does not
            // restart the service.
            final String sipURI = VideoCallingUtility.dialNumberToSipURI(_address, mSipHostURI);
            // Audio-only maps to CALL_MEDIA_TYPE_AUDIO_ONLY; otherwise audio, video and
            // presentation are requested.
            final CallHelper.CallMediaType callMode = _audioOnly ? CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY
                    : CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION;

            LOG.info("Starting the call, callMode=" + callMode);
            final EndpointController endpointController = VideoCallingService.getEndpointController();
            endpointController.setSipDisplayNameUnregistered(name);
            final CallController callController = VideoCallingService.getCallController();
            callController.startCall(callMode, sipURI);
            mIsCallPerforming = true;
            mStartNewCallIntentFlag = true;  //Set the flag to tell the CallActivity to start a new Call intent
        } catch (BadSipUriException ignored) {
            LOG.info("MA.startCall(): Video Number is incorrect");
            showToast(getResources().getString(R.string.msg_error_bad_number));
        } catch (final VideoCallingInitializationException | IllegalControllerStateException | IllegalHelperStateException | MENullPointerException e) {
            LOG.error("MA.onSIPSettingsLeave failed with exception: " + e.getMessage());
            restartVideoCallingService();
        }
    }

    private Intent getServiceIntent() {
        return new Intent(this, VideoCallingService.class);
    }

    /**
     * The preference check makes the broadcast a one-time action; the duplicate extra set to false
     * also asks the launcher not to add a second icon. The shortcut opens this activity with
     * ACTION_MAIN.
     */
    @RequiresPermission(value = "com.android.launcher.permission.INSTALL_SHORTCUT")
    private void createShortcutOnce(){
        LOG.trace("createShortcutOnce()");
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if(!appPreferences.getBoolean(KEY_IS_APP_INSTALLED, false)) {
            LOG.info("Creating shortcut for application");
            final Context appContext = getApplicationContext();
            Intent shortcutIntent = new Intent(appContext,MainActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

            Parcelable icon = Intent.ShortcutIconResource.fromContext(appContext, R.mipmap.ic_launcher);

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            addIntent.putExtra("duplicate", false);
            addIntent.setAction(ACTION_INSTALL_SHORTCUT);

            appContext.sendBroadcast(addIntent);

            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putBoolean(KEY_IS_APP_INSTALLED, true);
            editor.apply();
        }
    }

    /**
     * Registers a callback the service uses to configure its notification: ongoing, titled with
     * the app name, and opening this activity's intent through a PendingIntent with request code 0
     * and no flags. The declared VideoCallingInitializationException is handled by the
     * ServiceInitializedEvent handler.
     */
    private void addToNotification() throws VideoCallingInitializationException {
        VideoCallingService.setNotificationsHandler(new VideoCallingService.Notifications() {
            @Override
            public int configureNotification(Notification.Builder _notificationBuilder)
            {
                final Resources res = getResources();
                // getIntent is read when the notification is built, so it reflects the latest
                // intent set by onNewIntent.
                final Intent intent = getIntent();
                final PendingIntent pIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, 0);

                _notificationBuilder.setOngoing(true)
                        .setContentTitle(res.getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pIntent);

                return 77;
            }
        });
    }

    /**
     * Closes any drawer content first; the new-call extra is passed once and then reset, and an
     * address still queued is forwarded.
     */
    private void startCallActivity() {
        LOG.info("startCallActivity(): Starting CallActivity");

        closeContentFragment();
        final Intent callIntent = new Intent(getApplicationContext(), CallActivity.class);

        if(mStartNewCallIntentFlag)
        {
            callIntent.putExtra("EXTRA_START_NEW_CALL", true);  //Pass the flag so the CallActivity knows that a new call has been requested
            mStartNewCallIntentFlag = false;
        }

        if(mStartNewCallAddress != null)
        {
            callIntent.putExtra("EXTRA_START_NEW_CALL_ADDRESS", mStartNewCallAddress);
        }

        startActivity(callIntent);
    }

    /**
     * The flags start IncomingCallActivity in a new task or bring an existing one to the front;
     * null name or URL extras are left out, while the audio flag is always set.
     */
    private void startIncomingCallActivity(String _remoteDisplayName, String _remoteURL, boolean _isAudioOnly) {
        LOG.info("startIncomingCallActivity(): Starting IncomingCallActivity");

        closeContentFragment();
        final Intent callIntent = new Intent(getApplicationContext(), IncomingCallActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_FROM_BACKGROUND);

        if (_remoteDisplayName != null) {
            callIntent.putExtra("remote_display_name", _remoteDisplayName);
        }
        if (_remoteURL != null) {
            callIntent.putExtra("remote_url", _remoteURL);
        }
        callIntent.putExtra("is_audio_only", _isAudioOnly);

        startActivity(callIntent);
    }

    /**
     * Central UI refresh called after every state change. With the settings screen open, it
     * reports a registration result only once it is registered, or not registered with an error
     * code. Otherwise it updates the main fragment's SIP status and name field. It then works out
     * the host URI and the call button state again. If a voice number is waiting and calling is
     * allowed, it also starts the call.
     */
    private void handleServiceState() {
        LOG.trace("handleServiceState()");
        final SettingsFragment settings = (getOpenedContentFragmentId() == NAVIGATION_ID_SETTINGS)
                ? (SettingsFragment) getSupportFragmentManager().findFragmentByTag(NAVIGATION_TAG_SETTINGS)
                : null;
        if(settings != null)
        {
            // For example, NOT_REGISTERED with SIP_REG_ERROR_SUCCESS reports nothing, while
            // NOT_REGISTERED with any other code reports false.
            if (mIsServiceOperational && ((mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_REGISTERED)
                    || (mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_NOT_REGISTERED
                       && mSipRegistrationErrorCode != EndpointHelper.SIPRegistrationErrorCode.SIP_REG_ERROR_SUCCESS)
                    ))
            {
                settings.onSIPRegistrationResult((mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_REGISTERED));
            }
        }
        else
        {
            final boolean isSIPConfigEnabled = PreferenceManager.getDefaultSharedPreferences(
                   getApplicationContext()).getBoolean("sip_setting_enable_sip", false);
            final String sipDisplayName = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext()).getString("sip_setting_sip_display_name", "");

            mMainFragment.updateSipRegistrationStatus(isSIPConfigEnabled, (mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_REGISTERED));

            // With SIP enabled, a non-blank display name and registration not disabled, the name
            // field becomes static with that name and the typed name is removed from preferences.
            // Once any of these stops holding, a static name is reset to an empty editable field.
            if(isSIPConfigEnabled && !StringUtils.isBlank(sipDisplayName) && (mSipRegistrationState != EndpointHelper.SIPRegistrationState.SIP_REG_STATE_DISABLED))
            {
                mMainFragment.setCallName(sipDisplayName, true);
                clearSharedPreferenceName();
            }
            else if(mMainFragment.isCallNameStatic())
            {
                mMainFragment.setCallName("", false);
            }
        }

        if (mIsServiceOperational && (mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_REGISTERED)) {
            String hostURI = null;

            try {
                // A registrar URI that aorToHostURI rejects is logged and leaves mSipHostURI null.
                hostURI = VideoCallingUtility.aorToHostURI(PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getString("sip_setting_sip_registrar_uri", ""));
            } catch (BadSipUriException e) {
                LOG.error("MA.handleServiceState(): " + e.getMessage());
            }

            mSipHostURI = hostURI;
        } else {
            mSipHostURI = null;
        }

        mMainFragment.setCallButtonsAvailability(isReadyToCall());

        // Uses the number onResumeFragments already copied to the field; once the call has
        // started, the mIsCallPerforming guard stops further refreshes from starting another.
        if(callNumberFromVoice != null && isReadyToCall()) {
            startCall(false);
        }

    }

    /**
     * Registers with the crash manager on each resume. The listener builds an archive of logs from
     * the previous app launch to attach. If building fails, it deletes the partial file and
     * returns false. A toast on the UI thread reports whether sending worked.
     */
    private void checkForCrashes() {
        LOG.trace("checkForCrashes()");
        LOG.info("Checking crashes");
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID", new CrashManagerListener() {
            // Shared by the listener callbacks: created in createLogFile, read for path and name,
            // deleted and nulled in releaseLogFile.
            LogsArchive mLogsArchive = null;

            @Override
            public boolean createLogFile() {
                mLogsArchive = new LogsArchive();
                mLogsArchive.createForPastAppLaunch();

                boolean isLogsFileCreated = true;
                try {
                    mLogsArchive.process();
                } catch (IOException e) {
                    LOG.error("Exception while creating logs zip file: " + e.getMessage());
                    mLogsArchive.delete();
                    isLogsFileCreated = false;
                }
                return isLogsFileCreated;
            }

            @Override
            public String getLogFilePath() {
                return (mLogsArchive != null) ? mLogsArchive.getPath() : null;
            }

            @Override
            public String getLogFileName() {
                return (mLogsArchive != null) ? mLogsArchive.getName() : null;
            }

            @Override
            public void releaseLogFile() {
                if (mLogsArchive != null) {
                    mLogsArchive.delete();
                    mLogsArchive = null;
                }
            }

            @Override
            public void onCrashesSent() {
                // The toast is posted with runOnUiThread because these callbacks may run off the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getResources().getString(R.string.msg_error_crash_report_sending_ok));
                    }
                });
            }

            @Override
            public void onCrashesNotSent() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getResources().getString(R.string.msg_error_crash_report_sending_failed));
                    }
                });
            }
        });
    }

    /**
     * A null state or any other state, such as NOT_REGISTERED, blocks calls.
     */
    private boolean isRegistrationStateAllowingCall() {
        return mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_DISABLED || mSipRegistrationState == EndpointHelper.SIPRegistrationState.SIP_REG_STATE_REGISTERED;
    }

    /**
     * Only expired or invalid license codes produce a message; other codes pass silently.
     */
    private void processMediaEngineFailureState(MediaEngineController.MECInitializationFailureCode failureCode) {
        LOG.trace("processMediaEngineFailureState(): failureCode="+failureCode);

        switch (failureCode) {

            case MEC_FAILURE_LICENSE_EXPIRED:
                showToast(getResources().getString(R.string.msg_error_me_license_expired));
                break;

            case MEC_FAILURE_LICENSE_INVALID:
                showToast(getResources().getString(R.string.msg_error_me_license_invalid));
                break;

            default:
                break;

        }
    }

    /**
     * Called when the SIP display name takes over the name field, so the next
     * restoreSharedPreferences restores an empty name.
     */
    private void clearSharedPreferenceName() {
        LOG.trace("clearSharedPreferenceName()");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = settings.edit();

        editor.remove(KEY_TXT_NAME);
        editor.apply();
    }

    /**
     * A static SIP name is not saved, so only a typed name persists; the number is always saved,
     * even when blank.
     */
    private void saveSharedPreferences()
    {
        LOG.trace("saveSharedPreferences()");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = settings.edit();

        if(!mMainFragment.isCallNameStatic())
        {
            editor.putString(KEY_TXT_NAME, mMainFragment.getCallName());
        }
        editor.putString(KEY_TXT_NUMBER, mMainFragment.getCallNumber());
        editor.apply();
    }

    /**
     * Always restores the name as editable; handleServiceState runs later in onResumeFragments and
     * makes it static again when the SIP display name applies. Missing keys give empty fields.
     */
    private void restoreSharedPreferences()
    {
        LOG.trace("restoreSharedPreferences()");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mMainFragment.setCallName(settings.getString(KEY_TXT_NAME, ""), false);
        mMainFragment.setCallNumber(settings.getString(KEY_TXT_NUMBER, ""));
    }
}
