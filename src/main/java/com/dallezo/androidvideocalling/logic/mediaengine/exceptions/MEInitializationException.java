/*
 * A checked exception for a failed media engine initialization. It carries the helper's failure
 * code, so a catcher can tell an expired license from an invalid one.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.exceptions;

import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineHelper;

public class MEInitializationException extends Exception{
    private MediaEngineHelper.MediaEngineFailureCode mMediaEngineFailureCode;

    public MEInitializationException(MediaEngineHelper.MediaEngineFailureCode ME_failure_code) {
        this(ME_failure_code, "ME initialization failed.");
    }

    public MEInitializationException(MediaEngineHelper.MediaEngineFailureCode ME_failure_code, String msg) {
        super(msg);
        mMediaEngineFailureCode = ME_failure_code;
    }

    /**
     * Returns the code exactly as it was passed in; the constructors do not check it for null.
     */
    public MediaEngineHelper.MediaEngineFailureCode getMediaEngineFailureCode() {
        return mMediaEngineFailureCode;
    }
}
