package com.dallezo.androidvideocalling.logic.service.exceptions;

/**
 * This exception is thrown whenever a controller has detected an illegal state
 *  
 */
@SuppressWarnings("serial")
public class IllegalControllerStateException extends Exception {
	/**
	 * Uses a generic default message when none is given.
	 */
	public IllegalControllerStateException() {
		this("Illegal state of object.");
	}

	public IllegalControllerStateException(String msg) {
		super(msg);
	}
}
