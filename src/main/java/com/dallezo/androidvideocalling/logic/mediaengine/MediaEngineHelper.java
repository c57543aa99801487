/*
 * Manages the life of a single media engine instance and the EndpointHelper built on top of it.
 * initialize creates the engine, loads its profile, checks the license and then wraps the engine's
 * endpoint in a new EndpointHelper. terminate shuts down the helper and then the engine, and
 * returns to the not-initialized state. A state and a failure code are always written as a pair
 * under one lock, so other threads can read them at any time. A failed license check leaves the
 * helper in the failure state, and initialize refuses to run from that state.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WAKE_LOCK;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MEInitializationException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MELicenseStatus;
import com.dallezo.mediaengine.MediaEngine;
import com.dallezo.mediaengine.MediaEngineLibrary;

import java.util.concurrent.locks.ReentrantLock;

import net.hockeyapp.android.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaEngineHelper {

    /**
     * Only a failed license check sets ME_STATE_INITIALIZATION_FAILURE, and no method here moves
     * out of it.
     */
    public enum MediaEngineState {
        ME_STATE_NOT_INITIALIZED,
        ME_STATE_INITIALIZED,
        ME_STATE_INITIALIZATION_FAILURE
    }

    /**
     * ME_FAILURE_SUCCESS is paired with both the not-initialized and the initialized state, so a
     * caller must read the state as well as the code.
     */
    public enum MediaEngineFailureCode {
        ME_FAILURE_SUCCESS,
        ME_FAILURE_LICENSE_EXPIRED,
        ME_FAILURE_LICENSE_INVALID
    }

    private static final Logger LOG = LoggerFactory.getLogger(MediaEngineHelper.class);
    private static final String ME_PROFILE_NAME = "Infocus/AndroidVideoCalling";


    /**
     * mMediaEngineState and mMediaEngineFailureCode are guarded by mMediaEngineStateLock and are
     * changed only through setState.
     */
    private MediaEngineState mMediaEngineState;
    private MediaEngineFailureCode mMediaEngineFailureCode;
    private ReentrantLock mMediaEngineStateLock = new ReentrantLock();
    /**
     * Set when initialize creates the engine, and set back to null by terminateMediaEngine.
     */
    private MediaEngine mMediaEngine;
    private EndpointHelper mEndpointHelper;

    public MediaEngineHelper() {
        setState(MediaEngineState.ME_STATE_NOT_INITIALIZED, MediaEngineFailureCode.ME_FAILURE_SUCCESS);
    }

    /**
     * The steps run in a fixed order: crash-dump path, engine creation, profile load, license
     * check, endpoint, helper. The state becomes INITIALIZED only at the end, so isInitialized
     * stays false for the whole of this call.
     */
    @RequiresPermission(allOf = {CAMERA, INTERNET, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
            WAKE_LOCK, BLUETOOTH, MODIFY_AUDIO_SETTINGS, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE})
    public synchronized void initialize(@NonNull Context context, @NonNull Handler serviceHandler)
            throws IllegalHelperStateException, MEInitializationException, GeneralException, MENullPointerException {

        LOG.trace("initialize()");

        // Runs only from NOT_INITIALIZED, so calling it again after a success, or after a license
        // failure, throws.
        if (getState() != MediaEngineState.ME_STATE_NOT_INITIALIZED)
            throw new IllegalMediaEngineHelperStateException(getState());

        // The crash-dump directory must be set before the engine exists, so this call comes ahead
        // of createMediaEngine.
        MediaEngineLibrary.setBreakpadPath(Constants.FILES_PATH);
        mMediaEngine = MediaEngineLibrary.createMediaEngine(context);

        // Load the media engine configuration per its profile name.
        mMediaEngine.initialize(ME_PROFILE_NAME);
        LOG.info(mMediaEngine.getVersion());
        LOG.info(mMediaEngine.getBuildDate());

        // checkMELicense has already stored the failure state and code at this point. The engine
        // is torn down, and the thrown exception carries that code, for example
        // ME_FAILURE_LICENSE_EXPIRED.
        if (! checkMELicense()) {
            terminateMediaEngine();
            throw new MEInitializationException(getFailureCode());
        }

        Endpoint endpoint = mMediaEngine.getEndpoint();

        if (endpoint == null) {
            throw new MENullPointerException("MEH.initialize(): mediaEngine.getEndpoint() returned null");
        }

        // Create an endpoint helper and pass it the endpoint and configuration
        mEndpointHelper = new EndpointHelper(endpoint, serviceHandler, new MediaEngineConfiguration());
        // The state is flipped last, so getEndpointHelper never hands out a helper while
        // initialize is still running.
        setState(MediaEngineState.ME_STATE_INITIALIZED, MediaEngineFailureCode.ME_FAILURE_SUCCESS);
    }

    /**
     * Runs only while INITIALIZED. The helper wraps an endpoint taken from the engine, so it is
     * shut down before the engine is terminated and released.
     */
    public synchronized void terminate() throws IllegalHelperStateException, MENullPointerException {
        LOG.trace("terminate()");
        if (!isInitialized()) {
            throw new IllegalMediaEngineHelperStateException(getState());
        }

        // The helper may already have been terminated through its own API, so it is terminated
        // here only if it still reports itself as initialized.
        if (mEndpointHelper.isInitialized())
            mEndpointHelper.terminate();

        // Terminate the MediaEngine object
        terminateMediaEngine();
        setState(MediaEngineState.ME_STATE_NOT_INITIALIZED, MediaEngineFailureCode.ME_FAILURE_SUCCESS);
    }

    /**
     * Throws instead of returning null, so a caller never gets a helper that belongs to a
     * torn-down engine.
     */
    @NonNull public synchronized EndpointHelper getEndpointHelper() throws IllegalHelperStateException{

        LOG.trace("getEndpointHelper()");
        if (isInitialized())
            return mEndpointHelper;

        throw new IllegalMediaEngineHelperStateException(getState());
    }

    public boolean isInitialized() {
        return getState() == MediaEngineState.ME_STATE_INITIALIZED;
    }

    /**
     * getState takes only the state lock and not the object monitor, so it can be read while a
     * synchronized initialize or terminate is running.
     */
    public MediaEngineState getState() {
        try {
            mMediaEngineStateLock.lock();
            return mMediaEngineState;
        }
        finally {
            mMediaEngineStateLock.unlock();
        }
    }

    public MediaEngineFailureCode getFailureCode() {
        try {
            mMediaEngineStateLock.lock();
            return mMediaEngineFailureCode;
        }
        finally {
            mMediaEngineStateLock.unlock();
        }
    }

    /**
     * Holding the lock once for both writes means a reader never sees a new state paired with an
     * old failure code.
     */
    private void setState(@NonNull MediaEngineState mediaEngineState, @NonNull MediaEngineFailureCode mediaEngineFailureCode) {
        try {
            mMediaEngineStateLock.lock();
            mMediaEngineState = mediaEngineState;
            mMediaEngineFailureCode = mediaEngineFailureCode;
        }
        finally {
            mMediaEngineStateLock.unlock();
        }
    }

    /**
     * Check MediaEngine license.
     * Result is stored in the failure code.
     *
     * @return true if license is valid, false if not
     */
    private boolean checkMELicense() throws GeneralException {
        LOG.trace("checkMELicense()");

        // The checks run in order and the first match wins: a null licensing object, then an
        // invalid status, then an expired status. For example, MEL_EXPIRED_TRIAL_PERIOD gives
        // INITIALIZATION_FAILURE with ME_FAILURE_LICENSE_EXPIRED.
        Licensing licensing =  mMediaEngine.getLicensing();
        if (licensing == null) {
            setState(MediaEngineState.ME_STATE_INITIALIZATION_FAILURE, MediaEngineFailureCode.ME_FAILURE_LICENSE_INVALID);
            return false;
        }

        MELicenseStatus licenseStatus = licensing.getStatus();

        // isLicenseInvalid also treats a null status as invalid. Any status that is in neither
        // list passes the check.
        if (isLicenseInvalid(licenseStatus)) {
            setState(MediaEngineState.ME_STATE_INITIALIZATION_FAILURE, MediaEngineFailureCode.ME_FAILURE_LICENSE_INVALID);
            return false;
        }

        if (isLicenseExpired(licenseStatus)) {
            setState(MediaEngineState.ME_STATE_INITIALIZATION_FAILURE, MediaEngineFailureCode.ME_FAILURE_LICENSE_EXPIRED);
            return false;
        }

        return true;
    }

    /**
     * Only the timed-license and trial-period expiry statuses count as expired here.
     */
    private static boolean isLicenseExpired(MELicenseStatus licenseStatus) {
        return (licenseStatus == MELicenseStatus.MEL_EXPIRED_TIMED_LICENSE ||
                licenseStatus == MELicenseStatus.MEL_EXPIRED_TRIAL_PERIOD);
    }

    private static boolean isLicenseInvalid(MELicenseStatus licenseStatus) {
        return (licenseStatus == null ||
                licenseStatus == MELicenseStatus.MEL_MISSING_OR_INVALID_LICENSE ||
                licenseStatus == MELicenseStatus.MEL_LICENSING_FAILURE);
    }

    /**
     * Terminate and release sit in separate try blocks, so release still runs when terminate
     * throws. The reference is cleared in every case, and mMediaEngine must be non-null on entry.
     */
    private void terminateMediaEngine() {
        LOG.trace("terminateMediaEngine()");

        // terminate
        try {
            mMediaEngine.terminate();
        }
        catch (GeneralException ge) {
            LOG.warn("Error during terminate. See AV-16047.", ge);
        }

        // release
        try {
            mMediaEngine.release();
        }
        catch (GeneralException ge) {
            LOG.warn("Error during release. See AV-16047.", ge);
        }
        catch (AlreadyReleased ar) {
            LOG.warn("Media Engine Already released", ar);
        }

        // Clean instance
        mMediaEngine = null;
    }

    /**
     * The message includes the current state, for example "state=ME_STATE_INITIALIZATION_FAILURE".
     */
    private class IllegalMediaEngineHelperStateException extends IllegalHelperStateException {

        public IllegalMediaEngineHelperStateException(MediaEngineState meState) {
            super("Illegal state of MediaEngineHelper object: state=" + meState);
        }
    }
}
