/*
 * Gives empty bodies for both CSTASessionsEventListener callbacks, so a subclass overrides only
 * the one it needs.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class CSTASessionsEventAdapter extends EventAdapter implements CSTASessionsEventListener {
	
	/**
	 * Constructors only forward their argument to EventAdapter.
	 */
	public CSTASessionsEventAdapter(Activity pActivity)	{
		super( pActivity );
	}
    
    public CSTASessionsEventAdapter(View pView) {
        super( pView );
    }
    
    public CSTASessionsEventAdapter(Handler pHandler) {
        super( pHandler );
    }
    
	@Override
	public void onCSTASessionCreated(CSTASession pCSTASession) {
		
	}

	@Override
	public void onCSTASessionRemoved(CSTASession pCSTASession) {
		
	}
}
