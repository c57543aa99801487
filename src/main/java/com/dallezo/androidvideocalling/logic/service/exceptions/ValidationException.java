/*
 * Checked exception for failed validation; the no-argument constructor supplies a default message.
 */
package com.dallezo.androidvideocalling.logic.service.exceptions;

@SuppressWarnings("serial")
public class ValidationException extends Exception {
	public ValidationException() {
		this("Validation Exception");
	}

	public ValidationException(String message) {
		super(message);
	}
}
