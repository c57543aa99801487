/*
 * Lists the HTTP proxy modes with int codes matching their ordinals and offers the names to a
 * ListPreference, resolving a stored name through GetObjectByName.
 */
package com.dallezo.mediaengine;

public enum DVHTTPProxyMode {
    DV_None(0),
    DV_AutoDetect(1),
    DV_Address(2),
    DV_Script(3);

    private int value;
    private DVHTTPProxyMode(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVHTTPProxyMode GetObjectByName(String name){
        return DVHTTPProxyMode.valueOf(DV_None.getDeclaringClass(), name);
    }
	/**
	 * Entries and entry values get the same array, so the user sees and the preference persists a
	 * raw name such as "DV_AutoDetect".
	 */
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		String[] arrRes = new String[DV_Script.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DV_None";
        arrRes[index++] = "DV_AutoDetect";
        arrRes[index++] = "DV_Address";
        arrRes[index++] = "DV_Script";
		return arrRes;
	}
}
