/*
 * Pairs each camera-control command with a fixed int code and lists the constant names for a
 * ListPreference, whose entries and stored values are the same names.
 */
package com.dallezo.mediaengine;

public enum DVFECCCommand {
    DVFECC_PANRIGHT(0xc0),
    DVFECC_PANLEFT(0x80),
    DVFECC_TILTUP(0x30),
    DVFECC_TILTDOWN(0x20),
    DVFECC_ZOOMIN(0x0c),
    DVFECC_ZOOMOUT(0x08),
    DVFECC_FOCUSIN(0x03),
    DVFECC_FOCUSOUT(0x02);

    private int value;
    private DVFECCCommand(int val) {this.value = val;}
    /**
     * Returns the declared code, not the ordinal: DVFECC_ZOOMIN has ordinal 4 but returns 0x0c,
     * which is 12.
     */
    public int GetValue() {return value;}
    public static DVFECCCommand GetObjectByName(String name){
        // Enum.valueOf throws IllegalArgumentException when no constant has exactly this name, and
        // NullPointerException for null.
        return DVFECCCommand.valueOf(DVFECC_PANRIGHT.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		String[] arrRes = new String[DVFECC_FOCUSOUT.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVFECC_PANRIGHT";
        arrRes[index++] = "DVFECC_PANLEFT";
        arrRes[index++] = "DVFECC_TILTUP";
        arrRes[index++] = "DVFECC_TILTDOWN";
        arrRes[index++] = "DVFECC_ZOOMIN";
        arrRes[index++] = "DVFECC_ZOOMOUT";
        arrRes[index++] = "DVFECC_FOCUSIN";
        arrRes[index++] = "DVFECC_FOCUSOUT";
		return arrRes;
	}
}
