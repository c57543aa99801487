/*
 * Lists the secure transport choices for SIP with fixed integer codes 0 to 2, and offers
 * name-based helpers: names for a ListPreference and lookup by name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPSecureTransport {
    /**
     *  The specified secure transport is not to be used.
     */
    DVSIPST_Disabled(0),

    /**
     *  Specifies that TLSv1.0 shall be used.
     */
    DVSIPST_TLSv10(1),

    /**
     *  Specifies that SSLv23 shall be used.
     */
    DVSIPST_SSLv23(2);

    private int value;

    DVSIPSecureTransport(int val) {
        this.value = val;
    }

    public int GetValue() {
        return value;
    }

    public static DVSIPSecureTransport GetObjectByName(String name) {
        // Enum.valueOf matches the exact constant name, so a stored value "DVSIPST_TLSv10" gives
        // that constant; an unknown name throws IllegalArgumentException and null throws
        // NullPointerException.
        return Enum.valueOf(DVSIPSecureTransport.DVSIPST_Disabled.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    public static String[] getEntitiesNames() {
        int i = 0;
        String[] names = new String[3];
        names[i++] = DVSIPST_Disabled.name();
        names[i++] = DVSIPST_TLSv10.name();
        names[i++] = DVSIPST_SSLv23.name();
        return names;
    }

}
