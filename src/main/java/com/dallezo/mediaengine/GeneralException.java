/*
 * Unchecked exception carrying a message; callers need not declare it.
 */
package com.dallezo.mediaengine;

/**
 * Exception.
 */
public class GeneralException extends RuntimeException {
    public GeneralException(String message) {
        super(message);
    }
}
