/*
 * Carries the URL and display name of a call transfer target, fixed at construction and exposed
 * read-only.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class CallTransferOfferedEvent extends ServiceEvent{
	private String mTargetURL;
	private String mTargetDisplayName;

	/**
	 * Neither string is validated.
	 */
	public CallTransferOfferedEvent(String targetURL, String targetDisplayName) {
		super();
		this.mTargetURL = targetURL;
		this.mTargetDisplayName = targetDisplayName;
	}
	
	public String getTargetURL(){
		return mTargetURL;
	}
	
	public String getTargetDisplayName(){
		return mTargetDisplayName;
	}
}
