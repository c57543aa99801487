package com.dallezo.mediaengine;

/**
 * Thrown when method is invoked on already-released object.
 */

public class AlreadyReleased extends RuntimeException {
}
