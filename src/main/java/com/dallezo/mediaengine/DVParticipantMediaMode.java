/*
 * Lists five participant media modes coded 0 to 4, with audio-only at 1, video-only at 2 and both
 * at 3. The constant names go to an Android list preference as both labels and values.
 * GetObjectByName converts a stored name back to the constant, and GetValue gives its numeric
 * code.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVParticipantMediaMode
{
	DVPMM_Undefined(0),
	DVPMM_AudioOnly(1),
	DVPMM_VideoOnly(2),
	DVPMM_AudioVideo(3),
	DVPMM_NonAV(4);

    private int value;
    DVParticipantMediaMode( int value ) { this.value = value; }
    public int GetValue()
    {
    	return value;
    }
    
	public static DVParticipantMediaMode GetObjectByName(String name)
	{
		// The name must exactly match a declared constant, or IllegalArgumentException is thrown.
		return DVParticipantMediaMode.valueOf(DVPMM_Undefined.getDeclaringClass(),name);
	}

	public static void FillListPreference(ListPreference lstPref)
	{
		String[] entries = getEntitiesNames();
		lstPref.setEntries(entries);
		lstPref.setEntryValues(entries);
	}

    public static String[] getEntitiesNames()
    {
		// The length of five must be raised along with any new mode.
		String names[] = new String[5];
		
		int index=0;

		names[index++] = DVPMM_Undefined.toString();
		names[index++] = DVPMM_AudioOnly.toString();
		names[index++] = DVPMM_VideoOnly.toString();
		names[index++] = DVPMM_AudioVideo.toString();
		names[index++] = DVPMM_NonAV.toString();
		
		return names;
    }

};
