/*
 * Gives empty bodies for the two CallsEventListener callbacks, so a subclass overrides only what
 * it needs.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class CallsEventAdapter extends EventAdapter implements CallsEventListener {
	
	public CallsEventAdapter(Activity pActivity)	{
		super( pActivity );
	}
    
    public CallsEventAdapter(View pView) {
        super( pView );
    }
    
    public CallsEventAdapter(Handler pHandler) {
        super( pHandler );
    }
    
	@Override
	public void onCallCreated(Call pCall) {
	}

	@Override
	public void onCallRemoved(Call pCall) {
	}
}
