/*
 * Manages the set of calls held by a native object. Queries and call creation check the nativeThis
 * handle and delegate to native methods, while event listeners live only in Java. Listener
 * registration does not look at the handle, so it keeps working after release(). The private fire
 * methods walk the listener list and hand each listener's callback to EventDispatchHelper as a
 * Runnable, one per listener.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.CallsEventListener;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;

import java.util.concurrent.CopyOnWriteArrayList;

class CallsImpl implements Calls 
{
    /**
     * Native handle; 0 makes each query throw AlreadyReleased. release() sets it to 0.
     */
    protected int nativeThis;

    /**
     * The list is copy-on-write, so the fire methods iterate over a snapshot. Adding or removing a
     * listener during dispatch does not throw ConcurrentModificationException and does not affect
     * the loop already in progress.
     */
    private CopyOnWriteArrayList<CallsEventListener> listeners = new CopyOnWriteArrayList<CallsEventListener>();

	protected void finalize()
	{
		release();
	}

    /**
     * Only listeners stay in Java; release frees the native object and clears the handle value.
     */
    public void release()
    {
        if (nativeThis != 0)
        {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public int numCalls()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeNumCalls(nativeThis);
    }
    
    public Call getCallById(String id)
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetCallById(nativeThis, id);
    }

    /**
     * The index is passed to native code as it is, because Java does no bounds test here.
     */
    public Call getCallByIndex(int index)
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetCallByIndex(nativeThis, index);
    }

    public boolean getIsNewCallAllowed()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetIsNewCallAllowed(nativeThis);
    }

    public DVNewCallAllowedReasonCode getReasonCode()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeGetReasonCode(nativeThis);
    }

    /**
     * createNewCallEx below differs by also passing a call ID and a remote contact to native code.
     */
    public Call createNewCall(String RemoteURL, String remoteDisplayName)
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeCreateNewCall(nativeThis, RemoteURL, remoteDisplayName);
    }

    @Override
    public Call createNewCallEx(String CallID, String RemoteURL, String remoteDisplayName, String remoteContact) {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        return nativeCreateNewCallEx(nativeThis, CallID, RemoteURL, remoteDisplayName, remoteContact);
    }

    public void removeTerminatedCalls()
    {
        if (nativeThis == 0) throw new com.dallezo.mediaengine.AlreadyReleased();
        nativeRemoveTerminatedCalls(nativeThis);
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice.
     */
    public void addEventListener(CallsEventListener listener)
    {
        listeners.add(listener);
    }

    public void removeEventListener(CallsEventListener listener)
    {
        // Removes one occurrence, matched by equals. Removing a listener that was never registered
        // does nothing.
        listeners.remove(listener);
    }

    /**
     * pCall and the loop variable are final so that the anonymous Runnable can capture them. Each
     * listener gets its own Runnable, and all of them receive the same Call object.
     */
    private void fireOnCallCreated(final Call pCall)
    {
       for(final CallsEventListener listener : listeners)
        {
           EventDispatchHelper.dispatchCallback(listener, new Runnable()
           {
               public void run()
               {
                   listener.onCallCreated(pCall);
               }
           });
        }
    }
    
    /**
     * Uses the same per-listener dispatch as fireOnCallCreated, but calls onCallRemoved.
     */
    private void fireOnCallRemoved(final Call pCall)
    {
        for(final CallsEventListener listener : listeners)
        {
            EventDispatchHelper.dispatchCallback(listener, new Runnable()
            {
                public void run()
                {
                    listener.onCallRemoved(pCall);
                }
            });
        }
    }

    private native void nativeRelease(int nativeThis);
    private native int nativeNumCalls(int nativeThis);
    private native Call nativeGetCallById(int nativeThis, String id);
    private native Call nativeGetCallByIndex(int nativeThis, int index);
    private native boolean nativeGetIsNewCallAllowed(int nativeThis);
    private native DVNewCallAllowedReasonCode nativeGetReasonCode(int nativeThis);
    private native Call nativeCreateNewCall(int nativeThis, String RemoteURL, String remoteDisplayName);
    private native Call nativeCreateNewCallEx(int nativeThis, String CallID, String RemoteURL, String remoteDisplayName, String remoteContact);
    private native void nativeRemoveTerminatedCalls(int nativeThis);
};
