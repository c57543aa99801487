/*
 * A checked exception thrown when a helper is used in the wrong lifecycle state, with a generic
 * default message.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.exceptions;

public class IllegalHelperStateException extends Exception {

    public IllegalHelperStateException() {
        this("Illegal state of Helper object.");
    }

    public IllegalHelperStateException(String msg) {

        super(msg);
    }
}
