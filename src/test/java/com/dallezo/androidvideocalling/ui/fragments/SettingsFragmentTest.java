/*
 * Opens Settings from the main screen's settings button with the service running. Register must do
 * nothing while SIP is off, and a malformed registrar URI must be refused with a warning toast.
 * Once a URI is accepted, Register opens a status dialog that must reach the OK header, and the
 * engine's registration must carry the sip: address of record. Going back must leave the name
 * field with the registered icon, the SIP display name and no editing. Values go through edit(),
 * which runs a preference's change listener before storing, as its edit dialog would.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.service.EngineRule;
import com.dallezo.androidvideocalling.ui.Screens;
import com.dallezo.androidvideocalling.ui.activities.MainActivity;
import com.dallezo.androidvideocalling.ui.view.StatusDialogWithTimer;
import com.dallezo.standin.mediaengine.MediaEngineStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Rule
    public final EngineRule engine = new EngineRule();

    @Test
    public void registerNowRegistersTheAddressOfRecord() throws Exception {
        // not the first launch: the drawer stays closed and Back leaves the screen
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("navigation_drawer_learned", true).commit();
        engine.startService();
        MainActivity activity = Screens.launch();
        engine.until("call buttons", () -> activity.findViewById(R.id.btn_av_call).isShown());
        activity.findViewById(R.id.btn_settings).performClick();
        Screens.idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Preference register = settings.findPreference("sip_setting_register");
        // the main screen does not show through
        assertEquals(PixelFormat.OPAQUE, settings.getView().getBackground().getOpacity());

        // SIP off: Register does nothing
        register.performClick();
        Screens.idle();
        // No fragment under the status_dialog tag means the press opened no dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("status_dialog"));

        ((CheckBoxPreference) settings.findPreference("sip_setting_enable_sip")).setChecked(true);
        edit(settings, "sip_setting_sip_display_name", "Alice");
        // The refused value is never stored, because edit() returns before setText, and the
        // screen's listener raises the incorrect-URI toast.
        assertFalse(edit(settings, "sip_setting_sip_registrar_uri", "not an address"));
        assertEquals(activity.getString(R.string.msg_warning_incorrect_uri), ShadowToast.getTextOfLatestToast());
        // Entered without a scheme; the address of record checked below carries sip:, so the
        // scheme is added on the way to the engine.
        assertTrue(edit(settings, "sip_setting_sip_registrar_uri", "alice@sip.example"));

        register.performClick();
        Screens.idle();
        StatusDialogWithTimer dialog = (StatusDialogWithTimer) activity.getSupportFragmentManager().findFragmentByTag("status_dialog");
        TextView header = (TextView) dialog.getDialog().findViewById(R.id.status_header);
        // The outcome is read from the dialog's header, which must switch to the OK text within
        // the engine's wait.
        engine.until("registered", () -> activity.getString(R.string.txt_status_header_ok).equals(header.getText().toString()));
        assertEquals("sip:alice@sip.example", MediaEngineStandIn.endpoint().getSIPRegistration().getSIPAddressOfRecord());

        activity.onBackPressed();
        Screens.idle();
        EditText name = (EditText) activity.findViewById(R.id.txt_name);
        // Index 0 of getCompoundDrawables is the left drawable; the shadow tells which resource it
        // was created from.
        assertEquals(R.drawable.sip_reg_ok, shadowOf(name.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Alice", name.getText().toString());
        // With SIP on, the name comes from the SIP display name and the field cannot be edited.
        assertFalse(name.isEnabled());
    }

    /** What the preference's edit dialog does with the typed text; false if the screen refused it. */
    private static boolean edit(SettingsFragment settings, String key, String text) {
        EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
        // callChangeListener returns the listener's verdict, or true when none is set; on false
        // the value is not stored.
        if (!preference.callChangeListener(text)) {
            return false;
        }
        // setText stores the value in the preference's shared preferences, as accepting the edit
        // dialog would.
        preference.setText(text);
        return true;
    }
}
