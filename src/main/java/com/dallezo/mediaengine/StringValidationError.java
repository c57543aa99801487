/*
 * Adds string value, offset, maximum length and non-empty rule to ValidationError.
 */
package com.dallezo.mediaengine;

public interface StringValidationError extends ValidationError {

  public String getValue();
  public int getOffset();
  public int getMaxLength();
  public boolean getMustBeNonEmpty();
}
