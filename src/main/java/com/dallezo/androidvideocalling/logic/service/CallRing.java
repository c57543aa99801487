/*
 * Plays an incoming-call alert that follows the device ringer mode, through one static instance.
 * Vibrate mode loops VIBRATION_PATTERN, normal mode plays the default ringtone, and silent mode
 * does nothing. startRinging first stops any alert already playing, so repeated calls never stack
 * players or vibrations.
 */
package com.dallezo.androidvideocalling.logic.service;

import static android.Manifest.permission.VIBRATE;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallRing {

    private static final Logger LOG = LoggerFactory.getLogger(CallRing.class);

    /**
     * Passed to Vibrator.vibrate with repeat index 0: wait 500 ms, vibrate 250, pause 250, vibrate
     * 500, then repeat from the start until cancelled.
     */
    public static final long[] VIBRATION_PATTERN = { 500, 250, 250, 500 }; // Milliseconds
    private static CallRing mInstance = new CallRing();

    private Vibrator mVibrator;
    private MediaPlayer mRingtonePlayer;

    private static CallRing getInstance() {
        return mInstance;
    }

    @RequiresPermission(VIBRATE)
    public static void startRinging(Context context) {

        LOG.trace("startRinging()");

        CallRing instance = getInstance();
        // Stops any current ringtone or vibration before a new one is chosen, so that only one
        // alert is active at a time.
        stopRinging();

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                instance.mVibrator =  (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                instance.mVibrator.vibrate(VIBRATION_PATTERN, 0);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                instance.mRingtonePlayer = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
                instance.mRingtonePlayer.start();
                break;
        }
    }

    @RequiresPermission(VIBRATE)
    public static void stopRinging() {

        LOG.trace("stopRinging()");
        CallRing instance = getInstance();

        // The player is stopped, reset and released, and then the reference is cleared, so the
        // next startRinging creates a fresh player.
        if (instance.mRingtonePlayer != null) {
            instance.mRingtonePlayer.stop();
            instance.mRingtonePlayer.reset();
            instance.mRingtonePlayer.release();
            instance.mRingtonePlayer = null;
        }

        // Cancelling ends the repeating pattern; clearing the field makes a second stopRinging do
        // nothing.
        if (instance.mVibrator != null) {
            instance.mVibrator.cancel();
            instance.mVibrator = null;
        }
    }
}
