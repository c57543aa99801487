/*
 * Exposes native SIP signaling and firewall details for a call through the CallSignalingInfo
 * interface. Every getter guards on the nativeThis handle and then delegates to a native method of
 * the same name that takes the handle. The Java object keeps no copy of the data, so each call
 * asks the native side again. release() ends the object's usable life, and finalize() invokes it
 * so that garbage collection frees the native object if no caller did.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.CallSignalingInfo;
import com.dallezo.mediaengine.DVFirewallType;

class CallSignalingInfoImpl implements CallSignalingInfo
{
    /**
     * Native handle; 0 stands for no native object and makes every getter throw AlreadyReleased.
     * This class only assigns it in release(), which sets it back to 0.
     */
    protected int nativeThis;

    /**
     * Invoked by the garbage collector. It relies on release() doing nothing for a 0 handle, so an
     * earlier explicit release is not repeated.
     */
    protected void finalize()
    {
        release();
    }

    /**
     * Skips the call when the handle is 0, and sets the handle to 0 afterwards, so repeat
     * calls do not reach nativeRelease again.
     */
    public void release()
    {
        if (nativeThis != 0)
        {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    /**
     * The native call returns a DVFirewallType value directly rather than a numeric code.
     */
    public DVFirewallType getFirewallType()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetFirewallType(nativeThis);
    }

    public String getFirewallTraversalServer()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetFirewallTraversalServer(nativeThis);
    }

    public String getSIPRoute()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPRoute(nativeThis);
    }

    public String getSIPVias()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPVias(nativeThis);
    }

    public String getRemoteSIPServer()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetRemoteSIPServer(nativeThis);
    }

    public String getRemoteSIPUserAgent()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetRemoteSIPUserAgent(nativeThis);
    }  

    /**
     * The response code comes back as a plain int, and the message text comes from a separate
     * native call, so code and message are two independent reads.
     */
    public int getSIPInviteResponseCode()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPInviteResponseCode(nativeThis);
    }

    public String getSIPInviteResponseMessage()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPInviteResponseMessage(nativeThis);
    }

    /**
     * The warning code, host and message are likewise fetched by three separate native calls.
     */
    public int getSIPInviteWarningCode()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPInviteWarningCode(nativeThis);
    }

    public String getSIPInviteWarningHost()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPInviteWarningHost(nativeThis);
    }

    public String getSIPInviteWarningMessage()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetSIPInviteWarningMessage(nativeThis);
    }

    /**
     * Each native accessor receives the handle that its Java caller has already checked.
     */
    private native void nativeRelease(int nativeThis);
    private native DVFirewallType nativeGetFirewallType(int nativeThis);
    private native String nativeGetFirewallTraversalServer(int nativeThis);
    private native String nativeGetSIPRoute(int nativeThis);
    private native String nativeGetSIPVias(int nativeThis);
    private native String nativeGetRemoteSIPServer(int nativeThis);
    private native String nativeGetRemoteSIPUserAgent(int nativeThis);
    private native int nativeGetSIPInviteResponseCode(int nativeThis);
    private native String nativeGetSIPInviteResponseMessage(int nativeThis);
    private native int nativeGetSIPInviteWarningCode(int nativeThis);
    private native String nativeGetSIPInviteWarningHost(int nativeThis);
    private native String nativeGetSIPInviteWarningMessage(int nativeThis);
};
