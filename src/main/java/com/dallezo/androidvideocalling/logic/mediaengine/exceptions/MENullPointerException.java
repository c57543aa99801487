/*
 * A checked exception for a media engine call that returned null where an object was needed.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.exceptions;

public class MENullPointerException extends Exception{

    public MENullPointerException() {
        this("Null pointer returned on ME method call.");
    }

    public MENullPointerException(String msg) {

        super(msg);
    }
}
