/*
 * Lists mailbox state reasons, each with an int code equal to its ordinal starting with
 * DVMBR_Undefined at 0, and exposes the names to a ListPreference.
 */
package com.dallezo.mediaengine;

public enum DVMailboxStateReason {
    DVMBR_Undefined(0),
    DVMBR_Deactivated(1),
    DVMBR_Probation(2),
    DVMBR_Rejected(3),
    DVMBR_Timeout(4),
    DVMBR_Giveup(5),
    DVMBR_Noresource(6);

    private int value;
    private DVMailboxStateReason(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVMailboxStateReason GetObjectByName(String name){
        return DVMailboxStateReason.valueOf(DVMBR_Undefined.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// DVMBR_Noresource, ordinal 6, sets seven slots, and the seven writes below fill indices 0
		// through 6 in declaration order, matching ordinal().
		String[] arrRes = new String[DVMBR_Noresource.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVMBR_Undefined";
        arrRes[index++] = "DVMBR_Deactivated";
        arrRes[index++] = "DVMBR_Probation";
        arrRes[index++] = "DVMBR_Rejected";
        arrRes[index++] = "DVMBR_Timeout";
        arrRes[index++] = "DVMBR_Giveup";
        arrRes[index++] = "DVMBR_Noresource";
		return arrRes;
	}
}
