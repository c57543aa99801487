/*
 * Builds the SIP settings screen from the settings XML and refuses registrar and proxy values that
 * fail VideoCallingUtility's checks. The host activity has two roles: it is the AttachableActivity
 * that receives the title, and the SettingsFragmentCallbacks that performs registration. A click
 * on register opens a progress dialog and asks the host to register. The host later reports back
 * through onSIPRegistrationResult, which updates the summary and closes that dialog. When the
 * fragment is removed, the host hears onSIPSettingsLeave, and the callback reference is dropped on
 * detach.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.ui.activities.AttachableActivity;
import com.dallezo.androidvideocalling.ui.view.StatusDialogWithTimer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SIP settings screen. The preferences it writes are read by EndpointController and MainActivity.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    private static final Logger LOG = LoggerFactory.getLogger(SettingsFragment.class);

    /**
     * Fragment manager tag under which the registration progress dialog is shown.
     */
    private static final String TAG_STATUS_DIALOG = "status_dialog";

    private SettingsFragmentCallbacks mSettingsFragmentCallbacks = null; // the hosting activity must implement this interface
    /**
     * Non-null only between a register click and the next onSIPRegistrationResult, so a result the
     * host reports without a click from here has no dialog to update.
     */
    private StatusDialogWithTimer mStatusDialog = null;

    public interface SettingsFragmentCallbacks {
        void onSIPRegister();

        void onSIPSettingsLeave();
    }

    @Override
    public void onAttach(Context context) {
        LOG.trace("onAttach()");
        super.onAttach(context);
        // Throws ClassCastException if the host lacks SettingsFragmentCallbacks; the next line
        // likewise requires AttachableActivity.
        mSettingsFragmentCallbacks = (SettingsFragmentCallbacks) context;
        ((AttachableActivity) context).onSectionAttached(getString(R.string.title_settings));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        LOG.trace("onCreatePreferences()");
        setPreferencesFromResource(R.xml.settings, rootKey);

        // Returning false from a change listener keeps the old value, so a registrar that fails
        // the address-of-record check is never saved; the toast tells the user why.
        findPreference("sip_setting_sip_registrar_uri").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return checkUri(VideoCallingUtility.isValidAOR((String) newValue));
            }
        });
        // The proxy is checked as a general SIP URI, not as an address of record like the
        // registrar.
        findPreference("sip_setting_proxy_uri").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return checkUri(VideoCallingUtility.isValidSIPUri((String) newValue));
            }
        });

        Preference register = findPreference("sip_setting_register");
        // The registered state comes only from the fragment arguments, so with no arguments the
        // summary starts as not registered.
        boolean registered = getArguments() != null && getArguments().getBoolean("arg_settings_sip_registered", false);
        register.setSummary(registered ? R.string.txt_status_header_ok : R.string.summary_sip_not_registered);
        register.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onRegisterClick();
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Like the other content screens: an opaque background that takes the touches, so the main screen stays under it.
        TypedArray background = view.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        view.setBackgroundColor(background.getColor(0, Color.WHITE));
        background.recycle();
        view.setClickable(true);
    }

    /**
     * Shows the warning when the value is invalid and passes the flag through unchanged, so a
     * change listener can return it directly.
     */
    private boolean checkUri(boolean valid) {
        if (!valid) {
            Toast.makeText(getContext(), R.string.msg_warning_incorrect_uri, Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    private void onRegisterClick() {
        LOG.trace("onRegisterClick()");
        // Nothing happens when SIP is disabled in the preferences or the host has detached: no
        // dialog appears and no registration is requested.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("sip_setting_enable_sip", false);
        if (enabled && mSettingsFragmentCallbacks != null) {
            mStatusDialog = StatusDialogWithTimer.createStatusDialogWithTimer(getString(R.string.msg_sip_registering));
            // The dialog is assigned and shown before the host is asked, so even a result reported
            // at once finds mStatusDialog to close.
            mStatusDialog.show(getFragmentManager(), TAG_STATUS_DIALOG);
            mSettingsFragmentCallbacks.onSIPRegister();
        }
    }

    /**
     * Called by the host with the outcome of a registration; ends the progress dialog if one is shown.
     */
    public void onSIPRegistrationResult(boolean registered) {
        LOG.debug("onSIPRegistrationResult(), registered=" + registered);
        // A failure shows the fail text here, not the not-registered text used in
        // onCreatePreferences.
        findPreference("sip_setting_register").setSummary(registered ? R.string.txt_status_header_ok : R.string.txt_status_header_fail);
        if (mStatusDialog != null) {
            mStatusDialog.setStatus(registered, getString(registered ? R.string.msg_sip_registered : R.string.msg_sip_registration_failed));
            // Dropping the reference means only the first result after a click touches the dialog.
            mStatusDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        LOG.trace("onDestroy()");
        super.onDestroy();
        // Only a removal means the user left the screen.
        if (isRemoving() && mSettingsFragmentCallbacks != null) {
            mSettingsFragmentCallbacks.onSIPSettingsLeave();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a register click arriving after detach finds no host and does nothing.
        mSettingsFragmentCallbacks = null;
    }
}
