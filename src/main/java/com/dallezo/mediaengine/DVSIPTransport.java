/*
 * Lists the SIP transport choices, TCP, UDP, both or none, each with a fixed integer code returned
 * by GetValue. The names feed an Android ListPreference and are read back with GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPTransport {
    /**
     *  Both TCP and UDP.
     */
    DVSIPT_Both(0),

    /**
     *  TCP only.
     */
    DVSIPT_TCP(1),

    /**
     *  UDP only.
     */
    DVSIPT_UDP(2),

    /**
     *  No transport.
     */
    DVSIPT_None(3);

    private int value;

    DVSIPTransport(int val) {
        this.value = val;
    }

    public int GetValue() {
        return value;
    }

    public static DVSIPTransport GetObjectByName(String name) {
        return Enum.valueOf(DVSIPTransport.DVSIPT_Both.getDeclaringClass(), name);
    }

    /**
     * Entries and entry values are the same name strings, so the preference stores a constant name
     * that GetObjectByName can turn back into a DVSIPTransport.
     */
    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    public static String[] getEntitiesNames() {
        int i = 0;
        String[] names = new String[4];
        names[i++] = DVSIPT_Both
                .name();
        names[i++] = DVSIPT_TCP
                .name();
        names[i++] = DVSIPT_UDP
                .name();
        names[i++] = DVSIPT_None
                .name();
        return names;
    }

}
