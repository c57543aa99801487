/*
 * Runs the in-call screen. It reads the current call from the service's call controller, then
 * follows changes through event-bus events, and maps the state onto the top and bottom panels, the
 * call view with its PIP window and the overlay. It also decides which SurfaceView the media
 * engine renders remote video, presentation and self-camera into. Lifecycle order matters:
 * onCreate wires fragments and listeners; onResumeFragments registers for events, rebuilds state
 * from the controller and SharedPreferences, and registers broadcast receivers; onPause undoes
 * this and saves the UI flags. Bluetooth headset routing is driven by a profile proxy and
 * broadcasts, panels auto-hide after an idle timeout, and every exit goes through finishCall,
 * which clears the saved flags and starts MainActivity.
 */
package com.dallezo.androidvideocalling.ui.activities;

import android.animation.Animator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallFinishedErrorCode;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.CallMediaType;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper.RemotePeerType;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.EndpointController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.IncomingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.PoorBandwidthEvent;
import com.dallezo.androidvideocalling.logic.service.events.StatisticsUpdatedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.androidvideocalling.ui.fragments.BottomPanelFragment;
import com.dallezo.androidvideocalling.ui.fragments.CallFragment;
import com.dallezo.androidvideocalling.ui.fragments.CallOverlayFragment;
import com.dallezo.androidvideocalling.ui.fragments.StatisticsFragment;
import com.dallezo.androidvideocalling.ui.fragments.TerminateCallDialogFragment;
import com.dallezo.androidvideocalling.ui.fragments.TopPanelFragment;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListModel;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListModel.ItemType;
import com.dallezo.mediaengine.GeneralException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles UI for call activity.
 * Handles all kinds of call views and controls, including video and presentations.
 */
public class CallActivity extends BaseActivity implements CallFragment.CallFragmentCallbacks, BottomPanelFragment.Callbacks,
		TerminateCallDialogFragment.DialogListener, PopupMenu.OnDismissListener

{
	/** Slf4j logger */
	private static final Logger LOG = LoggerFactory.getLogger(CallActivity.class);

	/** TAG for logcat */
	private static final String TAG = CallActivity.class.getSimpleName();
	/** Content Fragment position for Statistics menu item */
	private static final long NAVIGATION_ID_STATISTICS = 5;
	/** Fragment tag for Statistics fragment */
	private static final String NAVIGATION_TAG_STATISTICS = "stats";
	/** Content Fragment position for Switch to Audio Only menu item */
	private static final long NAVIGATION_ID_AUDIO_ONLY = 6;
	/** Key for default presentation picture in pip flag */
	private static final String KEY_PRESENTATION_PIP_STATE = "call_activity_presentation_pip_state";
	/** Default presentation picture in pip flag */
	private static final boolean DEFAULT_PRESENTATION_PIP_STATE = true;
	/** Key for default video picture in pip flag */
	private static final String KEY_VIDEO_PIP_STATE = "call_activity_video_pip_state";
	/** Default video picture in pip flag */
	private static final boolean DEFAULT_VIDEO_PIP_STATE = true;
	/** Key for default presentation in background flag */
	private static final String KEY_PRESENTATION_IN_BACKGROUND = "call_activity_presentation_in_background";
	/** Default presentation in background flag */
	private static final boolean DEFAULT_PRESENTATION_IN_BACKGROUND = true;
	/** Key for incoming presentation state */
	private static final String KEY_INCOMING_PRESENTATION_ACTIVE_STATE = "call_activity_incoming_presentation_active_state";
	/** Default incoming presentation state */
	private static final boolean DEFAULT_PRESENTATION_ACTIVE_STATE = false;
	/** Key for outgoing presentation state */
	private static final String KEY_OUTGOING_PRESENTATION_ACTIVE_STATE = "call_activity_outgoing_presentation_active_state";
	/** Extra for handling the new call initialization */
	public static final String EXTRA_START_NEW_CALL = "EXTRA_START_NEW_CALL";
	/** Extra for handling the new call initialization address */
	public static final String EXTRA_START_NEW_CALL_ADDRESS = "EXTRA_START_NEW_CALL_ADDRESS";
	/** Key for call control panel expanded flag */
	private static final String KEY_CALL_CONTROL_PANEL_EXPANDED = "call_activity_call_control_panel_expanded";
	/** Key for call control DTMF panel expanded flag */
	private static final String KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED = "call_activity_call_control_dtmf_panel_expanded";
	/** Default call control panel expanded flag */
	private static final boolean DEFAULT_CALL_CONTROL_PANEL_EXPANDED = true;
	/** Default call control DTMF panel expanded flag */
	private static final boolean DEFAULT_CALL_CONTROL_DTMF_PANEL_EXPANDED = false;
	/** File picker result code from Intent */
	private static final int PICK_FILE_RESULT_CODE = 1;
	/** Call Duration Timer period */
	private static final int CALL_DURATION_TIMER_PERIOD = 1000;
	/** Bottom panel idle timeout */
	private static final long BOTTOM_PANEL_IDLE_TIMEOUT = 5000;
	/** Bottom fragment containing buttons panel and dtmf panel */
	private BottomPanelFragment mPnlBottom;
	/** Top panel containing status */
	private TopPanelFragment mPnlTop;
	/** Call overlay fragment */
	private CallOverlayFragment mCallOverlayFragment;
	/** Main Call Fragment */
	private CallFragment mCallFragment;
	/** Main Calling Fragment */
	private View mCallingFragmentView;
	/** Call Overlay Fragment */
	private View mCallOverlayFragmentView;
	/** Current state of call (when finalized all other variables related to call should be set to default) */
	private CallController.CallState mCallState;
	/** Flag holding information does the call state was already set */
	private boolean mCallStateInitiated;
	/** Flag holding information is it a an audio only call */
	private boolean mIsAudioOnly;
	/** Flag holding information if the call is on hold */
	private boolean mIsOnHold;
	/** Flag holding information about does remote peer enable incoming presentation */
	private boolean mIsIncomingPresentationActive;
	/** Flag holding information about does the local peer send outgoing presentation */
	private boolean mIsOutgoingPresentationActive;
	/** Provides the state of video pip window */
	private boolean mVideoPipState = DEFAULT_VIDEO_PIP_STATE;
	/** Provides the state of incoming/outgoing presentation pip window */
	private boolean mPresentationPipState = DEFAULT_PRESENTATION_PIP_STATE;
	/** Provides the state of presentation size flag */
	private boolean mPresentationInBackground = DEFAULT_PRESENTATION_IN_BACKGROUND;
	/** Call display name */
	private String mDisplayName;
	/** Address received as parameter when user requested to interrupt this call for making a new one */
	private String mStartNewCallAddress = null;
	/** Path to a file that was picked in order to start an outgoing presentation */
	private String mOutgoingPresentationImagePicked = null;
	/** Presents the popup menu to manage outgoing presentation */
	private PopupMenu m_OutgoingPresentationPopupMenu = null;
	/** Presents the popup menu to manage audio */
	private PopupMenu m_AudioDeviceSelector = null;
	/** Presents the popup menu to select the audio device */
	private PopupMenu m_SelectAudioDevice = null;
	/** Handler used for continuously updating the call duration time */
	private Handler mCallDurationTimerHandler = new Handler();
	/** Time on which call has been established */
	private long mCallDurationStartTime;
	/** Flag holding information does the poor bandwidth was announced */
	private boolean mIsPoorBandwidth;
	/** Holds the current state of panels (visible/invisible) */
	private boolean mPanelControlsExpanded = DEFAULT_CALL_CONTROL_PANEL_EXPANDED;
	/**
	 * Flag presenting does the DTMF dialer controls should be automatically enabled if the call reach C3Conference.
	 * This flag is checked during handleCallState
	 */
	private boolean mAutoShowDTMFPending = false;
	/** Flag to show the DTMF keyboard once the panel animation has finished */
	private boolean mAutoShowDTMF = false;
	/** Keeps last call control state cover here microphone/speaker/camera mute/unmute */
	private EndpointController.MediaControlsState mMediaControlsState = new EndpointController.MediaControlsState();
	/**
	 * Set to true at the end of onPause, and only when the teardown there finished without an
	 * exception.
	 */
	private boolean fromPause = false;
	/**
	 * Created once per activity instance in onCreate, enabled in refreshActivityState only for a
	 * call that is not finished, and disabled again in onPause.
	 */
	private OrientationEventListener mOrientationEventListener;
	/**
	 * Rebuilds the duration text from the controller's start time on every tick, so the shown time
	 * does not drift even if ticks run late. It stops only when onPause removes it from the
	 * handler.
	 */
	private Runnable mCallDurationTimerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Elapsed milliseconds since the call was established; mCallDurationStartTime is set
			// in handleCallState's ESTABLISHED branch before the first post.
			long callDuration = System.currentTimeMillis() - mCallDurationStartTime;
			// Worked example: 125400 ms gives 125 s, which becomes 2 minutes and 5 seconds and is
			// shown as "2:05". Minutes are never wrapped into hours, so 3725 s shows as "62:05".
			int seconds = (int) (callDuration / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			String durationString = String.format("%d:%02d", minutes, seconds);
			LOG.debug("Duration - " + durationString);
			mPnlTop.updateCallDuration(durationString);
			// Re-posting itself makes the runnable repeat every CALL_DURATION_TIMER_PERIOD (1000
			// ms) until its callbacks are removed.
			mCallDurationTimerHandler.postDelayed(this, CALL_DURATION_TIMER_PERIOD);
		}
	};

	/**
	 * The fragment and view fields resolved here are dereferenced without null checks throughout
	 * the class, so the layout from getLayoutId must contain all of these ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LOG.debug("onCreate()");
		super.onCreate(savedInstanceState);

		final FragmentManager fragmentManager = getSupportFragmentManager();
		mPnlBottom = (BottomPanelFragment) fragmentManager.findFragmentById(R.id.pnl_bottom);
		mPnlTop = (TopPanelFragment) fragmentManager.findFragmentById(R.id.pnl_top);
		mCallFragment = (CallFragment) fragmentManager.findFragmentById(R.id.call_fragment);
		mCallOverlayFragment = (CallOverlayFragment) fragmentManager.findFragmentById(R.id.overlay_fragment);

		mCallingFragmentView = findViewById(R.id.calling_fragment);
		mCallOverlayFragmentView = findViewById(R.id.overlay_fragment);

		// We need to initiate the call state to false after device rotation (i.e. The Activity has been Destroyed and Recreated)
		mCallStateInitiated = false;
		// Starts the BOTTOM_PANEL_IDLE_TIMEOUT countdown, so the panels collapse 5 s after the
		// screen opens unless the user interacts.
		resetIdleTimer();

		// The field is per instance and onCreate runs once per instance, so each activity gets
		// exactly one listener. It stays disabled until refreshActivityState enables it.
		if (mOrientationEventListener == null) {
			LOG.info("onCreate(): Creating orientationListener");
			mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
				
				// Last display rotation this listener forwarded, starting at 0, which equals
				// Surface.ROTATION_0.
				private int mRot = 0;
				
				// Fires for every small change in sensor angle. Only a change in the display's
				// rotation constant is forwarded, so the endpoint is not updated on each sensor
				// tick.
				@Override
				public void onOrientationChanged(int angle) {
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int iRot = windowManager.getDefaultDisplay().getRotation(); // Obtain the current orientation
					
					if (mRot != iRot) {
						// Pushes the new rotation in degrees to the endpoint controller; mRot is
						// updated afterwards so the same rotation is not sent twice.
						updateMELayoutConfiguration();
						mRot = iRot;
					}
				}
			};
		}
		// getDefaultAdapter returns null on devices without Bluetooth; adapter is checked for null
		// before it is used here and in onDestroy.
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth starts out marked inactive and is switched on only when the headset proxy
		// later reports a connected or connecting device.
		setBluetoothActive(false);
		InitBluetooth();
	}
	private BluetoothAdapter adapter;
	/**
	 * Asks for the headset profile proxy only when an adapter exists and is enabled. The proxy
	 * arrives asynchronously in listener.onServiceConnected; if it never arrives, hs and list stay
	 * null.
	 */
	private void InitBluetooth() {
		if (adapter != null && adapter.isEnabled()) {
			adapter.getProfileProxy(this, listener, BluetoothProfile.HEADSET);
		}
	}

	/**
	 * Headset proxy received in onServiceConnected and handed back to closeProfileProxy in
	 * onDestroy.
	 */
	private BluetoothHeadset hs;
	/**
	 * Snapshot of headset devices connected when the proxy came up; onSelectDevice reads it to
	 * list one menu entry per device.
	 */
	private List<BluetoothDevice> list;

	/**
	 * These three action strings are matched by the receivers registered in onResumeFragments;
	 * recBTSelected tells SELECTED from UNSELECTED by comparing the action with
	 * ANDROID_BT_SELECTED.
	 */
	private static final String ANDROID_BT_SELECTED = "android.bluetooth.SELECTED";
	private static final String ANDROID_BT_UNSELECTED = "android.bluetooth.UNSELECTED";
	private static final String ACTION_HEADSET_PLUG_EX = "android.intent.action.HEADSET_PLUG_EX";

	/**
	 * Receives the asynchronous result of the getProfileProxy request made in InitBluetooth.
	 */
	private BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
		
		@Override
		public void onServiceDisconnected(int profile) {
			// Sends the same CHECK_STATE broadcast with STATE_CONNECTED as the connected path, but
			// leaves the Bluetooth-active flag unchanged.
			Intent in = new Intent("android.bluetooth.headset.profile.action.CHECK_STATE");
			in.putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED);
			sendBroadcast(in);
			Log.i(TAG, "AudioManager bluetooth is off");
		}
		
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// The cast holds because InitBluetooth requested the proxy with
			// BluetoothProfile.HEADSET.
			hs = (BluetoothHeadset) proxy;

			list = hs.getConnectedDevices();
			// With no connected devices nothing is broadcast and Bluetooth stays inactive, as set
			// in onCreate.
			if (list != null && !list.isEmpty())
			{
				for (BluetoothDevice dev : list) {
					Log.i(TAG, "BluetoothDevice: " + dev.getName());
					int state = hs.getConnectionState(dev);
					// The first device that is connected or connecting triggers the broadcast and
					// marks Bluetooth active. The return ensures this happens once even when
					// several headsets are listed.
					if (state == BluetoothHeadset.STATE_CONNECTED ||
							state == BluetoothHeadset.STATE_CONNECTING) {
						Intent in = new Intent("android.bluetooth.headset.profile.action.CHECK_STATE");
						in.putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED);
						sendBroadcast(in);
						setBluetoothActive(true);
						Log.i(TAG, "AudioManager bluetooth is on");
						return;
					}
				}
			}
		}
	};

	/**
	 * Releases the headset proxy and drops any pending idle-hide task, so hidePanel cannot run on
	 * fragments of a destroyed activity.
	 */
	@Override
	protected void onDestroy()
	{
		LOG.debug("onDestroy()");
		if (adapter != null) {
			adapter.closeProfileProxy(BluetoothProfile.HEADSET, hs);
		}
		super.onDestroy();
		
		handler.removeCallbacks(resetTask);
	}

	/**
	 * Registers for events before refreshing, so state changes are received from the moment the
	 * controller's current state is read. On a controller failure the method returns before the
	 * broadcast receivers are registered.
	 */
	@Override
	protected void onResumeFragments()
	{
		LOG.debug("onResumeFragments()");
		super.onResumeFragments();

		VideoCallingService.registerEventBus(this);

		boolean isNewCall = false;

		Intent intent = getIntent();
		if (intent != null)
		{
			// The extra is removed once read, so a later resume of the same intent is treated as
			// returning to an existing call and does not clear the saved UI flags again.
			if (intent.hasExtra(EXTRA_START_NEW_CALL) && intent.getBooleanExtra(EXTRA_START_NEW_CALL, true))
			{
				isNewCall = true;
				intent.removeExtra(EXTRA_START_NEW_CALL);
			}
		}

		try
		{
			// Rebuilds all UI state from the controller; when isNewCall is true, previously saved
			// flags are discarded first.
			refreshActivityState(isNewCall);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("onResumeFragments: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
			return;
		}
		catch (IllegalControllerStateException | IllegalHelperStateException ex)
		{
			LOG.error("onResumeFragments failed with exception: " + ex.getMessage());
			showToast(getResources().getString(R.string.msg_error_me_exception_reinit));
			finishCall(false);
			return;
		}

		if (intent != null)
		{
			// A request to start another call during this one is kept in mStartNewCallAddress
			// until the user answers the hangup dialog. finishCall forwards it to MainActivity,
			// and a negative answer clears it.
			if (intent.hasExtra(EXTRA_START_NEW_CALL_ADDRESS))
			{
				mStartNewCallAddress = intent.getStringExtra(EXTRA_START_NEW_CALL_ADDRESS);
				intent.removeExtra(EXTRA_START_NEW_CALL_ADDRESS);

				showHangupDialog();
			}
		}

		// onActivityResult only stores the picked image. The presentation is started here, after
		// event-bus registration and state refresh, and the field is cleared so the same pick is
		// not started twice.
		if (mOutgoingPresentationImagePicked != null)
		{
			onImageFilePicked(mOutgoingPresentationImagePicked);
			mOutgoingPresentationImagePicked = null;
		}
		
		// Each receiver registered here is unregistered in onPause, so registrations stay paired
		// across pause and resume.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
		registerReceiver(recAudio, intentFilter);
		
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction(ANDROID_BT_SELECTED);
	    intentFilter3.addAction(ANDROID_BT_UNSELECTED);
		registerReceiver(recBTSelected, intentFilter3);
		
		IntentFilter intentFilter4 = new IntentFilter();
	    intentFilter4.addAction(ACTION_HEADSET_PLUG_EX);
		registerReceiver(recHeadsetPlugEx, intentFilter4);
	}

	/**
	 * Teardown order: stop events, the duration timer and orientation tracking, save UI flags,
	 * then detach render surfaces. Saving comes before the controller calls so the flags are kept
	 * even when those calls throw.
	 */
	@Override
	public void onPause()
	{
		LOG.debug("onPause()");
		super.onPause();

		VideoCallingService.unregisterEventBus(this);

		mCallDurationTimerHandler.removeCallbacks(mCallDurationTimerRunnable);

		mOrientationEventListener.disable();

		// Writes only while the call is PENDING or ESTABLISHED; the next refreshActivityState
		// reads these values back.
		saveSharedPreferences();

		try
		{
			CallController callController = VideoCallingService.getCallController();
			EndpointController endpointController = VideoCallingService.getEndpointController();
			
			// The self-camera preview is hidden on every pause. Video and presentation handles are
			// cleared only while a call is active, so the engine holds no surfaces that belong to
			// this paused activity.
			endpointController.showSelfVideoSync(false, null);
			if(callController.isCallActive())
			{
				callController.setVideoWindowHandleSync(null);
				callController.setPresentationWindowHandleSync(null);
			}
			
			// Counterpart of attachActivity in refreshActivityState.
			endpointController.detachActivity();
			
			unregisterReceiver(recAudio);
			unregisterReceiver(recBTSelected);
			unregisterReceiver(recHeadsetPlugEx);
			
			// Reached only after all three receivers were unregistered without an exception.
			fromPause = true;
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("onPause: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
		catch (IllegalControllerStateException | IllegalHelperStateException | MENullPointerException | GeneralException ex)
		{
			LOG.error("onPause failed with exception: " + ex.getMessage());
			showToast(getResources().getString(R.string.msg_error_me_exception_reinit));
			finishCall(false);
		} catch (IllegalArgumentException ex) {
			LOG.error("onPause: " + ex.getMessage());
		}
	}

	/**
	 * Layout may change size after a configuration change, so panel positions and the PIP offset
	 * are re-applied from the current expanded flag, PIP size and controls are refreshed, and the
	 * rotation is resent to the endpoint.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		LOG.debug("onConfigurationChanged");
		mPnlBottom.restoreCollapsiblePanelsPosition(mPanelControlsExpanded);
		mPnlTop.restoreCollapsiblePanelsPosition(mPanelControlsExpanded);
		mCallFragment.movePip(mPanelControlsExpanded);
		resetIdleTimer();
		updatePIPDimensions();
		updateControlsState();
		updateMELayoutConfiguration();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent lets the next onResumeFragments read the new
		// EXTRA_START_NEW_CALL and EXTRA_START_NEW_CALL_ADDRESS values.
		setIntent(intent);
	}

	/**
	 * Handles only a successful PICK_FILE_RESULT_CODE result. It stores the picked content URI as
	 * a string, and the presentation is started later in onResumeFragments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LOG.trace("onActivityResult()");

		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case PICK_FILE_RESULT_CODE:
				{
					Uri selectedImageUri = data.getData();
					String imageFilePath = selectedImageUri.toString();
					LOG.debug("Image picked for outgoing presentation: " + imageFilePath);

					mOutgoingPresentationImagePicked = imageFilePath;
				}
				break;
			}
		}
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();

		// Every touch or key press restarts the 5 s countdown, so the panels hide only after 5 s
		// without interaction.
		resetIdleTimer();
	}

	/**
	 * Shared by all three popups; whichever one closes, all three references are cleared.
	 */
	@Override
	public void onDismiss(PopupMenu popupMenu)
	{
		m_OutgoingPresentationPopupMenu = null;
		m_AudioDeviceSelector = null;
		m_SelectAudioDevice = null;
	}

	@Override
	@LayoutRes
	protected int getLayoutId()
	{
		LOG.trace("getLayoutId()");

		return R.layout.activity_call;
	}

	// Handle back button
	@Override
	protected boolean handleBackPressed()
	{
		LOG.trace("handleBackPressed()");

		boolean processed = false;

		if (!super.handleBackPressed())
		{
			showHangupDialog();
		}
		
		processed = true;

		return processed;
	}

	@Override
	public ArrayList<NavigationListModel> getNavigationItems()
	{
		LOG.trace("getNavigationItems()");
		// Each item is inserted at index 0, so an item added later ends up above one added
		// earlier. The switch item, when present, sits above Statistics.
		ArrayList<NavigationListModel> items = super.getNavigationItems();

		// Since no menu can be shown while call is established, we need to enumerate menu properties in a following order:
		// 1. Before menu items - in the highest index
		// 2. After menu items - in the lowest index

		items.add(0, new NavigationListModel(R.drawable.ic_nav_statistics, R.string.title_statistics, NAVIGATION_ID_STATISTICS,
				ItemType.FRAGMENT));

		// The audio/video switch is offered only for an established call, and its label names the
		// opposite of the current mode: audio-only shows "switch to audio/video".
		if (mCallState == CallController.CallState.CALL_STATE_ESTABLISHED)
		{
			if (mIsAudioOnly)
			{
				items.add(0, new NavigationListModel(R.drawable.ic_nav_audio_video, R.string.title_switch_to_audio_video,
						NAVIGATION_ID_AUDIO_ONLY, ItemType.ACTION));
			}
			else
			{
				items.add(0, new NavigationListModel(R.drawable.ic_nav_audio_only, R.string.title_switch_to_audio_only,
						NAVIGATION_ID_AUDIO_ONLY, ItemType.ACTION));
			}
		}

		return items;
	}

	/**
	 * Builds the statistics fragment with a one-time snapshot under "arg_statistics". If the
	 * controller throws, the fragment is still returned, just without arguments. Later values
	 * arrive through the StatisticsUpdatedEvent handler.
	 */
	@Override
	public Fragment getContentFragment(long id)
	{
		Fragment fragment = null;

		if (id == NAVIGATION_ID_STATISTICS)
		{
			fragment = new StatisticsFragment();

			// Get statistics from call controller and pass them as arguments

			try
			{
				CallStatistics callStatistics = VideoCallingService.getCallController().getCallStatistics();

				Bundle bundle = new Bundle();
				bundle.putSerializable("arg_statistics", callStatistics);

				fragment.setArguments(bundle);
			}
			catch (VideoCallingInitializationException | IllegalControllerStateException ex)
			{
				LOG.error("CA.getContentFragment: Exception: " + ex.getMessage());
			}
		}
		else
		{
			fragment = super.getContentFragment(id);
		}

		return fragment;
	}

	@Override
	public String getContentFragmentTag(long id)
	{
		String tag = null;

		// The tag returned here is what the StatisticsUpdatedEvent handler looks up with
		// findFragmentByTag to push new values.
		if (id == NAVIGATION_ID_STATISTICS)
		{
			tag = NAVIGATION_TAG_STATISTICS;
		}
		else
		{
			tag = super.getContentFragmentTag(id);
		}

		return tag;
	}

	@Override
	public ItemType getListItemType(long id)
	{
		ItemType itemType;

		// The audio-only switch runs through doItemAction rather than opening a content fragment.
		if (id == NAVIGATION_ID_AUDIO_ONLY)
		{
			itemType = ItemType.ACTION;
		}
		else
		{
			itemType = super.getListItemType(id);
		}

		return itemType;
	}

	@Override
	public void doItemAction(long id)
	{
		// Requests the opposite media type from the controller. mIsAudioOnly is not changed here;
		// it changes only when handleCallState sees a new hasVideo value.
		if (id == NAVIGATION_ID_AUDIO_ONLY)
		{
			try
			{
				CallMediaType callMediaType = mIsAudioOnly ? CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION
						: CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY;

				VideoCallingService.getCallController().switchCallType(callMediaType);
			}
			catch (VideoCallingInitializationException ex)
			{
				LOG.error("CA.doItemAction: Service uninitialized during the call");
				showToast(getResources().getString(R.string.msg_error_service_down_reinit));
				finishCall(false);
			}
		}
		else
		{
			super.doItemAction(id);
		}
	}

	@Override
	public void onTogglePanel()
	{
		// Passes the current state; togglePanel animates to the opposite state and flips
		// mPanelControlsExpanded.
		togglePanel(mPanelControlsExpanded);
	}

	@Override
	public boolean isPanelControlsExpanded()
	{
		return mPanelControlsExpanded;
	}

	/**
	 * Picks the camera opposite to the last reported one: BACK switches to FRONT, any other value
	 * switches to BACK. mMediaControlsState itself is updated only by
	 * MediaControlStateChangedEvent.
	 */
	@Override
	public void onCameraToggle()
	{
		LOG.info("onCameraToggle(): Current camera state=" + mMediaControlsState.mCameraType);

		// We cannot switch camera while presentation is active
		if (!isIncomingPresentationActive() && !isOutgoingPresentationActive())
		{
			try
			{
				EndpointController endpointController = VideoCallingService.getEndpointController();

				LOG.debug("Switching the camera, cameraType=" + mMediaControlsState.mCameraType);
				if (mMediaControlsState.mCameraType == EndpointHelper.CameraType.CAMERA_BACK)
				{
					endpointController.toggleCamera(EndpointHelper.CameraType.CAMERA_FRONT);
				}
				else
				{
					endpointController.toggleCamera(EndpointHelper.CameraType.CAMERA_BACK);
				}
			}
			catch (VideoCallingInitializationException ex)
			{
				LOG.error("CA.onCameraToggle: Service uninitialized during the call");
				showToast(getResources().getString(R.string.msg_error_service_down_reinit));
				finishCall(false);
			}
		}
	}

	/**
	 * Forwards the tap with its view size to the call controller, except while a presentation
	 * fills the background.
	 */
	@Override
	public void onLayoutClick(int x, int y, int width, int height)
	{
		LOG.info("onLayoutClick()");

		// On presentation background we cannot do this
		if (!((isIncomingPresentationActive() || isOutgoingPresentationActive()) && mPresentationInBackground))
		{
			try
			{
				VideoCallingService.getCallController().onLayoutClick(x, y, width, height);
			}
			catch (VideoCallingInitializationException ex)
			{
				LOG.error("CA.onLayoutClick: Service uninitialized during the call");
				showToast(getResources().getString(R.string.msg_error_service_down_reinit));
				finishCall(false);
			}
			catch (IllegalControllerStateException ex)
			{
				LOG.error("CA.onLayoutClick failed with exception: " + ex.getMessage());
				showToast(getResources().getString(R.string.msg_error_me_exception_reinit));
				finishCall(false);
			}
		}
	}

	// Called as the result of the hangup dialog.
	// Do the end call or not depending on what the user has chosen in the dialog.
	@Override
	public void onDialogPositiveClick(DialogFragment dialog)
	{
		// A positive answer hangs up. Any pending new-call address is left in place so finishCall
		// can forward it.
		LOG.trace("onDialogPositiveClick()");

		LOG.info("Hangup call dialog. Positive click");

		doHangupCall();
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog)
	{
		LOG.trace("onDialogPositiveClick()");

		LOG.info("Hangup call dialog. Negative click");

		// Clearing the address stops a later hangup from starting the call the user just declined
		// to switch to.
		mStartNewCallAddress = null;
	}

	@Override
	public void onHangup()
	{
		LOG.trace("onHangup()");

		LOG.info("Call hangup pressed");

		doHangupCall();
	}

	/**
	 * Opens a popup with two choices: toggle speaker mute, or open the device list anchored to the
	 * same view.
	 */
	@Override
	public void onSpeaker(final View view)
	{
		m_AudioDeviceSelector = new PopupMenu(this, view);
		m_AudioDeviceSelector.getMenuInflater().inflate(R.menu.audio_selector, m_AudioDeviceSelector.getMenu());

		m_AudioDeviceSelector.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean processed = true;

				switch (item.getItemId()) {
				case R.id.action_audio_mute:
					onSpeakerMute();
					break;
				case R.id.action_select_device:
					onSelectDevice(view);
					break;
				default:
					processed = false;
				}

				return processed;
			}
		});

		m_AudioDeviceSelector.setOnDismissListener(this);
		m_AudioDeviceSelector.show();
	}

	/**
	 * Builds the output-device menu: the speaker entry from the menu resource, then one entry per
	 * Bluetooth device from list.
	 */
	private void onSelectDevice(View view) {
		m_SelectAudioDevice = new PopupMenu(this, view);
		m_SelectAudioDevice.getMenuInflater().inflate(R.menu.audio_devices, m_SelectAudioDevice.getMenu());

		int groupID = m_SelectAudioDevice.getMenu().findItem(R.id.dev_speaker).getGroupId();
		int order = m_SelectAudioDevice.getMenu().findItem(R.id.dev_speaker).getOrder();
		// Device entries take id and order from the speaker's order plus one, in the speaker's
		// group. For example, speaker order 0 gives two devices id and order 1 and 2.
		order++;
		// The device list is only known once the headset profile proxy has connected
		if (list != null) {
			for(BluetoothDevice dev: list) {
				m_SelectAudioDevice.getMenu().add(groupID, order, order, dev.getName());
				order++;
			}
		}
		m_SelectAudioDevice.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Speaker routes audio away from Bluetooth and unmutes the speaker. Every other
				// entry leads to the same onBluetooth(true) call, whichever device it names.
				if (item.getItemId() == R.id.dev_speaker) {
					onBluetooth(false);
					onSpeakerMute(false);
				} else {
					onBluetooth(true);
				}
				return false;
			}
		});

		m_SelectAudioDevice.setOnDismissListener(this);
		m_SelectAudioDevice.show();
	}
	
	/**
	 * Toggles the speaker from the last reported state. mIsSpeakerMuted true gives
	 * muteSpeaker(false), which unmutes; false gives muteSpeaker(true). The stored state changes
	 * only when MediaControlStateChangedEvent arrives.
	 */
	private void onSpeakerMute()
	{
		LOG.trace("onSpeaker()");
		
		boolean turnOn = false;
		LOG.debug("Speaker mute/unmute, state=" + !mMediaControlsState.mIsSpeakerMuted);
		try
		{
			VideoCallingService.getEndpointController().muteSpeaker(mMediaControlsState.mIsSpeakerMuted ? turnOn : !turnOn);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onSpeaker: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}
	
	/**
	 * Sets speaker mute to an explicit value instead of toggling; the select-device menu uses it
	 * with false after routing away from Bluetooth.
	 */
	private void onSpeakerMute(boolean toMute)
	{
		LOG.trace("onSpeaker()");

		LOG.debug("Speaker mute/unmute, state=" + !mMediaControlsState.mIsSpeakerMuted);
		try
		{
			VideoCallingService.getEndpointController().muteSpeaker(toMute);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onSpeaker: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	@Override
	public void onBluetooth(boolean toBT, View view)
	{
		// The bottom-panel Bluetooth button opens the same audio popup as the speaker button,
		// anchored to the pressed view.
		onSpeaker(view);
	}
	
	/**
	 * Requests a routing change by broadcasting CHECK_STATE with STATE_CONNECTED for Bluetooth or
	 * STATE_DISCONNECTED for the speaker.
	 */
	public void onBluetooth(boolean toBT)
	{
		Intent in = new Intent("android.bluetooth.headset.profile.action.CHECK_STATE");
		in.putExtra(BluetoothHeadset.EXTRA_STATE, toBT ? BluetoothHeadset.STATE_CONNECTED : BluetoothHeadset.STATE_DISCONNECTED);
		sendBroadcast(in);
	}
	
	/**
	 * Hangs up the call when a headset reports its audio as disconnected while the adapter is
	 * enabled.
	 */
	private BroadcastReceiver recAudio = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "Action: " + intent.getAction());
			// The default is STATE_AUDIO_DISCONNECTED, so an intent that carries a device but no
			// state extra also leads to a hangup.
			int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if(device != null && adapter.isEnabled() &&
					state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
				doHangupCall();
			}
		}
	};
	
	/**
	 * ANDROID_BT_SELECTED sets both the bottom panel's Bluetooth button and the activity flag to
	 * true; ANDROID_BT_UNSELECTED sets both to false.
	 */
	private BroadcastReceiver recBTSelected = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "BT changed");
			mPnlBottom.setBluetoothState(intent.getAction().equals(ANDROID_BT_SELECTED));
			setBluetoothActive(intent.getAction().equals(ANDROID_BT_SELECTED));
		}
	};

	
	/**
	 * On a wired-headset plug event, turns off both Bluetooth SCO and the speakerphone.
	 */
	private BroadcastReceiver recHeadsetPlugEx = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "Plugged headset");
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setBluetoothScoOn(false);
			am.setSpeakerphoneOn(false);
		}
	};

	/**
	 * Toggles the microphone the same way onSpeakerMute does: muted leads to
	 * muteMicrophone(false), unmuted to muteMicrophone(true).
	 */
	@Override
	public void onMic()
	{
		LOG.trace("onMic()");

		boolean turnOn = false;
		LOG.debug("Microphone mute/unmute, state=" + !mMediaControlsState.mIsMicMuted);
		try
		{
			VideoCallingService.getEndpointController().muteMicrophone(mMediaControlsState.mIsMicMuted ? turnOn : !turnOn);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onMic: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	/**
	 * Toggles the camera from the last reported mute state: muted leads to muteCamera(false),
	 * unmuted to muteCamera(true).
	 */
	@Override
	public void onVideo()
	{
		LOG.trace("onVideo()");

		boolean turnOn = false;
		LOG.debug("Camera mute/unmute, state=" + !mMediaControlsState.mIsCameraMuted);
		try
		{
			VideoCallingService.getEndpointController().muteCamera(mMediaControlsState.mIsCameraMuted ? turnOn : !turnOn);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onVideo: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	/**
	 * Shows or hides the PIP window. In presentation mode it toggles mPresentationPipState;
	 * otherwise it toggles mVideoPipState. The new state is then applied to the media engine and
	 * the buttons.
	 */
	@Override
	public void onPip()
	{
		LOG.trace("onPip()");

		SurfaceView pipView = mCallFragment.getPipView();

		try
		{
			CallController callController = VideoCallingService.getCallController();
			boolean turnOn = true;

			// Depending on current presentation state we use different controls
			if (isIncomingPresentationActive() || isOutgoingPresentationActive())
			{
				LOG.debug("Presentation PIP show/hide, PresentationPipState=" + mPresentationPipState);
				// Same as negating the flag: X ? false : true is !X. For example, a visible
				// presentation PIP (true) becomes hidden (false).
				mPresentationPipState = mPresentationPipState ? !turnOn : turnOn;
				SurfaceView view = null;
				if(mPresentationPipState)
					view = pipView;
				// A null view removes the stream from the PIP. With the presentation in the
				// background, the PIP holds remote video, so the video handle changes; otherwise
				// the presentation handle changes.
				if(mPresentationInBackground)
					callController.setVideoWindowHandle(view);
				else
					callController.setPresentationWindowHandle(view);
			}
			else
			{
				LOG.debug("Camera PIP show/hide, VideoPipState=" + mVideoPipState);
				mVideoPipState = mVideoPipState ? !turnOn : turnOn;
				// Without a presentation, the PIP holds the local camera preview, shown or hidden
				// according to the toggled flag.
				VideoCallingService.getEndpointController().showSelfVideo(mVideoPipState, pipView);
			}

			updateControlsState();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onPip: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	@Override
	public void onOutgoingPresentation(View view)
	{
		LOG.info("onOutgoingPresentation()");

		// With no outgoing presentation the image picker opens directly. With one running, a popup
		// offers to replace the image or stop presenting.
		if (!isOutgoingPresentationActive())
		{
			showImageFilePicker();
		}
		else
		{
			m_OutgoingPresentationPopupMenu = new PopupMenu(this, view);
			m_OutgoingPresentationPopupMenu.getMenuInflater().inflate(R.menu.presentation_actions,
					m_OutgoingPresentationPopupMenu.getMenu());

			m_OutgoingPresentationPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					boolean processed = true;

					switch (item.getItemId())
					{
						case R.id.action_open_image_presentation:
							showImageFilePicker();
							break;
						case R.id.action_stop_presentation:
							stopOutgoingPresentation();
							break;
						default:
							processed = false;
					}

					return processed;
				}
			});

			m_OutgoingPresentationPopupMenu.setOnDismissListener(this);		// Called when the popup menu is dismissed
			m_OutgoingPresentationPopupMenu.show();
		}
	}

	@Override
	public void onPresentationSwitch()
	{
		LOG.info("onPresentationSwitch()");

		LOG.debug("Presentation/RemoteVideo toggle, PresentationInBackground=" + mPresentationInBackground);
		// Swaps which stream fills the screen and which sits in the PIP; setBackgroundAndPipVideo
		// applies the swap to the window handles.
		mPresentationInBackground = !mPresentationInBackground;

		try
		{
			setBackgroundAndPipVideo();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onPresentationSwitch: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	@Override
	public void onKeyboardButton(int dtmfCode)
	{
		LOG.trace("onKeyboardButton()");

		try
		{
			LOG.debug("Sending DTMF signal, dtmfCode=" + dtmfCode);
			// The code from the DTMF keyboard is passed unchanged to the controller.
			VideoCallingService.getCallController().sendDTMFSignal(dtmfCode);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onKeyboardButton: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	// ########## EVENT BUS EVENTS HANDLING ##########

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(CallStateChangedEvent serviceEvent)
	{
		// Runs the full refresh after any call-state change. handleCallState goes first so
		// mCallState, mIsAudioOnly and mIsOnHold are current before surfaces, buttons and menu are
		// rebuilt from them.
		LOG.info("onEventMainThread(): CallStateChangedEvent");

		// Extract CallStateChangedEvent parameters
		CallController.CallState callState = serviceEvent.getCallState();
		CallFinishedErrorCode callFinishedErrorCode = serviceEvent.getCallFinishedErrorCode();
		boolean isOnHold = serviceEvent.isOnHold();
		boolean hasVideo = serviceEvent.hasVideo();
		RemotePeerType remotePeerType = serviceEvent.getRemotePeerType();

		try
		{
			handleCallState(callState, callFinishedErrorCode, isOnHold, hasVideo, remotePeerType);
			
			updateIncomingPresentationSwitcherVisibility();
			
			setBackgroundAndPipVideo();
			
	        updateCameraSwitchVisibility();

			updatePIPDimensions();

			updateControlsState();

			// The navigation menu depends on mCallState and mIsAudioOnly, so it is rebuilt after
			// they change.
			invalidateNavigationMenu();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onEventMainThread: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
		catch (IllegalControllerStateException | IllegalHelperStateException ex)
		{
			LOG.error("CA.onEventMainThread failed with exception: " + ex.getMessage());
			showToast(getResources().getString(R.string.msg_error_me_exception_reinit));
			finishCall(false);
		}
	}

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(OutgoingPresentationStartFailedEvent serviceEvent)
	{
		OutgoingPresentationStartFailedEvent.ErrorCode errorCode = serviceEvent.getErrorCode();

		LOG.info("CA.onEventMainThread(): OutgoingPresentationStartFailedEvent: errorCode=" + errorCode);

		// Only out-of-memory and load-failure codes produce a message; any other code is only
		// logged.
		switch (errorCode)
		{
			case ERROR_CODE_OUT_OF_MEMORY:
				showToast(getResources().getString(R.string.msg_error_presentation_out_of_memory));
				break;
			case ERROR_CODE_LOAD_FAILED:
				showToast(getResources().getString(R.string.msg_error_presentation_file_open_failed));
				break;
		}
	}

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(MediaControlStateChangedEvent event)
	{
		EnumSet<EndpointController.MediaControlsState.Flag> type = event.getMediaControlType();

		// The whole snapshot is replaced; the changed-flags set is only logged, and the buttons
		// are refreshed from the new snapshot.
		mMediaControlsState = event.getMediaControlsState();

		LOG.info("CA.onEventMainThread(): CallControlStateChangedEvent: " + "type=" + type + ", cameraType="
				+ mMediaControlsState.mCameraType + ", isCameraMuted=" + mMediaControlsState.mIsCameraMuted
				+ ", isSpeakerMuted=" + mMediaControlsState.mIsSpeakerMuted + ", isMicMuted=" + mMediaControlsState.mIsMicMuted);

		updateControlsState();
	}

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(IncomingPresentationStateChangedEvent event)
	{
		boolean isActive = event.isActive();

		LOG.info("CA.onEventMainThread(): IncomingPresentationStateChangedEvent: isActive=" + isActive);

		// Updates the flags first, keeping the outgoing state, so a new presentation is promoted
		// to the background before surfaces are reassigned.
		handlePresentationsStates(isActive, mIsOutgoingPresentationActive);
		
		try
		{
			setBackgroundAndPipVideo();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onEventMainThread: IncomingPresentationStateChangedEvent: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
			// Returning here skips the remaining view updates because finishCall has already
			// started MainActivity.
			return;
		}
		
        updateCameraSwitchVisibility();

		updatePIPDimensions();

		updateIncomingPresentationSwitcherVisibility();
		
		updateControlsState();
	}

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(OutgoingPresentationStateChangedEvent event)
	{
		boolean isActive = event.isActive();

		LOG.info("CA.onEventMainThread(): OutgoingPresentationStateChangedEvent: isActive=" + isActive);

		// Same sequence as the incoming handler, plus showing or hiding the static image of the
		// presented picture.
		handlePresentationsStates(mIsIncomingPresentationActive, isActive);
		
		try
		{
			setBackgroundAndPipVideo();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.onEventMainThread: OutgoingPresentationStateChangedEvent: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
			return;
		}

		updateCameraSwitchVisibility();

		updatePIPDimensions();

		updateOutgoingPresentationLayout();

		// Closes the replace/stop popup while the presentation is active and drops its reference.
		if (isOutgoingPresentationActive() && m_OutgoingPresentationPopupMenu != null)
		{
			m_OutgoingPresentationPopupMenu.dismiss();
			m_OutgoingPresentationPopupMenu = null;
		}
	}

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(StatisticsUpdatedEvent event)
	{
		LOG.info("onEventMainThread(): StatisticsUpdatedEvent");

		CallStatistics statistics = event.getStatistics();

		FragmentManager fragmentManager = getSupportFragmentManager();
		StatisticsFragment statisticsFragment = (StatisticsFragment) fragmentManager.findFragmentByTag(NAVIGATION_TAG_STATISTICS);

		// Statistics are pushed only when the statistics fragment is currently attached under
		// NAVIGATION_TAG_STATISTICS; otherwise the event is dropped.
		if (statisticsFragment != null)
		{
			statisticsFragment.updateStatistics(statistics);
		}
	}

	@Keep
	@SuppressWarnings("unused")
	public void onEventMainThread(PoorBandwidthEvent event)
	{
		// Only recorded here. The flag takes effect the next time handleCallState enters the
		// ESTABLISHED branch for an audio-only call and picks the overlay type.
		mIsPoorBandwidth = event.isPoorBandwidth();

		LOG.info("onEventMainThread(): PoorBandwidthEvent: isPoorBandwidth=" + mIsPoorBandwidth);
	}

	// ######## PRIVATE ##########

	/**
	 * Used to refresh activity state.
	 *
	 * @param isNewCall - if this activity was created due to new call, or restored in the middle of existing call.
	 * @throws VideoCallingInitializationException
	 * @throws IllegalControllerStateException
	 * @throws IllegalHelperStateException
	 */
	private void refreshActivityState(boolean isNewCall) throws VideoCallingInitializationException, IllegalControllerStateException,
			IllegalHelperStateException
	{
		LOG.trace("refreshActivityState(): isNewCall=" + isNewCall);

		// For a new call, the previous call's saved flags are removed so the reads below return
		// defaults, and the conference DTMF auto-show is armed.
		if (isNewCall)
		{
			clearSharedPreferences();

			mAutoShowDTMFPending = true;
			mCallStateInitiated = false;
		}

		CallController callController = VideoCallingService.getCallController();
		CallController.CallState callState = callController.getCallState();
		CallFinishedErrorCode callFinishedErrorCode = callController.getCallFinishedErrorCode();
		boolean isOnHold = callController.getIsOnHold();
		boolean hasVideo = callController.getHasVideo();
		RemotePeerType remotePeerType = callController.getRemotePeerType();

		// The UI flags are restored only when the state was handled (not FAILURE) and the call is
		// not FINISHED; in both other cases finishCall has already run.
		if (handleCallState(callState, callFinishedErrorCode, isOnHold, hasVideo, remotePeerType))
		{
			if (mCallState != CallController.CallState.CALL_STATE_FINISHED)
			{
				SharedPreferences callActivityPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				// After clearSharedPreferences every read falls back to its DEFAULT_ constant.
				// Otherwise the values are those written by saveSharedPreferences at the last
				// pause.
				mPresentationPipState = callActivityPrefs.getBoolean(KEY_PRESENTATION_PIP_STATE, DEFAULT_PRESENTATION_PIP_STATE);
				mVideoPipState = callActivityPrefs.getBoolean(KEY_VIDEO_PIP_STATE, DEFAULT_VIDEO_PIP_STATE);
				mPresentationInBackground = callActivityPrefs.getBoolean(KEY_PRESENTATION_IN_BACKGROUND,
						DEFAULT_PRESENTATION_IN_BACKGROUND);
				// The saved presentation flags act only as the "previous" values for
				// handlePresentationsStates below. The live controller values then replace them,
				// and a presentation that started while paused gets promoted to the background.
				mIsIncomingPresentationActive = callActivityPrefs.getBoolean(KEY_INCOMING_PRESENTATION_ACTIVE_STATE,
						DEFAULT_PRESENTATION_ACTIVE_STATE);
				mIsOutgoingPresentationActive = callActivityPrefs.getBoolean(KEY_OUTGOING_PRESENTATION_ACTIVE_STATE,
						DEFAULT_PRESENTATION_ACTIVE_STATE);
				mPanelControlsExpanded = callActivityPrefs.getBoolean(KEY_CALL_CONTROL_PANEL_EXPANDED,
						DEFAULT_CALL_CONTROL_PANEL_EXPANDED);
				boolean panelControlsDTMFExpanded = callActivityPrefs.getBoolean(KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED,
						DEFAULT_CALL_CONTROL_DTMF_PANEL_EXPANDED);

				mOrientationEventListener.enable();

				EndpointController endpointController = VideoCallingService.getEndpointController();

				// Get current mic/speaker/camera mute state from endpoint controller, other treatment done via events.
				mMediaControlsState = endpointController.getMediaControlsState();

				// Get information about incoming and outgoing presentation state, other treatment done via events.
				boolean isIncomingPresentationActive = callController.isIncomingPresentationActive();
				boolean isOutgoingPresentationActive = callController.isOutgoingPresentationActive();

				CallController.CallInfo callInfo = callController.getCallInfo();
				// Uses the remote display name when it is not blank, otherwise the remote URI.
				mDisplayName = StringUtils.isNotBlank(callInfo.getRemoteDisplayName()) ? callInfo.getRemoteDisplayName()
						: callInfo.getRemoteURI();

				// Must run before setBackgroundAndPipVideo and updatePIPDimensions, which read the
				// resulting presentation flags.
				handlePresentationsStates(isIncomingPresentationActive, isOutgoingPresentationActive);

				mPnlTop.setDisplayName(mDisplayName);

				// Matches detachActivity in onPause and is called before the surfaces are
				// reassigned.
				endpointController.attachActivity();

				updateIncomingPresentationSwitcherVisibility();

				setBackgroundAndPipVideo();
				
		        updateCameraSwitchVisibility();

				updatePIPDimensions();

				updateControlsState();

				invalidateNavigationMenu();

				updateOutgoingPresentationLayout();

				// The DTMF keyboard is restored only when the panel it lives in was saved as
				// expanded.
				if (mPanelControlsExpanded)
				{
					if (panelControlsDTMFExpanded)
					{
						mPnlBottom.showKeyboard();
					}
				}

				// Re-applies the saved expanded state to both panels and the PIP offset, without
				// animation.
				mPnlBottom.restoreCollapsiblePanelsPosition(mPanelControlsExpanded);
				mPnlTop.restoreCollapsiblePanelsPosition(mPanelControlsExpanded);

				mCallFragment.movePip(mPanelControlsExpanded);
			}
		}
	}

	/**
	 * Converts the display's rotation constant into degrees for the endpoint controller. The 90
	 * and 270 cases are swapped: ROTATION_90 sends 270 and ROTATION_270 sends 90.
	 */
	private void updateMELayoutConfiguration()
	{
		LOG.trace("updateMELayoutConfiguration()");

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotationDegrees = 0;

		switch (windowManager.getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_0:
				rotationDegrees = 0;
				break;
			case Surface.ROTATION_90:
				rotationDegrees = 270;
				break;
			case Surface.ROTATION_180:
				rotationDegrees = 180;
				break;
			case Surface.ROTATION_270:
				rotationDegrees = 90;
				break;
		}

		try
		{
			// On a service failure the call is finished, so rotation changes never reach an
			// uninitialized controller twice.
			VideoCallingService.getEndpointController().setDeviceRotation(rotationDegrees);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.updateMELayoutConfiguration: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	/**
	 * Handles different call states and implements switching between them.
	 *
	 * @param callState - Current call state as provided by CallController.
	 * @param callFinishedErrorCode - Call finished error code, set in case if callState is FINISHED.
	 * @param isOnHold - if the call is on hold
	 * @param hasVideo - if the call has video
	 * @param remotePeerType - remote peer type (used to detect Conference)
	 * @return true if call status was handled, otherwise false
	 * @throws VideoCallingInitializationException
	 * @throws IllegalControllerStateException
	 * @throws IllegalHelperStateException
	 */
	private boolean handleCallState(CallController.CallState callState, CallFinishedErrorCode callFinishedErrorCode, boolean isOnHold,
			boolean hasVideo, RemotePeerType remotePeerType) throws VideoCallingInitializationException, IllegalControllerStateException,
			IllegalHelperStateException
	{
		LOG.debug("handleCallState(): currentCallState=" + mCallState + ";newCallState=" + callState + ";callFinishedErrorCode=" +
				callFinishedErrorCode);

		// Audio-only is true only for an established call without video. A PENDING call with no
		// video still counts as not audio-only.
		boolean isAudioOnly = callState == CallController.CallState.CALL_STATE_ESTABLISHED && !hasVideo;

		// We process this method in following cases:
		// 1. First time the call state is handled in this activity instance
		// 2. The call state, audio only or hold state has changed
		if (!mCallStateInitiated || mCallState != callState || mIsAudioOnly != isAudioOnly || mIsOnHold != isOnHold)
		{
			LOG.debug("CA.Switching from [" + mCallState + "] state to [" + callState + "] state");

			mCallStateInitiated = true;
			mCallState = callState;
			mIsAudioOnly = isAudioOnly;
			mIsOnHold = isOnHold;

			switch (callState)
			{
				// While connecting, the calling view covers the screen and the overlay is hidden.
				case CALL_STATE_PENDING:
					mCallingFragmentView.setVisibility(View.VISIBLE);
					mCallOverlayFragmentView.setVisibility(View.GONE);

					mPnlBottom.setCallMode(BottomPanelFragment.CallMode.ESTABLISHING);
					mPnlTop.setTextAppearance(false);
					break;
				// Once established, the calling view is removed and the overlay appears only for
				// audio-only calls, as a poor-bandwidth or plain audio-only overlay.
				case CALL_STATE_ESTABLISHED:
					mCallingFragmentView.setVisibility(View.GONE);
					mCallOverlayFragmentView.setVisibility(mIsAudioOnly ? View.VISIBLE : View.GONE);

					if (mIsAudioOnly)
					{
						mCallOverlayFragment.setCallOverlayType(mIsPoorBandwidth ? CallOverlayFragment.CallOverlayType.CALL_OVERLAY_POOR_BANDWIDTH
								: CallOverlayFragment.CallOverlayType.CALL_OVERLAY_AUDIO_ONLY);
					}

					mPnlBottom.setCallMode(mIsAudioOnly ? BottomPanelFragment.CallMode.ESTABLISHED_AUDIO_ONLY
							: BottomPanelFragment.CallMode.ESTABLISHED_AV);
					mPnlTop.setTextAppearance(!mIsAudioOnly);

					// The start time comes from the controller, so after recreation or resume the
					// timer keeps counting from the real start instead of from zero.
					mCallDurationStartTime = VideoCallingService.getCallController().getCallStartTime();
					mCallDurationTimerHandler.post(mCallDurationTimerRunnable);

					// Auto-shows DTMF only for a new call to a C3Conference peer. The pending flag
					// is cleared first so later re-entries into this branch do not show it again.
					if (mAutoShowDTMFPending && remotePeerType == RemotePeerType.PEER_C3CONFERENCE)
					{
						// We need to auto-enable DTMF in the case we hit C3 conference (call is already established)
						// After we showed DTMF keyboard, no need showing again, so we disable the flag
						mAutoShowDTMFPending = false;

						handleConferenceDTMFAutoDisplay();
					}
					break;
				case CALL_STATE_FINISHED:
					// A finished call shows a message only for the mapped error codes, then
					// returns to MainActivity marked as successful.
					String msgError = getErrorMessageForFinishedCall(callFinishedErrorCode);

					if (msgError != null)
					{
						LOG.info(msgError);
						showToast(msgError);
					}
					finishCall(true);
					break;
				// FAILURE is the only state that returns false, so refreshActivityState skips
				// restoring the UI.
				case CALL_STATE_FAILURE:
					LOG.error("CA.handleCallState: Invalid call state, hanging up the call");
					showToast(getResources().getString(R.string.msg_error_me_call_illegal_state));
					finishCall(false);
					return false;
			}
		}

		return true;
	}

	/**
	 * Stores both presentation flags. On a rising edge, inactive to active, it first moves the
	 * presentation to the background and makes the PIP visible.
	 */
	private void handlePresentationsStates(boolean isIncomingPresentationActive, boolean isOutgoingPresentationActive)
	{
		LOG.trace("handlePresentationsStates(): incomingActive=" + isIncomingPresentationActive,
				", outgoingActive=" + isOutgoingPresentationActive);

		// if the incoming/outgoing presentation was changed (triggered) from not active to active,
		// set the pip (presentation) to be in foreground/bottom right corner
		if ((!mIsIncomingPresentationActive && isIncomingPresentationActive && !mIsAudioOnly) ||
				(!mIsOutgoingPresentationActive && isOutgoingPresentationActive))
		{
			mPresentationInBackground = true;
			mPresentationPipState = true;
		}
		
		mIsIncomingPresentationActive = isIncomingPresentationActive;
		mIsOutgoingPresentationActive = isOutgoingPresentationActive;
	}

	private String getErrorMessageForFinishedCall(CallFinishedErrorCode callFinishedErrorCode)
	{
		String msgError;

		// Codes not listed here give null and no message. INVITE_TIMEOUT reuses the busy text.
		switch (callFinishedErrorCode)
		{
			case CALL_FINISHED_ERROR_CODE_BUSY:
				msgError = getResources().getString(R.string.msg_warning_call_busy);
				break;
			case CALL_FINISHED_ERROR_CODE_DECLINED:
				msgError = getResources().getString(R.string.msg_warning_call_declined);
				break;
			case CALL_FINISHED_ERROR_CODE_VIDEO_NUMBER_NOT_FOUND:
				msgError = getResources().getString(R.string.msg_warning_call_video_number_not_found);
				break;
			case CALL_FINISHED_ERROR_CODE_NO_CONNECTION:
				msgError = getResources().getString(R.string.msg_warning_call_no_connection);
				break;
			case CALL_FINISHED_ERROR_CODE_INVITE_TIMEOUT:
				msgError = getResources().getString(R.string.msg_warning_call_busy);
				break;
			default:
				msgError = null;
		}
		return msgError;
	}

	private void updateControlsState()
	{
		LOG.trace("updateControlsState()");

		// Without a presentation the PIP button reflects the self-video flag; with one, it
		// reflects the presentation PIP flag.
		boolean pipState = !isIncomingPresentationActive() && !isOutgoingPresentationActive() ? mVideoPipState : mPresentationPipState;

		// Buttons receive "on" values, the negation of each mute flag; for example, a muted mic is
		// shown as off.
		mPnlBottom.updateButtons(!mMediaControlsState.mIsSpeakerMuted, !mMediaControlsState.mIsMicMuted,
				!mMediaControlsState.mIsCameraMuted, pipState, isIncomingPresentationActive());

		mCallFragment.setPIPVisibility(pipState);
	}

	private void updatePIPDimensions()
	{
		LOG.trace("updatePIPDimensions()");

		boolean isPresentationActive = isIncomingPresentationActive() || isOutgoingPresentationActive();

		mCallFragment.updatePIPDimensions(isPresentationActive);
	}

	/**
	 * Common exit path. It removes the saved UI flags so the next call starts from defaults, then
	 * starts MainActivity, adding a failure marker and SINGLE_TOP when isSuccessful is false, plus
	 * any pending new-call address.
	 */
	protected void finishCall(boolean isSuccessful)
	{
		LOG.info("finishCall(): Starting MainActivity, successful = " + isSuccessful);

		clearSharedPreferences();

		Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);

		if (!isSuccessful)
		{
			mainActivityIntent.putExtra("EXTRA_IS_CALL_FINISHED_SUCCESSFUL", false);
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		if (mStartNewCallAddress != null)
		{
			mainActivityIntent.putExtra(EXTRA_START_NEW_CALL_ADDRESS, mStartNewCallAddress);
		}

		startActivity(mainActivityIntent);
	}

	/**
	 * Only asks the controller to hang up. Leaving the screen happens through finishCall when
	 * handleCallState processes CALL_STATE_FINISHED or a failure.
	 */
	private void doHangupCall()
	{
		LOG.trace("doHangupCall()");

		try
		{
			LOG.info("Performing call hangup");
			VideoCallingService.getCallController().hangup();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.doHangupCall: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	/**
	 * Target of the idle timer; it collapses the panels only when they are expanded, so repeated
	 * timeouts do nothing.
	 */
	private void hidePanel()
	{
		LOG.trace("hidePanel()");
		if (mPanelControlsExpanded)
		{
			onTogglePanel();
		}
	}

	/**
	 * isExpanded is the state before toggling. Collapsing slides the bottom panel down and the top
	 * panel up by their own heights; expanding slides both back to 0. Both run 300 ms animations
	 * started together.
	 */
	private void togglePanel(boolean isExpanded)
	{
		// The DTMF keyboard is hidden on every toggle; onPanelAnimated may show it again when
		// auto-show is pending.
		mPnlBottom.hideKeyboard();

		LOG.debug("Toggling call control panel, isExpanded=" + isExpanded);

		// Animate bottom panel
		View bottomPanelView = mPnlBottom.getBottomPanelView();

		ViewPropertyAnimator bottomViewPropertyAnimator = bottomPanelView.animate();
		float bottomPanelHeight = bottomPanelView.getHeight();

		// Worked example: a 200 px bottom panel moves to translationY 200 when collapsing, pushing
		// it off its own height; a 0 target restores it.
		if(isExpanded)
			bottomViewPropertyAnimator.translationY(bottomPanelHeight);
		else
			bottomViewPropertyAnimator.translationY(0);

		bottomViewPropertyAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

		bottomViewPropertyAnimator.setDuration(300);
		bottomViewPropertyAnimator.setListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator) { }

			// When collapsing, the PIP is moved down only after the bottom panel finishes sliding,
			// so it does not overlap the panel.
			@Override
			public void onAnimationEnd(Animator animator)
			{
				// when collapsing, move the pip only after the panel has been hidden
				if(isExpanded)
					onPanelAnimated(false);
			}

			@Override
			public void onAnimationCancel(Animator animator) { }

			@Override
			public void onAnimationRepeat(Animator animator) { }
		});
		
		// set parallel animation of joining panels
		if(!isExpanded)
			onPanelAnimated(true);

		// Animate title panel
		View topPanelView = mPnlTop.getTopPanelView();

		ViewPropertyAnimator topViewPropertyAnimator = topPanelView.animate();
		float topPanelHeight = topPanelView.getHeight();

		if(isExpanded)
			topViewPropertyAnimator.translationY(-topPanelHeight);
		else
			topViewPropertyAnimator.translationY(0);

		topViewPropertyAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

		// We want it to be a parallel animation, the animation always start in the same time
		topViewPropertyAnimator.setDuration(300);
		
		bottomViewPropertyAnimator.start();
		topViewPropertyAnimator.start();
		
		// Because DEFAULT_CALL_CONTROL_PANEL_EXPANDED is true, this stores !isExpanded: a panel
		// that was expanded (true) becomes false.
		mPanelControlsExpanded = !isExpanded ? DEFAULT_CALL_CONTROL_PANEL_EXPANDED
				: !DEFAULT_CALL_CONTROL_PANEL_EXPANDED;
	}

	/**
	 * Main-thread handler for the idle auto-hide task; onDestroy removes the task from it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable resetTask = new Runnable() {
		public void run() {
			hidePanel();
		}
	};
	
	private void resetIdleTimer()
	{
		LOG.debug("resetIdleTimer()");

		// Removing before posting leaves at most one pending task, so the 5000 ms countdown
		// restarts from each call.
		handler.removeCallbacks(resetTask);
		handler.postDelayed(resetTask, BOTTOM_PANEL_IDLE_TIMEOUT);
	}

	protected void showHangupDialog()
	{
		LOG.trace("showHangupDialog()");

		TerminateCallDialogFragment dialog = new TerminateCallDialogFragment();
		// The user's choice returns through onDialogPositiveClick or onDialogNegativeClick.
		dialog.show(getSupportFragmentManager(), "TerminateDialog");
	}

	/**
	 * Moves the PIP for the new panel state. A pending auto-show then opens the DTMF keyboard once
	 * and clears the flag.
	 */
	private void onPanelAnimated(boolean isShow)
	{
		LOG.trace("onPanelAnimated()");

		// Notify the UI
		mCallFragment.movePip(isShow);

		// Check if we need to auto-show DTMF keyboard
		if (mAutoShowDTMF)
		{
			mAutoShowDTMF = false;
			mPnlBottom.showKeyboard();
		}
	}

	private void updateIncomingPresentationSwitcherVisibility()
	{
		LOG.trace("updateIncomingPresentationSwitcherVisibility()");

		LOG.debug("Showing/hiding incoming presentation switcher, PresentationActive=" + isIncomingPresentationActive());
		// The background/PIP switch button is enabled only while an incoming presentation is
		// effectively active, meaning not masked by audio-only or hold.
		mPnlBottom.disableEnablePresentationSwitchButton(isIncomingPresentationActive());
	}

	/**
	 * Assigns surfaces to streams, but only for an established call. With an incoming
	 * presentation, one of presentation and remote video fills videoView and the other goes to the
	 * PIP (or nowhere when hidden). With an outgoing one, only the PIP handle is set. Otherwise
	 * remote video fills the screen and the self-camera goes to the PIP.
	 */
	private void setBackgroundAndPipVideo() throws VideoCallingInitializationException
	{
		LOG.trace("setBackgroundAndPipVideo()");

		if (mCallState != CallController.CallState.CALL_STATE_ESTABLISHED)
		{
			LOG.debug("CA.setBackgroundAndPipVideo(): Since Call state is not ESTABLISHED, we don't process setting background and PIP video");
		}
		else
		{
			CallController callController = VideoCallingService.getCallController();
			EndpointController endpointController = VideoCallingService.getEndpointController();

			SurfaceView pipView = mCallFragment.getPipView();
			SurfaceView videoView = mCallFragment.getVideoView();
			
			boolean turnOn = true;
			
			// setup video or presentation in background?
			if(isIncomingPresentationActive())
			{
				LOG.trace("Setting BG and PIP Video. Incoming presentation active.");
				// hide self-camera pip
				endpointController.showSelfVideo(!turnOn, pipView);
				
				SurfaceView pipViewToSet = null;
				if(mPresentationPipState)
					pipViewToSet = pipView;
				
				// Presentation in background: presentation full screen and remote video in the
				// PIP; otherwise the two are swapped.
				if(mPresentationInBackground)
				{
					callController.setVideoWindowHandle(pipViewToSet);
					callController.setPresentationWindowHandle(videoView);
				}
				else
				{
					callController.setPresentationWindowHandle(pipViewToSet);
					callController.setVideoWindowHandle(videoView);
				}
			}
			else if (isOutgoingPresentationActive())
			{
				LOG.trace("Setting BG and PIP Video. Outgoing presentation active.");
				// hide self-camera pip
				endpointController.showSelfVideo(!turnOn, pipView);
				
				SurfaceView pipViewToSet = null;
				if(mPresentationPipState)
					pipViewToSet = pipView;
				
				if(mPresentationInBackground)
				{
					callController.setVideoWindowHandle(pipViewToSet);
				}
				else
				{
					callController.setPresentationWindowHandle(pipViewToSet);
				}
			}
			else
			{
				LOG.trace("Setting BG and PIP Video. Presentation inactive.");
				// hide self-camera pip
				endpointController.showSelfVideo(!turnOn, pipView);
				
				// set remote video to full screen
				callController.setPresentationWindowHandle(null);
				callController.setVideoWindowHandle(videoView);
				
				// show self-camera pip according to our settings
				endpointController.showSelfVideo(mVideoPipState, pipView);
			}
		}
	}
	
	/**
	 * The camera switch is hidden while any presentation is active, and on devices reporting fewer
	 * than two cameras.
	 */
	private void updateCameraSwitchVisibility()
	{
		// camera switch is ok to show unless: 1) presentation is active 2) device has less than two cameras
		boolean show = true;
		
		if(isOutgoingPresentationActive() || isIncomingPresentationActive())
		{
			show = false;
		}
		else if (Camera.getNumberOfCameras() < 2)
		{
			show = false;
		}
		
		LOG.trace("updateCameraSwitchVisibility(), show=" + show);
        mCallFragment.setImgCameraSwitchVisibility(show);
	}

	private void showImageFilePicker()
	{
		LOG.trace("showImageFilePicker()");

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		// The chooser result returns to onActivityResult with PICK_FILE_RESULT_CODE (1).
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.txt_select_picture)),
				PICK_FILE_RESULT_CODE);
	}

	private void onImageFilePicked(String imageFilePath)
	{
		LOG.trace("onImageFilePicked()");

		LOG.info("Image file is picked, trying to start outgoing presentation");
		// Called from onResumeFragments with the URI string stored by onActivityResult.
		startOutgoingPresentationImage(imageFilePath);
	}

	private void startOutgoingPresentationImage(String imageFilePath)
	{
		LOG.trace("startOutgoingPresentationImage()");

		try
		{
			// The result arrives as OutgoingPresentationStateChangedEvent on success or
			// OutgoingPresentationStartFailedEvent on failure, whose handlers update the layout or
			// show a message.
			VideoCallingService.getCallController().startOutgoingPresentationImage(imageFilePath);
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.startOutgoingPresentationImage: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	private void stopOutgoingPresentation()
	{
		LOG.trace("stopOutgoingPresentation()");

		LOG.debug("Stopping outgoing presentation");

		try
		{
			// The layout changes through the resulting OutgoingPresentationStateChangedEvent, not
			// here.
			VideoCallingService.getCallController().stopOutgoingPresentation();
		}
		catch (VideoCallingInitializationException ex)
		{
			LOG.error("CA.stopOutgoingPresentation: Service uninitialized during the call");
			showToast(getResources().getString(R.string.msg_error_service_down_reinit));
			finishCall(false);
		}
	}

	/**
	 * Shows the presented image as a static picture while an outgoing presentation is active;
	 * otherwise, or when the controller has no image, hides it.
	 */
	private void updateOutgoingPresentationLayout()
	{
		LOG.trace("updateOutgoingPresentationLayout()");

		if (!isOutgoingPresentationActive())
		{
			mCallFragment.hideStaticImage();
		}
		else
		{
			Bitmap image = null;

			try
			{
				// After a service failure image stays null, and the static image is hidden below
				// once finishCall has run.
				image = VideoCallingService.getCallController().getPresentationImage();
			}
			catch (VideoCallingInitializationException ex)
			{
				LOG.error("CA.updateOutgoingPresentationLayout: Service uninitialized during the call");
				showToast(getResources().getString(R.string.msg_error_service_down_reinit));
				finishCall(false);
			}
			catch (IllegalControllerStateException ex)
			{
				LOG.error("CA.updateOutgoingPresentationLayout failed with exception: " + ex.getMessage());
				showToast(getResources().getString(R.string.msg_error_me_exception_reinit));
				finishCall(false);
				return;
			}

			if (image == null)
			{
				mCallFragment.hideStaticImage();
			}
			else
			{
				LOG.info("Showing outgoing presentation image");
				mCallFragment.showOutgoingPresentation(image);
			}
		}
	}

	/**
	 * Shows the DTMF keyboard for a conference. A collapsed panel is expanded with mAutoShowDTMF
	 * set first, so onPanelAnimated opens the keyboard after togglePanel has hidden it. An
	 * expanded panel shows it at once. The idle timer restarts in both cases.
	 */
	private void handleConferenceDTMFAutoDisplay()
	{
		LOG.trace("handleConferenceDTMFAutoDisplay()");

		LOG.info("Call to C3Conference MCU established, DTMF panel auto display");

		// displaying the panel
		if (!mPanelControlsExpanded)
		{
			mAutoShowDTMF = true;
			onTogglePanel();
		}
		else
		{
			mPnlBottom.showKeyboard();
		}

		resetIdleTimer();
	}

	/**
	 * Removes every key saveSharedPreferences writes, so refreshActivityState reads only defaults.
	 * apply commits asynchronously.
	 */
	private void clearSharedPreferences()
	{
		LOG.trace("clearSharedPreferences()");

		SharedPreferences callActivityPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor editor = callActivityPrefs.edit();
		editor.remove(KEY_PRESENTATION_PIP_STATE);
		editor.remove(KEY_VIDEO_PIP_STATE);
		editor.remove(KEY_PRESENTATION_IN_BACKGROUND);
		editor.remove(KEY_INCOMING_PRESENTATION_ACTIVE_STATE);
		editor.remove(KEY_OUTGOING_PRESENTATION_ACTIVE_STATE);
		editor.remove(KEY_CALL_CONTROL_PANEL_EXPANDED);
		editor.remove(KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED);
		editor.apply();
	}

	private void saveSharedPreferences()
	{
		LOG.trace("saveSharedPreferences()");

		// We store settings only in established or calling state,
		// because when the call ends the settings are reset to default settings.
		if (mCallState == CallController.CallState.CALL_STATE_ESTABLISHED || mCallState == CallController.CallState.CALL_STATE_PENDING)
		{
			SharedPreferences callActivityPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			SharedPreferences.Editor editor = callActivityPrefs.edit();
			editor.putBoolean(KEY_PRESENTATION_PIP_STATE, mPresentationPipState);
			editor.putBoolean(KEY_VIDEO_PIP_STATE, mVideoPipState);
			editor.putBoolean(KEY_PRESENTATION_IN_BACKGROUND, mPresentationInBackground);
			// Stores the effective presentation states, so an incoming presentation masked by
			// audio-only or hold is saved as inactive.
			editor.putBoolean(KEY_INCOMING_PRESENTATION_ACTIVE_STATE, isIncomingPresentationActive());
			editor.putBoolean(KEY_OUTGOING_PRESENTATION_ACTIVE_STATE, isOutgoingPresentationActive());
			editor.putBoolean(KEY_CALL_CONTROL_PANEL_EXPANDED, mPanelControlsExpanded);
			// The bottom panel reports whether its DTMF keyboard is open; refreshActivityState
			// reopens it only together with an expanded panel.
			editor.putBoolean(KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED, mPnlBottom.isDtmfPanelShown());
			editor.apply();
		}
	}

	private boolean isIncomingPresentationActive()
	{
		// An incoming presentation counts as active only when the call has video and is not on
		// hold. For example, the raw flag true during hold gives false.
		return(mIsIncomingPresentationActive && !mIsAudioOnly && !mIsOnHold);
	}

	private boolean isOutgoingPresentationActive()
	{
		return(mIsOutgoingPresentationActive);
	}
}
