package com.dallezo.androidvideocalling.ui.activities;

/**
 * Implemented by activities that get notified when a section is attached.
 * The 'section' parameter identifies the attached section.
 * 
 */
public interface AttachableActivity {
	/**
	 * The section string is passed as given; its format depends on the caller.
	 */
	public void onSectionAttached(String section);
}
