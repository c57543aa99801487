package com.dallezo.androidvideocalling.logic.service.exceptions;

/**
 * This exception is thrown whenever the video calling core could not be
 * initialized properly.
 * 
 */
@SuppressWarnings("serial")
public class VideoCallingInitializationException extends Exception {
	/**
	 * Empty constructor
	 */
	public VideoCallingInitializationException() {
		// The message is left null with this constructor.
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            Exception message
	 */
	public VideoCallingInitializationException(String message) {
		// The message is passed unchanged to the Exception base class.
		super(message);
	}
}
