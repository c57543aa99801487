package com.dallezo.mediaengine;

/**
 * Integer validation error.
 */
public interface IntegerValidationError extends ValidationError {
    /**
     * @return the invalid value.
     */
    int getValue();

    /**
     * @return the minimum allowed value.
     */
    int getMinValue();

    /**
     * @return the maximum allowed value.
     */
    int getMaxValue();
}
