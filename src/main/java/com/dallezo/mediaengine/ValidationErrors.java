/*
 * Groups ValidationError entries for one named, numbered interface method, read by index beside
 * numValidationErrors().
 */
package com.dallezo.mediaengine;

public interface ValidationErrors extends MediaEngineObject {

  public String getInterfaceName();
  public String getInterfaceID();
  public String getMethodName();
  public int getMethodID();
  public int numValidationErrors();
  public ValidationError getValidationErrorByIndex(int index);
}
