package com.dallezo.androidvideocalling.logic.service.exceptions;

/**
 * This exception is thrown when bad SIP url has been provided
 * 
 */
@SuppressWarnings("serial")
public class BadSipUriException extends Exception {
	/**
	 * Falls back to a fixed default message when none is given.
	 */
	public BadSipUriException() {
		this("Bad connection string was provided.");
	}

	public BadSipUriException(String message) {
		super(message);
	}
}
