/*
 * Gives an empty body for every CallEventListener callback, so a subclass reacts only to the call
 * events it overrides.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class CallEventAdapter extends EventAdapter implements CallEventListener {
	
	/**
	 * Each constructor passes its Activity, View or Handler unchanged to EventAdapter and adds no
	 * state.
	 */
	public CallEventAdapter(Activity pActivity)	{
		super( pActivity );
	}
    
    public CallEventAdapter(View pView) {
        super( pView );
    }
    
    public CallEventAdapter(Handler pHandler) {
        super( pHandler );
    }

	@Override
	public void onUpdatedFECCState(Call pCall) {
		
	}

	@Override
	public void onIncomingPresentationState(Call pCall,
			DVPresentationState presentationState,
			DVPresentationReasonCode reasonCode) {
		
	}

	@Override
	public void onOutgoingPresentationState(Call pCall,
			DVPresentationState presentationState,
			DVPresentationReasonCode reasonCode) {
		
	}

	@Override
	public void onTransferOffered(Call pCall, String targetURL,
			String targetDisplayName) {
		
	}

	@Override
	public void onUpdatedInfo(Call pCall, CallInfo callInfo) {
		
	}

	/**
	 * Left empty, state changes are ignored. An override receives the new state, the current and
	 * next modes, the reason, and the SIP result code.
	 */
	@Override
	public void onCallState(Call pCall, DVCallState nState, DVCallMode nMode,
			DVCallMode nNextMode, DVCallReasonCode reasonCode, int sipResultCode) {
		
	}

	@Override
	public void onIncomingVRCPMessage(Call pCall, String vrcpMessage) {
		
	}
	
}
