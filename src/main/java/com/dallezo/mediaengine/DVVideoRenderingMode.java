/*
 * Lists the preferred video rendering modes with integer codes 0 to 2 and exposes their names for
 * a ListPreference and for lookup by name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVVideoRenderingMode {
    /**
     *  Prefer VMR7
     */
    DVRM_PreferVMR7(0),

    /**
     *  Prefer VMR9
     */
    DVRM_PreferVMR9(1),

    /**
     *  Prefer EVR
     */
    DVRM_PreferEVR(2);

    private int value;

    DVVideoRenderingMode(int val) {
        this.value = val;
    }

    public int GetValue() {
        return value;
    }

    public static DVVideoRenderingMode GetObjectByName(String name) {
        return Enum.valueOf(DVVideoRenderingMode.DVRM_PreferVMR7.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    public static String[] getEntitiesNames() {
        int i = 0;
        // The array size must match the number of constants; with three constants the indices 0 to
        // 2 are filled in declaration order.
        String[] names = new String[3];
        names[i++] = DVRM_PreferVMR7.name();
        names[i++] = DVRM_PreferVMR9.name();
        names[i++] = DVRM_PreferEVR.name();
        return names;
    }

}
