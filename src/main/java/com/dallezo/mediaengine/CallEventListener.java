/*
 * Callbacks a Call sends for state changes, updated call info, transfer offers, incoming and
 * outgoing presentation state, FECC updates and incoming VRCP messages.
 */
package com.dallezo.mediaengine;

public interface CallEventListener extends EventListener
{
    /**
     * nNextMode is the intermediate mode used while moving to the remote peer's chosen mode.
     */
    void onCallState(Call pCall, DVCallState nState, DVCallMode nMode, 
    		DVCallMode nNextMode, DVCallReasonCode reasonCode, int sipResultCode);

    void onUpdatedInfo(Call pCall, CallInfo callInfo);

    void onTransferOffered(Call pCall, String targetURL, String targetDisplayName);

    void onIncomingPresentationState (Call pCall, DVPresentationState presentationState,
                                       DVPresentationReasonCode reasonCode);

    void onOutgoingPresentationState (Call pCall, DVPresentationState presentationState,
                                       DVPresentationReasonCode reasonCode);

    void onUpdatedFECCState(Call pCall);

    void onIncomingVRCPMessage( Call pCall, String vrcpMessage );
}
