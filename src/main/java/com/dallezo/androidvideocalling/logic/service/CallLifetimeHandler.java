/*
 * Polls call statistics on a Handler during a call and watches for sustained packet loss.
 * startStatisticsTimer stores an empty CallStatistics and posts the runnable. Each run asks the
 * callbacks for new statistics based on the previous ones, stores them, and reposts itself five
 * seconds later. If any loss rate stays above 10% for more than five seconds, the poor-bandwidth
 * flag is set and the callbacks are asked to switch to audio only. stopStatisticsTimer removes
 * pending runs and resets all state. The stored statistics and the flag each have their own lock
 * so that other threads can read them.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.mediaengine.GeneralException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallLifetimeHandler {

    private static final Logger LOG = LoggerFactory.getLogger(CallLifetimeHandler.class);

    /**
     * The delay between runs, passed to postDelayed.
     */
    private static final int STATISTICS_TIMER_PERIOD = 5000; // Milliseconds
    /**
     * Compared, with a strict greater-than, against the send and receive loss rates of the audio,
     * video and data items.
     */
    private static final double AUDIO_ONLY_FALLDOWN_LOSS_RATE = 10; // %
    /**
     * Compared against whole seconds, because the elapsed milliseconds are divided as a long.
     */
    private static final double AUDIO_ONLY_FALLDOWN_TIME = 5; // Seconds

    public interface CallLifetimeHandlerCallbacks {

        void onStatisticsUpdated(CallStatistics callStatistics);

        void onCallPoorBandwidth();

        void switchToAudioOnly();

        CallStatistics getStatistics(CallStatistics previousCallStatistics) throws IllegalHelperStateException, MENullPointerException, GeneralException;
    }

    private Handler mStatisticsTimerHandler;
    private Lock mCallStatisticsLock;
    private Lock mPoorBandwidthLock;
    /**
     * 0 means no high-loss streak is running; otherwise it holds the wall-clock time in
     * milliseconds of the first high-loss sample.
     */
    private long mPacketDropHighRateStartTime;
    /**
     * Once set, it stays true until reset, and loss tracking is skipped while it is set, so the
     * audio-only switch fires at most once per timer session.
     */
    private boolean mPoorBandwidth;
    private CallStatistics mCallStatistics;
    private CallLifetimeHandlerCallbacks mCallbacks = null;

    public CallLifetimeHandler(Handler statisticsHandler, CallLifetimeHandlerCallbacks callbacks) {
        mStatisticsTimerHandler = statisticsHandler;
        mCallStatisticsLock = new ReentrantLock();
        mPoorBandwidthLock = new ReentrantLock();
        mCallbacks = callbacks;
        reset();
    }

    /**
     * The runnable only proceeds when the stored statistics are non-null, which is why they are
     * seeded here. The first run is posted with no delay.
     */
    public void startStatisticsTimer() {
        LOG.debug("startStatisticsTimer()");
        setCallStatistics(new CallStatistics());
        mStatisticsTimerHandler.post(mStatisticsTimerRunnable);
    }

    /**
     * reset also sets the statistics to null, so any run that starts after this returns without
     * reposting itself.
     */
    public void stopStatisticsTimer() {
        LOG.debug("stopStatisticsTimer()");
        mStatisticsTimerHandler.removeCallbacks(mStatisticsTimerRunnable);
        reset();
    }

    public boolean isPoorBandwidth() {
        try {
            mPoorBandwidthLock.lock();
            return mPoorBandwidth;
        }
        finally {
            mPoorBandwidthLock.unlock();
        }
    }

    @Nullable
    public CallStatistics getCallStatistics() {
        try {
            mCallStatisticsLock.lock();
            return mCallStatistics;
        }
        finally {
            mCallStatisticsLock.unlock();
        }
    }

    private Runnable mStatisticsTimerRunnable = new Runnable() {

        @Override
        public void run() {

            LOG.debug("Updating call statistics");
            // A null value means the timer is stopped or was never started. The run then does
            // nothing and does not repost, which ends the loop.
            CallStatistics previousCallStatistics = getCallStatistics();

            if (previousCallStatistics != null) {
                CallStatistics callStatistics = null;

                try {
                    // A null callbacks object or a thrown exception leaves callStatistics null.
                    // That clears the loss streak, but the run is still reposted.
                    if (mCallbacks != null)
                        callStatistics = mCallbacks.getStatistics(previousCallStatistics);
                }
                catch (IllegalHelperStateException | MENullPointerException | GeneralException e) {
                    LOG.error("StatisticsTimerRunnable.run() failed with exception: " + e.getMessage());
                }

                if (callStatistics != null) {

                    setCallStatistics(callStatistics);

                    LOG.debug("Call Stats: " + callStatistics.getLogString());

                    if (!isPoorBandwidth()) {
                        if (isPacketDropHighRate(callStatistics)) {
                            // Example with one high-loss sample every 5 s: the first sets the
                            // start time; the second gives 5000/1000 = 5, which is not greater
                            // than 5; the third gives 10, so the call switches. Even 5999 ms
                            // truncates to 5, which is not enough.
                            if (mPacketDropHighRateStartTime == 0) {
                                mPacketDropHighRateStartTime = System.currentTimeMillis();
                            }
                            else {
                                long duration = System.currentTimeMillis() - mPacketDropHighRateStartTime;
                                if(duration/1000 > AUDIO_ONLY_FALLDOWN_TIME ){
                                    try {
                                        mPoorBandwidthLock.lock();
                                        mPoorBandwidth = true;
                                    }
                                    finally {
                                        mPoorBandwidthLock.unlock();
                                    }

                                    switchToAudioOnlyCall();
                                }
                            }
                        }
                        else {
                            mPacketDropHighRateStartTime = 0;
                        }
                    }

                    // Listeners are notified on every successful sample, including the one that
                    // triggered the audio-only switch.
                    if (mCallbacks != null)
                        mCallbacks.onStatisticsUpdated(callStatistics);
                }
                else {
                    // A failed statistics fetch breaks the high-loss streak, so the timing starts
                    // over.
                    mPacketDropHighRateStartTime = 0;
                }

                mStatisticsTimerHandler.postDelayed(this, STATISTICS_TIMER_PERIOD);
            }
        }
    };

    private void setCallStatistics(CallStatistics callStatistics) {
        try {
            mCallStatisticsLock.lock();
            mCallStatistics = callStatistics;
        }
        finally {
            mCallStatisticsLock.unlock();
        }
    }

    /**
     * Returns true as soon as any single send or receive rate of the audio, video or data item is
     * above 10. Null items and null rates are skipped. For example, an audio receive loss of 12.5
     * returns true before video is checked.
     */
    private boolean isPacketDropHighRate(CallStatistics callStatistics) {

        LOG.trace("isPacketDropHighRate()");

        CallStatistics.StatItem statItem;

        statItem = callStatistics.getItemAudio();

        if (statItem != null) {

            Double lossRateRecv = statItem.getRecvLossRate();
            Double lossRateSnd = statItem.getSentLossRate();

            if (((lossRateRecv != null) && lossRateRecv > AUDIO_ONLY_FALLDOWN_LOSS_RATE) ||
                    ((lossRateSnd != null) && lossRateSnd > AUDIO_ONLY_FALLDOWN_LOSS_RATE))
                return true;
        }

        statItem = callStatistics.getItemVideo();

        if (statItem != null) {

            Double lossRateRecv = statItem.getRecvLossRate();
            Double lossRateSnd = statItem.getSentLossRate();

            if (((lossRateRecv != null) && lossRateRecv > AUDIO_ONLY_FALLDOWN_LOSS_RATE) ||
                    ((lossRateSnd != null) && lossRateSnd > AUDIO_ONLY_FALLDOWN_LOSS_RATE))
                return true;
        }

        statItem = callStatistics.getItemData();

        if (statItem != null) {

            Double lossRateRecv = statItem.getRecvLossRate();
            Double lossRateSnd = statItem.getSentLossRate();

            if (((lossRateRecv != null) && lossRateRecv > AUDIO_ONLY_FALLDOWN_LOSS_RATE) ||
                    ((lossRateSnd != null) && lossRateSnd > AUDIO_ONLY_FALLDOWN_LOSS_RATE))
                return true;
        }

        return false;
    }


    /**
     * The poor-bandwidth notice is sent before the request to switch to audio only.
     */
    private void switchToAudioOnlyCall() {
        LOG.debug("switchToAudioOnlyCall()");

        if (mCallbacks != null) {
            mCallbacks.onCallPoorBandwidth();
            mCallbacks.switchToAudioOnly();
        }
    }

    /**
     * Shared by the constructor and stopStatisticsTimer; it clears the flag, the streak start and
     * the stored statistics.
     */
    private void reset() {
        LOG.trace("reset()");

        try {
            mPoorBandwidthLock.lock();
            mPoorBandwidth = false;
        }
        finally {
            mPoorBandwidthLock.unlock();
        }

        mPacketDropHighRateStartTime = 0;
        setCallStatistics(null);
    }
}
