/*
 * Maps each device type to a fixed int code through GetValue and exposes the constant names to an
 * Android ListPreference. The stored preference string is a constant name, which GetObjectByName
 * turns back into the constant.
 */
package com.dallezo.mediaengine;

public enum DVDeviceType {
    DVDT_Unknown(0),
    DVDT_VideoCapture(1),
    DVDT_AudioCapture(2),
    DVDT_AudioRender(3),
    DVDT_RingingDevice(4),
    DVDT_HumanInterface(5),
    DVDT_Composite(6);

    private int value;
    private DVDeviceType(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVDeviceType GetObjectByName(String name){
        return DVDeviceType.valueOf(DVDT_Unknown.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// The size comes from the last constant's ordinal, 6 + 1 = 7 slots, so the writes below
		// must stay in declaration order.
		String[] arrRes = new String[DVDT_Composite.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVDT_Unknown";
        arrRes[index++] = "DVDT_VideoCapture";
        arrRes[index++] = "DVDT_AudioCapture";
        arrRes[index++] = "DVDT_AudioRender";
        arrRes[index++] = "DVDT_RingingDevice";
        arrRes[index++] = "DVDT_HumanInterface";
        arrRes[index++] = "DVDT_Composite";
		return arrRes;
	}
}
