/*
 * Logs each call state change reported by the telephony service and remembers the last relevant
 * state, so that transitions such as ringing to off-hook can be told apart.
 */
package com.dallezo.androidvideocalling.logic;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneStateChangeListener extends PhoneStateListener
{
    private static final Logger LOG = LoggerFactory.getLogger(PhoneStateChangeListener.class);
    /**
     * Static, so every listener instance shares it. It moves to OFFHOOK only from RINGING, so an
     * outgoing call (IDLE to OFFHOOK) leaves it at IDLE and the off-hook-to-idle branch is entered
     * only after an answered incoming call; a missed call goes RINGING to IDLE and skips that
     * branch as well.
     */
    private static int mPreviousState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                LOG.info("Phone state is IDLE");
                if (mPreviousState == TelephonyManager.CALL_STATE_OFFHOOK)
                {
                    // Offhook to Idle
                }
                mPreviousState = TelephonyManager.CALL_STATE_IDLE;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                LOG.info("Phone state is OFFHOOK");
                if (mPreviousState == TelephonyManager.CALL_STATE_RINGING)
                {
                    // Ringing to Offhook
                    mPreviousState = TelephonyManager.CALL_STATE_OFFHOOK;
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                LOG.info("Phone state is RINGING");
                mPreviousState = TelephonyManager.CALL_STATE_RINGING;
                break;
        }
    }
}
