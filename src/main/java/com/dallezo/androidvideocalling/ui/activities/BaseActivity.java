/*
 * Abstract base screen that gives every subclass a toolbar, a navigation drawer and a content
 * container, and routes call audio between speaker, wired headset and Bluetooth. onCreate inflates
 * the subclass layout, wires the drawer and keeps the action bar hidden on the main content. A
 * drawer item either puts a content fragment into the container or runs an action, and Home, Back
 * or a sent feedback form remove that fragment again through returnToMainContentView. Audio
 * routing is set in onResumeFragments, where a headset-plug receiver is registered, and is undone
 * in onPause only when the screen is finishing. The receiver switches the speakerphone as wired
 * headsets come and go, guided by the bluetoothActive flag.
 */
package com.dallezo.androidvideocalling.ui.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.fragments.AboutFragment;
import com.dallezo.androidvideocalling.ui.fragments.EULAFragment;
import com.dallezo.androidvideocalling.ui.fragments.FeedbackFragment;
import com.dallezo.androidvideocalling.ui.fragments.NavigationDrawerFragment;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListModel;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListModel.ItemType;

import java.util.ArrayList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Activity hierarchy.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        FeedbackFragment.FeedbackFragmentCallbacks,
        AttachableActivity {
    private static final Logger LOG = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Layout resource of the activity. Must be implemented in subclasses.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    private static final String CHECK_NETWORK_WEBSITE = "http://network-check.example";
    private static final String NAVIGATION_TAG_FEEDBACK = "feedback";
    private static final String NAVIGATION_TAG_EULA = "eula";
    private static final String NAVIGATION_TAG_ABOUT = "about";
    /**
     * Marks that no content fragment is open. Ids 1 to 4 must match the entries built in
     * getNavigationItems and the branches in getListItemType, getContentFragment and
     * getContentFragmentTag, so adding a drawer item means updating all four places.
     */
    private static final long NAVIGATION_ID_EMPTY = -1L;
    private static final long NAVIGATION_ID_CHECK_NETWORK = 1L;
    private static final long NAVIGATION_ID_FEEDBACK = 2L;
    private static final long NAVIGATION_ID_EULA = 3L;
    private static final long NAVIGATION_ID_ABOUT = 4L;
    /**
     * Compared against the "state" extra of the ACTION_HEADSET_PLUG broadcast in
     * MusicIntentReceiver.
     */
    private static final int HEADSET_STATE_UNPLUGGED = 0;
    private static final int HEADSET_STATE_PLUGGED = 1;
    /**
     * The volume keys adjust this stream in onKeyDown instead of whatever stream the system would
     * pick.
     */
    private static final int VOLUME_CONTROL_STREAM = AudioManager.STREAM_MUSIC;
    /**
     * Changed only through setBluetoothActive and reset to false in onCreate. MusicIntentReceiver
     * reads it to choose between a Bluetooth broadcast and the speakerphone when a wired headset
     * is unplugged.
     */
    private boolean bluetoothActive;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Custom action bar header title.
     */
    private String mActionBarHeaderTitle;
    /**
     * Id of the currently opened content fragment, or {@link #NAVIGATION_ID_EMPTY} if none.
     */
    private long mOpenedContentFragmentId;
    /**
     * Assigned in onResumeFragments. onPause, onKeyDown and the receiver dereference it, so they
     * depend on a resume having happened first.
     */
    private AudioManager mAudioManager;
    private MusicIntentReceiver mHeadSetStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");

        super.onCreate(savedInstanceState);

        // Must come before the findViewById lookups below, because the toolbar, drawer and
        // container views all come from the subclass layout.
        setContentView(getLayoutId());
        // A freshly created screen starts with no content fragment recorded.
        mOpenedContentFragmentId = NAVIGATION_ID_EMPTY;

        // Set up the Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With the toolbar installed as the support action bar, a tap on this icon reaches
        // onOptionsItemSelected as android.R.id.home, which closes the content fragment.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        setSupportActionBar(toolbar);

        // Set up the navigation drawer.
        setUpNavigationDrawer(R.id.navigation_drawer);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            // The main content is shown without an action bar; it is shown only while a content
            // fragment is open.
            actionBar.hide();

            if (mActionBarHeaderTitle != null) {
                actionBar.setTitle(mActionBarHeaderTitle);
            }

            if (isContentFragmentOpened()) {
                actionBar.show();
            }
        }

        // One receiver instance per activity, registered on every resume and unregistered on every
        // pause.
        mHeadSetStateReceiver = new MusicIntentReceiver();
        bluetoothActive = false;
    }

    @Override
    protected void onResumeFragments() {
        LOG.trace("onResumeFragments()");
        super.onResumeFragments();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode and SCO are switched on only when SCO is off. A resume that finds SCO
        // already on, for example after a plain pause, leaves the audio mode as it is.
        if (!mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // Both routes are checked again on every resume. For example, a plugged wired headset with
        // no connected Bluetooth audio gives true and false, so the speakerphone is turned off
        // below.
        boolean availableWiredDevises = mAudioManager.isWiredHeadsetOn();
        boolean availableBluetoothDevises = checkBlueTooth();

        // Speakerphone is used only when neither a wired headset nor a connected Bluetooth audio
        // device is found.
        mAudioManager.setSpeakerphoneOn(!availableWiredDevises && !availableBluetoothDevises);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current headset
        // state to the receiver right away as well as later changes.
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadSetStateReceiver, mIntentFilter);
    }


    @Override
    protected void onPause() {
        LOG.trace("onPause()");
        // Pairs with the registration in onResumeFragments.
        unregisterReceiver(mHeadSetStateReceiver);
        // A screen that closes hands the audio mode back; a call goes on while its screen is
        // only paused, so a plain pause keeps it.
        if (isFinishing()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.debug("onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
    }


    /**
     * The volume keys are consumed here and change the STREAM_MUSIC volume with the system volume
     * panel shown. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(VOLUME_CONTROL_STREAM,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(VOLUME_CONTROL_STREAM,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Sets Navigation Drawer up.
     */
    protected void setUpNavigationDrawer(@IdRes int navigationDrawerFragmentId) {
        LOG.trace("setUpNavigationDrawer()");

        // The layout must hold a NavigationDrawerFragment under the given id, plus views with
        // R.id.navigation_drawer and R.id.drawer_layout; setUp receives those views.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(navigationDrawerFragmentId);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                findViewById(R.id.navigation_drawer),
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * Notifies the Navigation drawer that the navigation menu must be redrawn.
     */
    protected void invalidateNavigationMenu() {
        LOG.trace("invalidateNavigationMenu()");
        // Uses the fragment found in setUpNavigationDrawer, so it must not run before onCreate.
        mNavigationDrawerFragment.invalidateMenu();
    }


    /**
     * Classifies the id with getListItemType. FRAGMENT ids get a new fragment and tag, for example
     * id 2 gives a FeedbackFragment tagged "feedback". ACTION ids go to doItemAction. An id with
     * no fragment, such as -1, counts as FRAGMENT, gets null back and changes nothing.
     */
    @Override
    public void onNavigationDrawerItemSelected(long id) {
        LOG.trace("onNavigationDrawerItemSelected()");

        // Update the main content by replacing fragments.
        ItemType itemType = getListItemType(id);

        if (itemType == ItemType.FRAGMENT) {
            Fragment fragment = getContentFragment(id);
            String tag = getContentFragmentTag(id);

            if (fragment != null) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The id is stored before the check, so isContentFragmentOpened depends only on
                // whether the container already holds a fragment: an existing one is replaced, an
                // empty container gets an add.
                mOpenedContentFragmentId = id;

                if (isContentFragmentOpened()) {
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container, fragment, tag)
                            .commit();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.container, fragment, tag)
                            .commit();
                }

            }
        } else if (itemType == ItemType.ACTION) {
            doItemAction(id);
        }
    }

    /**
     * Returns a new instance on each call, or null for any id without a content screen, including
     * the check-network id.
     */
    public Fragment getContentFragment(long id) {
        Fragment fragment = null;

        if (id == NAVIGATION_ID_FEEDBACK) {
            fragment = new FeedbackFragment();

        } else if (id == NAVIGATION_ID_EULA) {
            fragment = new EULAFragment();

        } else if (id == NAVIGATION_ID_ABOUT) {
            fragment = new AboutFragment();
        }
        return fragment;
    }

    /**
     * Only the check-network id does anything here: it opens the fixed website through an
     * ACTION_VIEW intent. Other ids are ignored.
     */
    public void doItemAction(long id) {
        if (id == NAVIGATION_ID_CHECK_NETWORK) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CHECK_NETWORK_WEBSITE));
            startActivity(browserIntent);
        }
    }

    /**
     * Mirrors getContentFragment, so each fragment is added under a matching tag. Other ids give
     * null.
     */
    public String getContentFragmentTag(long id) {
        String tag = null;

        if (id == NAVIGATION_ID_FEEDBACK) {
            tag = NAVIGATION_TAG_FEEDBACK;

        } else if (id == NAVIGATION_ID_EULA) {
            tag = NAVIGATION_TAG_EULA;

        } else if (id == NAVIGATION_ID_ABOUT) {
            tag = NAVIGATION_TAG_ABOUT;
        }

        return tag;
    }

    public ItemType getListItemType(long id) {

        // Any id other than check-network is treated as a fragment item, including unknown ids,
        // which then find no fragment in getContentFragment.
        return (id == NAVIGATION_ID_CHECK_NETWORK) ? ItemType.ACTION : ItemType.FRAGMENT;
    }

    /**
     * The title is kept in the field and applied right away when an action bar exists. onCreate
     * also applies the stored title.
     */
    @Override
    public void onSectionAttached(String header) {
        LOG.trace("onSectionAttached()");
        LOG.debug("Setting actionBar Title to: " + header);
        mActionBarHeaderTitle = header;

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(mActionBarHeaderTitle);
        }
    }

    @Override
    public ArrayList<NavigationListModel> getNavigationItems() {
        LOG.trace("getNavigationItems()");
        ArrayList<NavigationListModel> models = new ArrayList<>();
        models.add(new NavigationListModel(
                R.drawable.ic_nav_network, R.string.title_check_network,
                NAVIGATION_ID_CHECK_NETWORK, ItemType.ACTION));
        models.add(new NavigationListModel(
                R.drawable.ic_nav_feedback, R.string.title_feedback,
                NAVIGATION_ID_FEEDBACK, ItemType.FRAGMENT));
        models.add(new NavigationListModel(
                R.drawable.ic_nav_eula, R.string.title_eula,
                NAVIGATION_ID_EULA, ItemType.FRAGMENT));
        models.add(new NavigationListModel(
                R.drawable.ic_nav_info, R.string.title_about,
                NAVIGATION_ID_ABOUT, ItemType.FRAGMENT));

        return models;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LOG.trace("onOptionsItemSelected()");
        boolean handled = false;

        // Home, which is the toolbar back arrow, closes the content fragment and hides the bar
        // instead of doing up navigation; the event is reported as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            LOG.info("HOME button pressed. Removing Current Content Fragment");
            returnToMainContentView();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        LOG.trace("onBackPressed()");
        LOG.info("BACK button pressed");

        // The drawer or an open content fragment takes the Back press first. Only when neither is
        // open does the default behaviour run.
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Key code 211 is consumed here and shows a toast. Because it never reaches
        // super.dispatchKeyEvent, onKeyDown and the views never receive it.
        if (event.getKeyCode() == 211) {
            Toast.makeText(this, "HangUp!", Toast.LENGTH_LONG).show();
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void onFeedbackSent() {
        LOG.trace("onFeedbackSent()");

        // A sent feedback form closes its screen the same way Home does.
        returnToMainContentView();
    }

    /**
     * Closes navigation drawer or removes fragment in the container.
     * Must be called from {@link #onBackPressed()} for the Back button to work correctly.
     *
     * @return true if the BACK button was successfully handled, false otherwise
     */
    protected boolean handleBackPressed() {
        // Close navigation drawer if should.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            LOG.info("Closing Navigation Drawer");
            mNavigationDrawerFragment.closeDrawer();
        } else if (isContentFragmentOpened()) {
            LOG.info("Removing Current Content Fragment");
            returnToMainContentView();
        } else {
            // Nothing was closed, so false lets onBackPressed fall back to the default behaviour.
            return false;
        }

        return true;
    }

    /**
     * @return true if Content Fragment is opened, false otherwise.
     */
    protected boolean isContentFragmentOpened() {
        LOG.trace("isContentFragmentOpened()");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both conditions are needed. A recorded id with an empty container, or a fragment in the
        // container with the id cleared, does not count as open.
        return (mOpenedContentFragmentId != NAVIGATION_ID_EMPTY)
                && (fragmentManager.findFragmentById(R.id.container) != null);
    }

    /**
     * Closes opened content fragment and returns to the main activity content.
     */
    protected void returnToMainContentView() {
        LOG.trace("returnToMainContentView()");

        // The keyboard is hidden before the fragment is removed, while the focused view it may
        // belong to is still attached.
        hideSoftKeyboard(this);

        closeContentFragment();

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Resets the bar to the state onCreate leaves on the main content: app name as title,
            // bar hidden.
            actionBar.setTitle(getString(R.string.app_full_name));
            actionBar.hide();
        }
    }

    protected long getOpenedContentFragmentId() {
        return mOpenedContentFragmentId;
    }

    /**
     * Closes currently opened Content Fragment (in frame layout).
     */
    protected void closeContentFragment() {
        LOG.trace("closeContentFragment()");

        // Clearing the id first makes isContentFragmentOpened false at once, even though the
        // commit below runs the removal later.
        mOpenedContentFragmentId = NAVIGATION_ID_EMPTY;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);

        if (fragment != null) {
            fragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * Hides soft keyboard.
     *
     * @param activity activity to hide keyboard for
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing when no view has focus. Exceptions are caught and dropped, so hiding the
        // keyboard never interrupts the caller.
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Helper method to show My own toasts and avoid code duplication.
     *
     * @param msg text to be displayed in a toast
     */
    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when an adapter exists, the HEADSET or A2DP profile is connected, and at
     * least one bonded device has one of the listed audio or video classes. The matching bonded
     * device need not be the connected one. For example, a connected headset plus a bonded car kit
     * gives true at the car kit.
     */
    protected boolean checkBlueTooth() {
        BluetoothAdapter blAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no adapter
        if (blAdapter == null) {
            return false;
        }
        // A paired device counts only while an audio profile is connected, so one that is turned
        // off or out of range does not.
        if (blAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED &&
                blAdapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_CONNECTED) {
            return false;
        }
        Set<BluetoothDevice> pairedDevices = blAdapter.getBondedDevices();
        boolean isBluetoothPlugged = false;

        for (BluetoothDevice device : pairedDevices) {
            Log.d("BLUETOOTH", device.getName());
            BluetoothClass bluetoothClass = device.getBluetoothClass();

            // The first bonded device with a matching class ends the loop.
            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO ||
                    bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER) {
                isBluetoothPlugged = true;
                break;
            }
        }
        return isBluetoothPlugged;
    }

    /**
     * Inner class so it can use the activity's mAudioManager, its bluetoothActive flag and
     * sendBroadcast.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing extra gives -1, which hits the empty default case and changes nothing.
                int state = intent.getIntExtra("state", -1);
                LOG.info("Headset plugged/unplugged, state=" + state);

                switch (state) {
                    case HEADSET_STATE_UNPLUGGED: {
                        // On unplug, if the Bluetooth flag is set, a broadcast carrying
                        // STATE_CONNECTED is sent and the speaker is left alone. Otherwise audio
                        // falls back to the speakerphone.
                        if (isBluetoothActive()) {
                            Intent noisy = new Intent("android.bluetooth.headset.profile.action.CHECK_STATE");
                            noisy.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
                            sendBroadcast(noisy);
                        } else {
                            mAudioManager.setSpeakerphoneOn(true);
                        }
                        break;
                    }
                    case HEADSET_STATE_PLUGGED: {
                        // On plug, an "android.bluetooth.UNSELECTED" broadcast is sent and the
                        // speakerphone is turned off, so audio goes to the wired headset.
                        Intent intentBluetoothSelectionFragment = new Intent("android.bluetooth.UNSELECTED");
                        sendBroadcast(intentBluetoothSelectionFragment);
                        mAudioManager.setSpeakerphoneOn(false);
                        break;
                    }
                    default:
                }
            }
        }
    }

    public boolean isBluetoothActive() {
        return bluetoothActive;
    }

    /**
     * The only way the flag changes after onCreate; this class itself never sets it to true.
     */
    public void setBluetoothActive(boolean bluetoothActive) {
        this.bluetoothActive = bluetoothActive;
    }


}
