/*
 * Tracks whether the local participant is in an active conference, and passes mute and long-click
 * notifications to that participant only while it is. The constructor leaves the helper
 * uninitialized. initialize registers it as the conference's event listener and starts the
 * conference, and terminate unregisters it. Conference and participant events update the cached
 * connection state, participant state and self participant under mConferencePropertiesLock. When
 * both states read active and connected, the callback is asked for mute notifications. A separate
 * lock guards the helper state, because the listener methods are not synchronized and read it
 * alongside the synchronized public methods.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceEventListener;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVConferenceControlReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantSelfVideoVisibility;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVParticipantVideoBroadcastState;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.Participant;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConferenceHelper implements ConferenceEventListener {
    
	private static final Logger LOG = LoggerFactory.getLogger( ConferenceHelper.class );
	
    /**
     * initialize moves the helper to CH_STATE_INITIALIZED; terminate, or an initialize that fails
     * part way, moves it back to CH_STATE_NOT_INITIALIZED.
     */
    public enum ConferenceHelperState {
    	CH_STATE_NOT_INITIALIZED,
    	CH_STATE_INITIALIZED,
    }
    /**
     * Guards only mConferenceHelperState, which is read and written solely through getState and
     * setState.
     */
    private ReentrantLock                    mConferenceHelperStateLock = new ReentrantLock();
    private ConferenceHelperState            mConferenceHelperState;
    
    private Conference mConference;
    /**
     * Handed to the conference through getListenerHandler.
     */
    private Handler    mHandler;
    /**
     * Set in initialize and invoked from the event handlers whenever an event leaves the helper
     * active and connected.
     */
    private ConferenceHelperCallback mCallback;

    /**
     * Written by the event handlers and reset by initialize, always under
     * mConferencePropertiesLock.
     */
    private DVConferenceConnectionState mDVConferenceConnectionState;
    private DVParticipantState          mDVParticipantState;
    /**
     * The self participant, which stays null until an event for the local participant arrives.
     */
    private Participant                 mParticipant;
    
    /**
     * Guards the three cached fields above, and is held only while they are read or written, never
     * across calls into the conference, participant or callback.
     */
    private ReentrantLock mConferencePropertiesLock = new ReentrantLock();

    /**
     * conference helper callback interface 
     */
    public interface ConferenceHelperCallback {

		/**
		 * Called on the thread that delivers the event, each time a connection-state or
		 * self-participant event finds the helper active and connected.
		 */
		void onMuteNotificationsRequired();

    }
    
    private class IllegalConferenceHelperStateException extends IllegalHelperStateException {
        /**
         * The message carries the state at the moment of the failed check.
         */
        public IllegalConferenceHelperStateException( ConferenceHelperState state ) {
            super( "Illegal state of ConferenceHelper object: state="+state );
        }
    }

    public ConferenceHelper( Conference conference, Handler handler ) {
    	
        mConference  = conference;
        mHandler     = handler;
		// The conference is not touched here; listener registration and conference initialization
		// wait for initialize.
		setState(ConferenceHelperState.CH_STATE_NOT_INITIALIZED);
    }
    
    /**
     * The state is set to initialized before addEventListener and initialize run, so events the
     * conference raises during its own initialize pass the handlers' isInitialized check instead
     * of being logged as errors. If either call throws, the finally block reverts the state and
     * the exception propagates. Calling this while already initialized throws.
     */
    public synchronized void initialize( ConferenceHelperCallback callback ) throws IllegalHelperStateException, GeneralException {
    	
    	LOG.trace( "initialize()" );
		
		if ( isInitialized() == true ) {
			throw new IllegalConferenceHelperStateException( getState() );
		}
		
		mCallback = callback;
		
		// The cached values are reset so that a helper re-initialized after terminate starts out
		// not active and with no participant.
		mDVConferenceConnectionState = DVConferenceConnectionState.DVCCS_Invalid;
		mDVParticipantState          = DVParticipantState.DVPS_Undefined;
		mParticipant                 = null;

		setState(ConferenceHelperState.CH_STATE_INITIALIZED);
		// Stays false if addEventListener or initialize throws, which is how the finally block
		// detects failure.
		boolean initialized = false;
		try {
			mConference.addEventListener( this );
			mConference.initialize();
			initialized = true;
		} finally {
			if ( initialized == false ) {
				setState(ConferenceHelperState.CH_STATE_NOT_INITIALIZED);
			}
		}
    }
    
    /**
     * Only removes the listener and clears the state; the cached states and participant remain
     * until the next initialize resets them. It throws if the helper is not initialized.
     */
    public synchronized void terminate() throws IllegalHelperStateException, GeneralException {
    	
    	LOG.trace( "remove()" );
	   	
		if ( isInitialized() == false ) {
			throw new IllegalConferenceHelperStateException( getState() );
		}
		
		mConference.removeEventListener( this );
		
		setState(ConferenceHelperState.CH_STATE_NOT_INITIALIZED);
    }

    /**
     * test if helper is initialized
     */
    public boolean isInitialized() {
    	return this.getState() == ConferenceHelperState.CH_STATE_INITIALIZED;
    }

    /**
     * Returns true only if the helper is initialized, the connection state is DVCCS_Active and the
     * participant state is DVPS_Connected. For example, DVCCS_Active with DVPS_Undefined gives
     * false. The method is not synchronized, so the event handlers can call it while a
     * synchronized method is running.
     */
    public boolean isActiveAndConnected() {

    	boolean active = false;
    	
        LOG.trace( "isActiveAndConnected()" );

		if ( isInitialized() == true ) {
			mConferencePropertiesLock.lock();
			try {
				if (    translateIsActive   ( mDVConferenceConnectionState ) == true  &&
					    translateIsConnected( mDVParticipantState          ) == true ) {
					active = true;
				}
			} finally {
				mConferencePropertiesLock.unlock();
			}
		}
		return active;
    	
    }
    
    /**
     * Returns the cached reference, which is null before any self-participant event.
     */
    private Participant getParticipant() {
    	
    	mConferencePropertiesLock.lock();
    	try {
    		return mParticipant;
    	} finally {
    		mConferencePropertiesLock.unlock();
    	}
    	
    }
    
	private static boolean translateIsActive( DVConferenceConnectionState dvConferenceConnectionState ) {
        return dvConferenceConnectionState == DVConferenceConnectionState.DVCCS_Active;
    }

	private static boolean translateIsConnected( DVParticipantState dvParticipantState ) {
        return dvParticipantState == DVParticipantState.DVPS_Connected;
    }
	
    /**
     * notify the local participant's mic and/or video mute state
     */
    public synchronized void muteNotification( boolean isAudioMuted, boolean isVideoMuted ) throws IllegalHelperStateException, GeneralException {
    	
    	LOG.info( "muteNotification: isAudioMuted="+isAudioMuted+", isVideoMuted="+isVideoMuted );
		if ( isInitialized() == false ) {
			throw new IllegalConferenceHelperStateException( getState() );
		}
		Participant participant = getParticipant();
		if ( participant != null ) {
			if ( isActiveAndConnected() == true ) {
				participant.muteNotification( isAudioMuted, isVideoMuted );
			}
		}
    }

    /**
     * click notification
     */
    public synchronized void onLayoutLongClick( int x, int y, int width, int height ) throws IllegalHelperStateException {
    	
    	LOG.info( "onLayoutLongClick: x="+x+", y="+y+", w="+width+", h="+height );
	   	
		if ( isInitialized() == false ) {
			throw new IllegalConferenceHelperStateException( getState() );
		}

		if ( isActiveAndConnected() == true ) {
			getParticipant().click( x, y, width, height );
		}
		
    }
    
    /********************************************************************************
     * Conference Event Listener methods
     ********************************************************************************/ 

    /**
     * retrieve conference listener activity
     */
    @Override
    public Activity getListenerActivity() {
        return null; 
    }

    /**
     * retrieve conference listener handler
     */
    @Override
    public Handler getListenerHandler() {
        // The only listener context supplied; the activity and view getters return null.
        return mHandler; 
    }
    
    /**
     * retrieve conference listener view
     */
    @Override
    public View getListenerView() {
        return null; 
    }

    /**
     * handle a new conference's connection state 
     */
    @Override
    public void onNewConferenceConnectionState( Conference conference, 
    		                                    DVConferenceConnectionState dvConferenceConnectionState, 
                                                DVConferenceConnectionReasonCode dvConferenceConnectionReasonCode ) {
    	LOG.info( "onNewConferenceConnectionState " + "ConnectionState: " + dvConferenceConnectionState + " ConnectionReasonCode: " + dvConferenceConnectionReasonCode);
        
		// The state is stored before the initialization check, so it is cached even if the event
		// arrives while the helper is uninitialized.
		mConferencePropertiesLock.lock();
		try {
			mDVConferenceConnectionState = dvConferenceConnectionState;
		} finally {
			mConferencePropertiesLock.unlock();
		}
	   	
		if ( isInitialized() == false ) {
			LOG.error( "ConfH.onNewConferenceConnectionState(): helper not initialized" );
		} else {
			// For example, if a self event has already stored DVPS_Connected, a new state of
			// DVCCS_Active fires the callback, while any other connection state fires nothing.
			if ( isActiveAndConnected() == true ) {
				mCallback.onMuteNotificationsRequired();
			}
		}
    }
    
    /**
     * handle a new participant's state
     */
    @Override
    public void onParticipantStateChanged( Conference conference, 
                                           Participant participant, 
                                           DVParticipantState dvParticipantState, 
                                           DVParticipantReasonCode dvParticipantReasonCode ) {
        
		// Events for participants other than the local one pass these checks but change nothing.
		if ( isInitialized() == false ) {
			LOG.error( "ConfH.onParticipantStateChanged(): helper not initialized" );
		} else if ( participant == null ) {
				LOG.error( "ConfH.onParticipantStateChanged(): received participant=null" );
        } else {
		
			boolean isSelf;
            try {
	            isSelf = participant.getIsSelf();
	        }
	        catch ( GeneralException e ) {
	            LOG.error( "ConfH.onParticipantStateChanged(): " + e.getMessage() );
	            return;
	        }
	    	LOG.info( "onParticipantStateChanged " + "isSelf: " + isSelf + " dvParticipantState: " + dvParticipantState+ " dvParticipantReasonCode: " + dvParticipantReasonCode );
	    	
			if ( isSelf == true ) {
			
				// The state and the participant are written together, so a reader never sees a
				// connected state paired with an older participant.
				mConferencePropertiesLock.lock();
				try {
					mDVParticipantState = dvParticipantState;
					mParticipant        = participant;
				} finally {
					mConferencePropertiesLock.unlock();
				}

				// Fires again on every self event that leaves both states active and connected,
				// including repeated DVPS_Connected events.
				if ( isActiveAndConnected() == true ) {
					mCallback.onMuteNotificationsRequired();
				}
			
	        }
	        
        }
    }
    
    /**
     * handle a new conference control state 
     */
    @Override
    public void onConferenceLockChanged( Conference conference, 
                                         boolean value, 
                                         DVConferenceControlReasonCode dvConferenceControlReasonCode ) {
    	
    // NOT USED
    }
    
    /**
     * handle a new conference control state 
     */
    @Override
    public void onMuteAllChanged( Conference conference, 
                                  boolean value, 
                                  DVConferenceControlReasonCode dvConferenceControlReasonCode ) {

    // NOT USED
    }
    
    /**
     * handle a new participant's video broadcast state
     */
    @Override
    public void onParticipantVideoBroadcastStateChanged( Conference conference,
                                                         Participant participant,
                                                         DVParticipantVideoBroadcastState dvParticipantVideoBroadcastState,
                                                         DVParticipantReasonCode dvParticipantReasonCode ) {
        
    // NOT USED
    }

    /**
     * handle a new participant's self video visibility state
     */
    @Override
    public void onParticipantSelfVideoVisibilityChanged(
    		                                   Conference conference,
                                               Participant participant,
                                               DVParticipantSelfVideoVisibility dvParticipantSelfVideoVisibility,
                                               DVParticipantReasonCode dvParticipantReasonCode ) {
        
    // NOT USED
    }

    /**
     * handle a new participant's video layout
     */
    @Override
    public void onParticipantVideoLayoutChanged(Conference conference,
                                                Participant participant,
                                                String layoutTxt, 
                                                DVParticipantReasonCode dvParticipantReasonCode ) {

    // NOT USED
    }

    /**
     * handle a participant's media state
     */
    @Override
    public void onParticipantMediaStateChanged( Conference conference, 
                                                Participant participant, 
                                                DVParticipantMediaState dvParticipantMediaState,
                                                DVParticipantReasonCode dvParticipantReasonCode ) {
    // NOT USED
    }
    
    /**
     * handle a new participant leaving the conference
     */
    @Override
    public void onParticipantLeaveConference( Conference conference, Participant participant ) {
    	
    // NOT USED
    }
    
    /********************************************************************************
     * Conference Event Listener methods end
     ********************************************************************************/

	private ConferenceHelperState getState() {
		// Locking here and in setState keeps reads from the unsynchronized event handlers
		// consistent with writes made by initialize and terminate.
		mConferenceHelperStateLock.lock();
		try {
			return mConferenceHelperState;
		} finally {
			mConferenceHelperStateLock.unlock();
		}
	}
	
	private void setState( ConferenceHelperState conferenceHelperState ) {
		mConferenceHelperStateLock.lock();
		try {
			mConferenceHelperState = conferenceHelperState;
		} finally {
			mConferenceHelperStateLock.unlock();
		}
	}

}
