/*
 * Checks that the app's receiver for the phone-state broadcast responds by registering a
 * PhoneStateChangeListener with TelephonyManager, reading the registered listener back through
 * Robolectric's shadow.
 */
package com.dallezo.androidvideocalling.logic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest
{
	@Test
	public void phoneStateBroadcastStartsListeningToCallStates()
	{
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// listener can exist.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shadowOf(telephony).getListener() instanceof PhoneStateChangeListener);
	}
}
