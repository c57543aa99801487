/*
 * On any broadcast it receives, it lazily creates a PhoneStateChangeListener and registers it with
 * the TelephonyManager for call state changes. Later broadcasts to the same receiver instance only
 * log.
 */
package com.dallezo.androidvideocalling.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneStateReceiver extends BroadcastReceiver
{
    private static final Logger LOG = LoggerFactory.getLogger(PhoneStateReceiver.class);
    PhoneStateChangeListener mPhoneStateChangeListener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LOG.trace("onReceive()");
        // The null check stops one receiver instance from registering a second listener.
        if (mPhoneStateChangeListener == null)
        {
            mPhoneStateChangeListener = new PhoneStateChangeListener();
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(mPhoneStateChangeListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
