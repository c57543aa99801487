/*
 * Wraps a native call object behind the Call interface. Each operation checks the integer handle
 * in nativeThis and, when it is nonzero, forwards to a matching private native method, passing the
 * handle first and returning the native result unchanged. A zero handle makes every Call operation
 * except release and the listener methods throw AlreadyReleased, and release clears the handle.
 * Nothing is cached on the Java side, so every getter asks the native object afresh. Listeners
 * registered through addEventListener sit in a copy-on-write list, and each private fire method
 * builds one Runnable per registered listener and hands it, with that listener, to
 * EventDispatchHelper.
 */
package com.dallezo.mediaengine.impl;

import android.view.SurfaceView;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallEventListener;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DTMFTransmissionMode;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.FECCManager;
import com.dallezo.mediaengine.IncomingPresentation;
import com.dallezo.mediaengine.OutgoingPresentation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Package-private, so code outside this package reaches it only through the Call interface.
 */
class CallImpl implements Call
{
  /**
   * Calls release when the garbage collector finalizes this wrapper, so a handle that was never
   * released explicitly still reaches nativeRelease. If release already ran, the handle is zero
   * and nothing more happens.
   */
  @Override
protected void finalize()
    
  {
      release();
  }
  
  /**
   * Native handle. Zero means there is no native object behind this wrapper, either because
   * release has run or because none was ever attached. Being protected, it can also be written by
   * subclasses and by other classes in this package.
   */
  protected int nativeThis;

  /**
   * Copy-on-write, so each fire method iterates over a snapshot. A listener added or removed
   * during a dispatch takes effect from the next event, and no ConcurrentModificationException
   * arises. Duplicates are kept, so a listener added twice is dispatched twice for each event.
   */
  private CopyOnWriteArrayList<CallEventListener> listeners = new CopyOnWriteArrayList<CallEventListener>();

  //
  // Call interface methods
  //

  @Override
public void release()
  {
    // Does nothing when the handle is already zero, so calling release on a wrapper with no native
    // object is harmless. The handle is then cleared, so a second call does nothing.
    if( nativeThis != 0 )
      nativeRelease(nativeThis);
    // This line runs only after nativeRelease returns. If nativeRelease throws, the handle keeps
    // its old value.
    nativeThis = 0;
  }


  @Override
public void invite()
  {
	    // This guard is shared by every Call operation below except the listener methods. A zero
	    // handle throws AlreadyReleased before any native call, so the native methods are never
	    // handed a zero handle from this class.
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeInvite(nativeThis);    
  }


  @Override
public void answer()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeAnswer(nativeThis);
  }


  @Override
public void refuse()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeRefuse(nativeThis);    
  }


  @Override
public void hangup()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeHangup(nativeThis);   
  }


  @Override
public void hold()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeHold(nativeThis);    
  }


  @Override
public void resume()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeResume(nativeThis);    
  }


  @Override
public void reinvite()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeReinvite(nativeThis);    
  }


  /**
   * The digit is passed through unchecked. A null digit reaches nativeSendDTMFTone as null.
   */
  @Override
public void sendDTMFTone(DTMFDigit digit)
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeSendDTMFTone(nativeThis, digit);    
  }

  @Override
public void remove()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeRemove(nativeThis);
  }


  /**
   * Both strings go to the native method exactly as given, with no null or format check on the
   * Java side.
   */
  @Override
public void transfer(String targetURL, String targetDisplayName)
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeTransfer(nativeThis, targetURL, targetDisplayName);
  }


  /**
   * Returns whatever Call the native method produces. This method registers no listeners on it and
   * keeps no reference to it, so releasing this call does not touch the returned one.
   */
  @Override
public Call dualTransfer(String targetURL, String targetDisplayName, String theirTargetURL, String theirTargetDisplayName)
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeDualTransfer(nativeThis, targetURL, targetDisplayName, theirTargetURL, theirTargetDisplayName);
  }


  /**
   * Like dualTransfer, hands back the native result directly. The returned Call is independent of
   * this wrapper's handle and listener list.
   */
  @Override
public Call acceptTransfer()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeAcceptTransfer(nativeThis);
  }


  @Override
public void rejectTransfer()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeRejectTransfer(nativeThis);
  }
  
  
  /**
   * The message string is forwarded unchanged. Messages coming the other way are read through
   * getIncomingVRCPMessage or reported by fireOnIncomingVRCPMessage.
   */
  @Override
public void sendVRCPMessage(String message)
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    nativeSendVRCPMessage(nativeThis, message);
  }


  /**
   * This method also backs toString, so its guard makes printing a released call throw
   * AlreadyReleased instead of returning text.
   */
  @Override
public String getCallID()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetCallID(nativeThis);
  }


  @Override
public String getConversationID()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetConversationID(nativeThis);
  }


  @Override
public DVCallState getState()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetState(nativeThis);    
  }


  @Override
public DVCallMode getMode()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetMode(nativeThis);
  }


  @Override
public DVCallMode getNextMode()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetNextMode(nativeThis);    
  }


  @Override
public DVCallReasonCode getReasonCode()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetReasonCode(nativeThis);
  }


  /**
   * Returns the raw int from native code, with no mapping or range check here.
   */
  @Override
public int getSIPResultCode()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetSIPResultCode(nativeThis);
  }


  @Override
public boolean getHasVideo()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetHasVideo(nativeThis);
  }


  /**
   * Like getVideoMode and the allowed-mode getters, this returns a plain int from native code
   * rather than an enum, and the meaning of its values is not defined in this class.
   */
  @Override
public int getAudioMode()
  {
	    if( nativeThis == 0 )
	      throw new AlreadyReleased();
	    
    return nativeGetAudioMode(nativeThis);
  }


  @Override
public int getVideoMode()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetVideoMode(nativeThis);
  }


  @Override
public Certificate getRemoteCertificate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetRemoteCertificate(nativeThis);
  }


  @Override
public boolean getLyncEmergencyCall()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetLyncEmergencyCall(nativeThis);
  }


  @Override
public boolean getH323Call()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetH323Call(nativeThis);
  }


  @Override
public DVRemotePeerType getRemotePeerType()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetRemotePeerType(nativeThis);
  }


  @Override
public CallInfo getCallInfo()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetCallInfo(nativeThis);
  }


  @Override
public boolean getUseRemoteOffer()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetUseRemoteOffer(nativeThis);
  }


/**
 * Setters in this class write straight through to the native object, with no range or null check
 * and no listener notification. The matching getter reads the value back from native code rather
 * than from a Java field.
 */
@Override
public void setUseRemoteOffer(boolean bUseRemoteOffer)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetUseRemoteOffer(nativeThis, bUseRemoteOffer);
  }


  @Override
public boolean getAllowAudio()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetAllowAudio(nativeThis);
  }


@Override
public void setAllowAudio(boolean bAllowAudio)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetAllowAudio(nativeThis, bAllowAudio);
  }


  @Override
public boolean getAllowVideo()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetAllowVideo(nativeThis);
  }


@Override
public void setAllowVideo(boolean bAllowVideo)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetAllowVideo(nativeThis, bAllowVideo);
  }


  @Override
public boolean getOfferVideo()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetOfferVideo(nativeThis);
  }


@Override
public void setOfferVideo(boolean bOfferVideo)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetOfferVideo(nativeThis, bOfferVideo);
  }


  @Override
public boolean getAcceptVideo()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetAcceptVideo(nativeThis);
  }


@Override
public void setAcceptVideo(boolean bAcceptVideo)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetAcceptVideo(nativeThis, bAcceptVideo);
  }


  @Override
public boolean getOfferPresentation()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetOfferPresentation(nativeThis);
  }


@Override
public void setOfferPresentation(boolean bOfferPresentation)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetOfferPresentation(nativeThis, bOfferPresentation);
  }


  @Override
public boolean getAcceptPresentation()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetAcceptPresentation(nativeThis);
  }


@Override
public void setAcceptPresentation(boolean bAcceptPresentation)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetAcceptPresentation(nativeThis, bAcceptPresentation);
  }


  @Override
public boolean getUseDynamicBandwidth()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetUseDynamicBandwidth(nativeThis);
  }


@Override
public void setUseDynamicBandwidth(boolean bUseDynamicBandwidth)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetUseDynamicBandwidth(nativeThis, bUseDynamicBandwidth);
  }


  @Override
public int getAllowedAudioMode()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetAllowedAudioMode(nativeThis);
  }


/**
 * The int goes to nativeSetAllowedAudioMode unchanged; this layer does not limit its range.
 */
@Override
public void setAllowedAudioMode(int nAllowedInBwInterval)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetAllowedAudioMode(nativeThis, nAllowedInBwInterval);
  }


  @Override
public int getAllowedVideoMode()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetAllowedVideoMode(nativeThis);
  }


@Override
public void setAllowedVideoMode(int nAllowedInBwInterval)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetAllowedVideoMode(nativeThis, nAllowedInBwInterval);
  }


  @Override
public DTMFTransmissionMode getDTMFTransmitMode()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetDTMFTransmitMode(nativeThis);
  }


/**
 * A null mode is not rejected here and is passed to the native setter as null.
 */
@Override
public void setDTMFTransmitMode(DTMFTransmissionMode DTMFTransmitMode)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetDTMFTransmitMode(nativeThis, DTMFTransmitMode);
  }


  @Override
public int getMaximumReceiveBitrate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetMaximumReceiveBitrate(nativeThis);
  }


/**
 * No ordering between the maximum, preferred and minimum bitrates is enforced on this side. Each
 * setter forwards only its own value, so a maximum below the minimum is not caught here.
 */
@Override
public void setMaximumReceiveBitrate(int nMaximumReceiveBitrate)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetMaximumReceiveBitrate(nativeThis, nMaximumReceiveBitrate);
  }


  @Override
public int getPreferredReceiveBitrate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetPreferredReceiveBitrate(nativeThis);
  }


@Override
public void setPreferredReceiveBitrate(int nPreferredReceiveBitrate)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetPreferredReceiveBitrate(nativeThis, nPreferredReceiveBitrate);
  }


  @Override
public int getMaximumTransmitBitrate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetMaximumTransmitBitrate(nativeThis);
  }


@Override
public void setMaximumTransmitBitrate(int nMaximumTransmitBitrate)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetMaximumTransmitBitrate(nativeThis, nMaximumTransmitBitrate);
  }


  @Override
public int getMinimumTransmitBitrate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetMinimumTransmitBitrate(nativeThis);
  }


@Override
public void setMinimumTransmitBitrate(int nMinimumTransmitBitrate)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetMinimumTransmitBitrate(nativeThis, nMinimumTransmitBitrate);
  }


  /**
   * The negotiated bitrates have getters only. They are read from native code and cannot be set
   * through this class.
   */
  @Override
public int getNegotiatedTransmitBitrate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetNegotiatedTransmitBitrate(nativeThis);
  }


  @Override
public int getNegotiatedReceiveBitrate()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetNegotiatedReceiveBitrate(nativeThis);
  }


  @Override
public String getTransferTargetURL()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetTransferTargetURL(nativeThis);
  }


  @Override
public String getTransferTargetDisplayName()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetTransferTargetDisplayName(nativeThis);
  }
  
  
  /**
   * The returned Call comes straight from native code. This class holds no link to it beyond what
   * the native side returns on each call.
   */
  @Override
public Call getPreviousCall()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetPreviousCall(nativeThis);
  }


  @Override
public IncomingPresentation getIncomingPresentation()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetIncomingPresentation(nativeThis);
  }


  @Override
public OutgoingPresentation getOutgoingPresentation()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetOutgoingPresentation(nativeThis);
  }


  @Override
public String getIncomingVRCPMessage()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetIncomingVRCPMessage(nativeThis);
  }


  /**
   * This class keeps no field for the view, so the result is whatever the native side currently
   * holds.
   */
  @Override
public SurfaceView getVideoWindowHandle()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetVideoWindowHandle(nativeThis);
  }


/**
 * The SurfaceView reference is passed to native code as is, and null is not rejected on the Java
 * side.
 */
@Override
public void setVideoWindowHandle(SurfaceView videoWindowHandle)
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    nativeSetVideoWindowHandle(nativeThis, videoWindowHandle);
  }


  /**
   * Returns the native result for each call. Nothing here caches the manager or ties its lifetime
   * to release.
   */
  @Override
public FECCManager getFECCManager()
  {
    if( nativeThis == 0 )
      throw new AlreadyReleased();
    
    return nativeGetFECCManager(nativeThis);
  }

  

  /**
   * Does not check the handle, so listeners can be added after release. The list accepts null and
   * duplicate entries.
   */
  @Override
public void addEventListener( CallEventListener listener )
  {
    listeners.add(listener);
  }


  /**
   * Removes only the first entry equal to the argument. Removing a listener that was never added
   * leaves the list unchanged.
   */
  @Override
public void removeEventListener( CallEventListener listener )
  {
    listeners.remove(listener);
  }


  /**
   * For each listener in the current snapshot, wraps one onCallState call in a Runnable that
   * passes this call and the five values unchanged. Whether that Runnable runs on this thread or
   * later depends on EventDispatchHelper.
   */
  private void fireOnCallState( DVCallState nState, DVCallMode nMode, DVCallMode nNextMode, DVCallReasonCode nReason, int nRespCode )
  {
    // The loop variable is final so that the anonymous Runnable can capture it; each Runnable
    // binds to exactly one listener.
    for( final CallEventListener listener : this.listeners ) {

    EventDispatchHelper.dispatchCallback(listener, new Runnable(){
      @Override
      public void run() {
        // CallImpl.this is required because a plain this inside the anonymous class refers to the
        // Runnable, not the call.
        listener.onCallState(CallImpl.this, nState, nMode, nNextMode, nReason, nRespCode);
      }
    });
      
    } // for( final CallEventListener listener : this.listeners )    
  } // private void fireOnCallState( DVCallState nState, DVCallMode nMode, DVCallMode nNextMode, DVCallReasonCode nReason, int nRespCode )

  /**
   * The same CallInfo instance is passed to every listener, so one listener's changes to it, if it
   * is mutable, are visible to the listeners dispatched after it.
   */
  private void fireOnUpdatedInfo( final CallInfo info )
  {
    for( final CallEventListener listener : this.listeners ) {

      EventDispatchHelper.dispatchCallback(listener, new Runnable(){
        @Override
        public void run() {
          listener.onUpdatedInfo(CallImpl.this, info);
        }
      });

    } // for( final CallEventListener listener : this.listeners )    
  } // private void fireOnUpdatedInfo( CallInfo info )

  /**
   * Forwards the target URI and display name as received. With an empty listener list, nothing is
   * dispatched and the values are dropped.
   */
  private void fireOnTransferOffered( final String strTargetURI, final String strTargetDisplayName )
  {
    for( final CallEventListener listener : this.listeners ) {

      EventDispatchHelper.dispatchCallback(listener, new Runnable(){
        @Override
        public void run() {
          listener.onTransferOffered(CallImpl.this, strTargetURI, strTargetDisplayName);          
        }
      });
    } // for
  } // private void fireOnTransferOffered( String strTargetURI, String strTargetDisplayName )
  
  /**
   * Reports a state and reason code for the incoming presentation. Listeners can fetch the
   * presentation itself through getIncomingPresentation on the call they receive.
   */
  private void fireOnIncomingPresentationState( final DVPresentationState state, final DVPresentationReasonCode code )
  {
    for( final CallEventListener listener : this.listeners ) {

      EventDispatchHelper.dispatchCallback(listener, new Runnable(){
        @Override
        public void run() {
          listener.onIncomingPresentationState(CallImpl.this, state, code);
        }
      });      
    } // for
  } // private void fireOnIncomingPresentationState( DVPresentationState state, DVPresentationReasonCode code )

  /**
   * Mirrors fireOnIncomingPresentationState for the outgoing side, calling
   * onOutgoingPresentationState instead.
   */
  private void fireOnOutgoingPresentationState( final DVPresentationState state, final DVPresentationReasonCode code )
  {
    for( final CallEventListener listener : this.listeners ) {

      EventDispatchHelper.dispatchCallback(listener, new Runnable(){
        @Override
        public void run() {
          listener.onOutgoingPresentationState(CallImpl.this, state, code);
        }
      });      
    } // for
    
  } // private void fireOnOutgoingPresentationState( DVPresentationState state, DVPresentationReasonCode code )

  /**
   * Carries no data beyond the call itself. Listeners must query getFECCManager for the new state,
   * and that throws AlreadyReleased if the call has been released by then.
   */
  private void fireOnUpdatedFECCState()
  {
    for( final CallEventListener listener : this.listeners ) {

      EventDispatchHelper.dispatchCallback(listener, new Runnable(){
        @Override
        public void run() {
          listener.onUpdatedFECCState(CallImpl.this);
        }
      });
    } // for
  }

  /**
   * The message string is captured when the Runnable is built, so a deferred listener sees this
   * message even if another arrives before the Runnable runs.
   */
  private void fireOnIncomingVRCPMessage( final String msg )
  {
    for( final CallEventListener listener : this.listeners ) {

      EventDispatchHelper.dispatchCallback(listener, new Runnable(){
        @Override
        public void run() {
          listener.onIncomingVRCPMessage(CallImpl.this, msg);
        }
      });      
    } // for
    
  } // private void fireOnIncomingVRCPMessage( String msg )

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    // Delegates to getCallID, so the text is the native call ID. It throws AlreadyReleased once
    // the handle is zero.
    return this.getCallID();
  }

  //
  // native part
  //

  private native void nativeRelease(int nativeHandle);

  /**
   * Every native method takes the handle as its first argument. The wrappers above call them only
   * after confirming the handle is nonzero.
   */
  private native void nativeInvite(int nativeHandle);

  private native void nativeAnswer(int nativeHandle);

  private native void nativeRefuse(int nativeHandle);

  private native void nativeHangup(int nativeHandle);

  private native void nativeHold(int nativeHandle);

  private native void nativeResume(int nativeHandle);

  private native void nativeReinvite(int nativeHandle);

  /**
   * Receives the DTMFDigit object itself; any conversion to a native value happens on the native
   * side.
   */
  private native void nativeSendDTMFTone(int nativeHandle, DTMFDigit digit);

  private native void nativeRemove(int nativeHandle);

  private native void nativeTransfer(int nativeHandle, String targetURL, String displayName);

  /**
   * Returns a Java Call object built by native code. This class never constructs a CallImpl
   * itself.
   */
  private native Call nativeDualTransfer(int nativeHandle, String targetURL, String targetDisplayName, String theirTargetURL, String theirTargetDisplayName);

  private native Call nativeAcceptTransfer(int nativeHandle);

  private native void nativeRejectTransfer(int nativeHandle);

  private native void nativeSendVRCPMessage(int nativeHandle, String msg);

  /**
   * Called both by getCallID and, through it, by toString.
   */
  private native String nativeGetCallID(int nativeHandle);

  private native String nativeGetConversationID(int nativeHandle);

  private native DVCallState nativeGetState(int nativeHandle);

  private native DVCallMode nativeGetMode(int nativeHandle);

  private native DVCallMode nativeGetNextMode(int nativeHandle);

  private native DVCallReasonCode nativeGetReasonCode(int nativeHandle);

  private native int nativeGetSIPResultCode(int nativeHandle);

  private native int nativeGetAudioMode(int nativeHandle);

  private native int nativeGetVideoMode(int nativeHandle);

  private native boolean nativeGetHasVideo(int nativeHandle);

  private native Certificate nativeGetRemoteCertificate(int nativeHandle);

  private native boolean nativeGetLyncEmergencyCall(int nativeHandle);

  private native boolean nativeGetH323Call(int nativeHandle);

  private native DVRemotePeerType nativeGetRemotePeerType(int nativeHandle);

  private native CallInfo nativeGetCallInfo(int nativeHandle);

  private native boolean nativeGetUseRemoteOffer(int nativeHandle);

  private native void nativeSetUseRemoteOffer(int nativeHandle, boolean nRemoteOffer);

  private native boolean nativeGetAllowAudio(int nativeHandle);

  private native void nativeSetAllowAudio(int nativeHandle, boolean bAllowAudio);

  private native boolean nativeGetAllowVideo(int nativeHandle);

  private native void nativeSetAllowVideo(int nativeHandle, boolean bAllowVideo);

  private native boolean nativeGetOfferVideo(int nativeHandle);

  private native void nativeSetOfferVideo(int nativeHandle, boolean bOfferVideo);

  private native boolean nativeGetAcceptVideo(int nativeHandle);

  private native void nativeSetAcceptVideo(int nativeHandle, boolean bAcceptVideo);

  private native boolean nativeGetOfferPresentation(int nativeHandle);

  private native void nativeSetOfferPresentation(int nativeHandle, boolean bOfferPresentation);

  private native boolean nativeGetAcceptPresentation(int nativeHandle);

  private native void nativeSetAcceptPresentation(int nativeHandle, boolean bAcceptPresentation);

  private native boolean nativeGetUseDynamicBandwidth(int nativeHandle);

  private native void nativeSetUseDynamicBandwidth(int nativeHandle, boolean bUseDynamicBandwidth);

  private native int nativeGetAllowedAudioMode(int nativeHandle);

  /**
   * Receives the int from setAllowedAudioMode untouched; the same holds for
   * nativeSetAllowedVideoMode below.
   */
  private native void nativeSetAllowedAudioMode(int nativeHandle, int val);

  private native int nativeGetAllowedVideoMode(int nativeHandle);

  private native void nativeSetAllowedVideoMode(int nativeHandle, int val);

  private native DTMFTransmissionMode nativeGetDTMFTransmitMode(int nativeHandle);

  private native void nativeSetDTMFTransmitMode(int nativeHandle, DTMFTransmissionMode val);

  private native int nativeGetMaximumReceiveBitrate(int nativeHandle);

  /**
   * Each bitrate setter passes its caller's int here unchanged, and the matching getter returns
   * the native value as an int.
   */
  private native void nativeSetMaximumReceiveBitrate(int nativeHandle, int nBps);

  private native int nativeGetPreferredReceiveBitrate(int nativeHandle);

  private native void nativeSetPreferredReceiveBitrate(int nativeHandle, int nBps);

  private native int nativeGetMaximumTransmitBitrate(int nativeHandle);

  private native void nativeSetMaximumTransmitBitrate(int nativeHandle, int nBps);

  private native int nativeGetMinimumTransmitBitrate(int nativeHandle);

  private native void nativeSetMinimumTransmitBitrate(int nativeHandle, int nBps);

  private native int nativeGetNegotiatedTransmitBitrate(int nativeHandle);

  private native int nativeGetNegotiatedReceiveBitrate(int nativeHandle);

  private native String nativeGetTransferTargetURL(int nativeHandle);

  private native String nativeGetTransferTargetDisplayName(int nativeHandle);

  /**
   * Returns a Call object from native code, as nativeDualTransfer and nativeAcceptTransfer do.
   */
  private native Call nativeGetPreviousCall(int nativeHandle);

  private native IncomingPresentation nativeGetIncomingPresentation(int nativeHandle);

  private native OutgoingPresentation nativeGetOutgoingPresentation(int nativeHandle);

  private native String nativeGetIncomingVRCPMessage(int nativeHandle);

  private native SurfaceView nativeGetVideoWindowHandle(int nativeHandle);

  /**
   * Receives the SurfaceView reference from setVideoWindowHandle, including null.
   */
  private native void nativeSetVideoWindowHandle(int nativeHandle, SurfaceView val);

  /**
   * Backs getFECCManager; the manager object is produced by native code on each call.
   */
  private native FECCManager nativeGetFECCManager(int nativeHandle);
  
}
