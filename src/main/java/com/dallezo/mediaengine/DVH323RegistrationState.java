/*
 * Holds four registration states with int codes 0 to 3 equal to their ordinals. The names go to a
 * ListPreference as both labels and stored values, and GetObjectByName reads a stored one back.
 */
package com.dallezo.mediaengine;

public enum DVH323RegistrationState {
    DVHR_Disabled(0),
    DVHR_NotRegistered(1),
    DVHR_Registering(2),
    DVHR_Registered(3);

    private int value;
    private DVH323RegistrationState(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVH323RegistrationState GetObjectByName(String name){
        return DVH323RegistrationState.valueOf(DVHR_Disabled.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// DVHR_Registered's ordinal 3 gives four slots, and the writes below follow declaration
		// order.
		String[] arrRes = new String[DVHR_Registered.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVHR_Disabled";
        arrRes[index++] = "DVHR_NotRegistered";
        arrRes[index++] = "DVHR_Registering";
        arrRes[index++] = "DVHR_Registered";
		return arrRes;
	}
}
