package com.dallezo.mediaengine;

/**
 * This is the interface for the base validation error; each error type extends it
 * with its own specific information.
 * @see ValidationErrors
 */
public interface ValidationError extends MediaEngineObject {
  /**
   * Identifies the failing parameter of the method named in ValidationErrors.
   */
  public int getParameterIndex();
  public String getParameterName();
  public DVValidationErrorCode getErrorCode();
}
