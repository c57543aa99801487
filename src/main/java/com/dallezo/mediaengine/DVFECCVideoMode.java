/*
 * Holds three video modes with fixed int codes and feeds their constant names to a ListPreference;
 * GetObjectByName reads a stored name back.
 */
package com.dallezo.mediaengine;

public enum DVFECCVideoMode {
    DVFECC_VIDEOMODE_MV(0),
    DVFECC_VIDEOMODE_NRSI(2),
    DVFECC_VIDEOMODE_DRSI(3);

    private int value;
    private DVFECCVideoMode(int val) {this.value = val;}
    /**
     * The codes skip 1, so value and ordinal differ: DVFECC_VIDEOMODE_NRSI is ordinal 1 but
     * returns 2.
     */
    public int GetValue() {return value;}
    public static DVFECCVideoMode GetObjectByName(String name){
        return DVFECCVideoMode.valueOf(DVFECC_VIDEOMODE_MV.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		String[] arrRes = new String[DVFECC_VIDEOMODE_DRSI.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVFECC_VIDEOMODE_MV";
        arrRes[index++] = "DVFECC_VIDEOMODE_NRSI";
        arrRes[index++] = "DVFECC_VIDEOMODE_DRSI";
		return arrRes;
	}
}
