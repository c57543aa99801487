package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Audio reception quality, codes 0 to 5 in declaration order; 0 means good reception.
 */
public enum MEAudioReceptionStatus {

    /**
     * Good reception.
     */
    MEARS_GoodReception(0),

    /**
     * No audio session.
     */
    MEARS_NoAudioSession(1),

    /**
     * Audio is being received but the audio codec does not match.
     */
    MEARS_AudioCodecMismatch(2),

    /**
     * No audio packets are being received. A firewall may be blocking them.
     */
    MEARS_IncomingPacketsBlocked(3),

    /**
     * Reception quality may be affected by a high packet loss ratio.
     */
    MEARS_HighPacketLoss(4),

    /**
     * The input audio stream is affected by interference.
     */
    MEARS_Interference(5);

    /**
     * Numeric code of the constant, fixed by its constructor argument.
     */
    private int value;

    MEAudioReceptionStatus(int val) {
        this.value = val;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Exact constant name required; anything else throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static MEAudioReceptionStatus GetObjectByName(String name) {
        return Enum.valueOf(MEAudioReceptionStatus.MEARS_GoodReception.getDeclaringClass(), name);
    }

    /**
     * Entries and values are the constant names, so a stored choice maps back through
     * GetObjectByName.
     */
    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    /**
     * Array size 6 must grow with each new constant, or the extra assignment overflows the array.
     */
    public static String[] getEntitiesNames() {
        int i = 0;
        String[] names = new String[6];
        names[i++] = MEARS_GoodReception.name();
        names[i++] = MEARS_NoAudioSession.name();
        names[i++] = MEARS_AudioCodecMismatch.name();
        names[i++] = MEARS_IncomingPacketsBlocked.name();
        names[i++] = MEARS_HighPacketLoss.name();
        names[i++] = MEARS_Interference.name();
        return names;
    }
}
