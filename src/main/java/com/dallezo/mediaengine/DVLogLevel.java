/*
 * Defines eight log levels whose int codes rise in declaration order, from DVLL_Fatal at 0 to
 * DVLL_Trace at 7, and lists their names for a ListPreference. A stored name comes back through
 * GetObjectByName.
 */
package com.dallezo.mediaengine;

public enum DVLogLevel {
    DVLL_Fatal(0),
    DVLL_Critical(1),
    DVLL_Error(2),
    DVLL_Warn(3),
    DVLL_Notice(4),
    DVLL_Info(5),
    DVLL_Debug(6),
    DVLL_Trace(7);

    private int value;
    private DVLogLevel(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVLogLevel GetObjectByName(String name){
        // A stored preference such as "DVLL_Warn" resolves to DVLL_Warn, whose GetValue is 3; an
        // unknown name throws IllegalArgumentException.
        return DVLogLevel.valueOf(DVLL_Fatal.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		String[] arrRes = new String[DVLL_Trace.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVLL_Fatal";
        arrRes[index++] = "DVLL_Critical";
        arrRes[index++] = "DVLL_Error";
        arrRes[index++] = "DVLL_Warn";
        arrRes[index++] = "DVLL_Notice";
        arrRes[index++] = "DVLL_Info";
        arrRes[index++] = "DVLL_Debug";
        arrRes[index++] = "DVLL_Trace";
		return arrRes;
	}
}
