/*
 * Gives mailbox states fixed int codes equal to their ordinals and supplies the names to a
 * ListPreference; GetObjectByName maps a saved name back to its constant.
 */
package com.dallezo.mediaengine;

public enum DVMailboxState {
    DVMBS_Active(0),
    DVMBS_Subscribing(1),
    DVMBS_SubscriptionFailed(2),
    DVMBS_Inactive(3);

    private int value;
    private DVMailboxState(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVMailboxState GetObjectByName(String name){
        return DVMailboxState.valueOf(DVMBS_Active.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// DVMBS_Inactive is last with ordinal 3, so the array holds four names in declaration
		// order.
		String[] arrRes = new String[DVMBS_Inactive.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVMBS_Active";
        arrRes[index++] = "DVMBS_Subscribing";
        arrRes[index++] = "DVMBS_SubscriptionFailed";
        arrRes[index++] = "DVMBS_Inactive";
		return arrRes;
	}
}
