/*
 * Base interface of the engine objects, each of which offers release().
 */
package com.dallezo.mediaengine;

public interface MediaEngineObject 
{
	public void release();
}
