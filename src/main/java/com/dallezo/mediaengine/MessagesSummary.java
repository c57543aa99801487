/*
 * Gives counts of new and old messages, each split into regular and urgent.
 */
package com.dallezo.mediaengine;

public interface MessagesSummary extends MediaEngineObject 
{
	public int getNewRegular();
	public int getNewUrgent();
	public int getOldRegular();
	public int getOldUrgent();
}
