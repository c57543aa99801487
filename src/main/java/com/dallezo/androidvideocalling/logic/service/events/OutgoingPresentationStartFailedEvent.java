/*
 * Reports that starting an outgoing presentation failed, carrying one of two error codes: load
 * failure or out of memory.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class OutgoingPresentationStartFailedEvent extends ServiceEvent {
	public OutgoingPresentationStartFailedEvent(ErrorCode errorCode) {
		super();
		mErrorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return mErrorCode;
	}

	private ErrorCode mErrorCode;

	public enum ErrorCode {
		ERROR_CODE_LOAD_FAILED, ERROR_CODE_OUT_OF_MEMORY
	}

}
