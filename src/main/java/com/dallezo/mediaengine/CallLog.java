package com.dallezo.mediaengine;

import java.util.Date;

/**
 * Gets reference to the collection of recently placed or received calls.
 * <p>It has no Listener so polling of call log info has to be employed.</p>
 *
 */
public interface CallLog extends MediaEngineObject
{
	/**
	 * Gets the maximum number of different entries that should exist in the call log.
	 * @return the maximum number of different entries that should exist in the call log
	 */
    int getMaxEntries();	
	
	/**
	 * Gets the current number of different entries that exist in the call log.
	 * @return the current number of different entries that exist in the call log
	 */
    int getEntries();	
	
	/**
	 * Gets the number of outgoing calls in the saved call log.
	 * @return the number of outgoing calls in the saved call log
	 */
    int getOutboundCalls();	
	
	/**
	 * Gets the number of incoming calls in the saved call log.
	 * @return the number of incoming calls in the saved call log
	 */
    int getInboundCalls();	
	
	/**
	 * Gets the number of missed calls in the saved call log.
	 * @return the number of missed calls in the saved call log
	 */
    int getMissedCalls();	
	
	/**
	 * Gets the maximum number of days entries should exist in the call log.
	 * @return the maximum number of days entries should exist in the call log
	 */
    int getMaxAge();	
	
	/**
	 * Gets the date of the oldest call in the the call log.
	 * @return the date of the oldest call in the the call log
	 */
    Date getOldestEntryDate();	
	
	/**
	 * Gets the date of the newest call in the the call log.
	 * @return the date of the newest call in the the call log
	 */
    Date getNewestEntryDate();	
	
	/**
	 * Sets parameters that limit call log length.
	 */
    void set( Integer maxEntries, Integer maxAge );		
	
	/**
	 * Removes the call log entries that exceeds the maximum age setting.
	 */
	void purge();	
	
	 /**
	 * Gets an array of call log entries.
	 * @param filter
	 * @param sortOrder
	 * @return an array of call log entries
	 */
	CallInfo [] query (DVCallLogFilter filter, DVCallLogSortOrder sortOrder );		
}
