/*
 * Maps each SIP registration state to a fixed integer code and exposes its constant names, which
 * FillListPreference loads into an Android ListPreference as both labels and stored values.
 * GetObjectByName turns a stored name back into a constant, so a preference value round-trips
 * through name() and valueOf.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPRegistrationState {
    /**
     *  Registration with the SIP Server is disabled.
     */
    DV_RegistrationDisabled(0),

    /**
     *  Not registered.
     */
    DV_NotRegistered(1),

    /**
     *  An attempt to register with the SIP Server has been initiated.
     */
    DV_Registering(2),

    /**
     *  Registered.
     */
    DV_Registered(3);

    private int value;

    DVSIPRegistrationState(int val) {
        this.value = val;
    }

    public int GetValue() {
        return value;
    }

    public static DVSIPRegistrationState GetObjectByName(String name) {
        return Enum.valueOf(DVSIPRegistrationState.DV_RegistrationDisabled.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    /**
     * Fills a four-slot array in declaration order; adding a constant means growing the array and
     * adding a line here, or the new name is left out of the preference.
     */
    public static String[] getEntitiesNames() {
        int i = 0;
        String[] names = new String[4];
        names[i++] = DV_RegistrationDisabled.name();
        names[i++] = DV_NotRegistered.name();
        names[i++] = DV_Registering.name();
        names[i++] = DV_Registered.name();
        return names;
    }
}
