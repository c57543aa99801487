/*
 * Wraps a native per-call RTP statistics object behind a Java interface: each getter checks the
 * integer handle in nativeThis and passes it to a matching native method, which supplies the
 * value. The handle is the only state, and every method shares it. release() frees the native side
 * and zeroes the handle, after which all getters throw AlreadyReleased. finalize() calls
 * release(), so an object the caller forgets to release is still freed when it is collected.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.CallRTPTotalInfo;

class CallRTPTotalInfoImpl implements CallRTPTotalInfo
{
    /**
     * Handle of the native object. Methods here only ever write 0 to it, so a nonzero value has to
     * be stored from outside these methods before any getter can succeed.
     */
    protected int nativeThis;

    /**
     * Runs on garbage collection. Because release() zeroes the handle, an explicit release()
     * followed by finalization frees the native object once.
     */
    protected void finalize()
    {
        release();
    }

    /**
     * Does nothing when the handle is 0. The handle is zeroed here, so a second call does
     * nothing.
     */
    public void release()
    {
        if (nativeThis != 0)
        {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public String getCodec()
    {
        // Every getter below has this same guard, so a released handle throws rather than reaching
        // native code as 0.
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetCodec(nativeThis);
    }

    public double getDuration()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetDuration(nativeThis);
    }

    public long getWireBytes()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetWireBytes(nativeThis);
    }

    public long getPayloadBytes()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetPayloadBytes(nativeThis);
    }

    public long getPackets()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetPackets(nativeThis);
    }

    public long getFrames()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetFrames(nativeThis);
    }

    public long getLostPackets()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetLostPackets(nativeThis);
    }

    public long getLatePackets()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetLatePackets(nativeThis);
    }

    public long getDroppedPackets()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetDroppedPackets(nativeThis);
    }

    public long getDroppedFrames()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetDroppedFrames(nativeThis);
    }

    public long getSkippedFrames()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSkippedFrames(nativeThis);
    }

    public double getAverageJitter()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetAverageJitter(nativeThis);
    }

    /**
     * The native methods take the handle as an argument, so the check for 0 stays in Java.
     */
    private native void nativeRelease(int nativeThis);
    private native String nativeGetCodec(int nativeThis);
	private native double nativeGetDuration(int nativeThis);
	private native long nativeGetWireBytes(int nativeThis);
	private native long nativeGetPayloadBytes(int nativeThis);
	private native long nativeGetPackets(int nativeThis);
	private native long nativeGetFrames(int nativeThis);
	private native long nativeGetLostPackets(int nativeThis);
	private native long nativeGetLatePackets(int nativeThis);
	private native long nativeGetDroppedPackets(int nativeThis);
	private native long nativeGetDroppedFrames(int nativeThis);
	private native long nativeGetSkippedFrames(int nativeThis);
	private native double nativeGetAverageJitter(int nativeThis);
};
