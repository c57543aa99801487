/*
 * Drives the dialog that NativeCrashManager.checkForCrashes shows when a minidump lies in
 * Constants.FILES_PATH. Each test begins with a freshly created empty dump. Declining deletes the
 * dump. Always-send stores the preference and starts an upload on another thread, whose network
 * failure the test captures from System.err.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import net.hockeyapp.android.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashManagerTest
{
	private Activity mActivity;
	private File mDump;

	@Before
	public void saveMinidump() throws Exception
	{
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Constants.loadFromContext(mActivity);
		mDump = new File(Constants.FILES_PATH, "crash.dmp");
		mDump.createNewFile();
		NativeCrashManager.checkForCrashes(mActivity, "test-app-id");
	}

	private void click(int which, String label)
	{
		// Takes the dialog Robolectric last recorded and checks the button label before clicking,
		// so a reordered button fails instead of pressing the wrong action.
		Button button = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which);
		assertEquals(label, button.getText().toString());
		button.performClick();
		// Runs what the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dontSendDeletesTheDump()
	{
		click(AlertDialog.BUTTON_NEGATIVE, "Don't send");

		assertFalse(mDump.exists());
	}

	@Test
	public void alwaysSendRemembersAndUploadsTheDumpWithLogsAndHeader() throws Exception
	{
		// the upload thread prints its failure: no name resolves but from /etc/hosts (pom.xml), so no server is reached
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream systemErr = System.err;
		System.setErr(new PrintStream(err, true));
		try
		{
			click(AlertDialog.BUTTON_NEUTRAL, "Always send");
			// Polls for at most about ten seconds (100 tries of 100 ms); the upload attempt
			// removes the dump when it ends.
			for (int i = 0; i < 100 && mDump.exists(); i++)
			{
				Thread.sleep(100);
			}
		}
		finally
		{
			// Restored in finally so a failing wait doesn't leave System.err captured for later
			// tests.
			System.setErr(systemErr);
		}

		assertTrue(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("always_send_crash_reports", false));
		assertTrue(err.toString().contains("UnknownHostException"));
		// dump, logs archive and header are gone after the attempt
		assertEquals(0, new File(Constants.FILES_PATH).list().length);
	}
}
