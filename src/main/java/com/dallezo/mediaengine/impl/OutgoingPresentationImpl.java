/*
 * Wraps a native outgoing-presentation object, keeping its handle in nativeThis and forwarding
 * start, stop and state queries to private native methods that receive that handle. A zero handle
 * means released. release frees the native side once and zeroes the field, finalize calls release
 * when the object is collected, and every other method throws AlreadyReleased after that.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVPresentationType;

class OutgoingPresentationImpl implements com.dallezo.mediaengine.OutgoingPresentation
{
    @Override
    protected void finalize()
    {
        release();
    }

    @Override
    public void release()
    {
        // Repeated calls, including the one from finalize after an explicit release, see zero and
        // skip the native free, so the handle is freed at most once.
        if (nativeThis != 0)
        {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    /**
     * Starting and stopping are separate native calls. The Java side keeps no presentation flag of
     * its own; state and reason come from native reads.
     */
    @Override
    public void startImagePresentation()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        nativeStartImagePresentation(nativeThis);
    }

    @Override
    public void stopPresentation()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        nativeStopPresentation(nativeThis);
    }

    @Override
    public com.dallezo.mediaengine.DVPresentationReasonCode getReasonCode()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetReasonCode(nativeThis);
    }
    
    @Override
    public com.dallezo.mediaengine.DVPresentationState getPresentationState()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetPresentationState(nativeThis);
    }
    
    @Override
    public com.dallezo.mediaengine.DVPresentationType getPresentationType()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetPresentationType(nativeThis);
    }
    
    /**
     * Zero, Java's default for a new instance, means there is no native object.
     */
    protected int nativeThis;

    private native void                     nativeRelease(int nativeThis);
    private native void                     nativeStartImagePresentation(int nativeThis);
    private native void                     nativeStopPresentation(int nativeThis);
    private native DVPresentationReasonCode nativeGetReasonCode(int nativeThis);
    private native DVPresentationState      nativeGetPresentationState(int nativeThis);
    private native DVPresentationType       nativeGetPresentationType(int nativeThis);
}
