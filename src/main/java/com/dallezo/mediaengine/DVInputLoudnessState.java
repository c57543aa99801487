/*
 * Names input loudness states, from idle through clipping to low, with int codes equal to their
 * ordinals, and exposes those names for a ListPreference.
 */
package com.dallezo.mediaengine;

public enum DVInputLoudnessState {
    DVIL_Idle(0),
    DVIL_HighClipping(1),
    DVIL_High(2),
    DVIL_Normal(3),
    DVIL_Low(4);

    private int value;
    private DVInputLoudnessState(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVInputLoudnessState GetObjectByName(String name){
        return DVInputLoudnessState.valueOf(DVIL_Idle.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// The length comes from DVIL_Low, ordinal 4, so there are five slots; index runs 0 to 4
		// and ends equal to the array length.
		String[] arrRes = new String[DVIL_Low.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVIL_Idle";
        arrRes[index++] = "DVIL_HighClipping";
        arrRes[index++] = "DVIL_High";
        arrRes[index++] = "DVIL_Normal";
        arrRes[index++] = "DVIL_Low";
		return arrRes;
	}
}
