/*
 * Declares an outgoing presentation with its state, reason code and type, plus calls to start an
 * image presentation or stop presenting.
 */
package com.dallezo.mediaengine;

public interface OutgoingPresentation extends MediaEngineObject
{
	public DVPresentationState getPresentationState();
	public DVPresentationReasonCode getReasonCode();
	public DVPresentationType getPresentationType();
	
	public void startImagePresentation();
	public void stopPresentation();
}
