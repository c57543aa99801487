/*
 * Gives four signaling modes fixed int codes equal to their ordinals and lists their names for a
 * ListPreference; GetObjectByName maps a stored name back.
 */
package com.dallezo.mediaengine;

public enum DVFirewallTraversalSignalingMode {
    DVFTS_Tunneled(0),
    DVFTS_UDP(1),
    DVFTS_TCP(2),
    DVFTS_Auto(3);

    private int value;
    private DVFirewallTraversalSignalingMode(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVFirewallTraversalSignalingMode GetObjectByName(String name){
        return DVFirewallTraversalSignalingMode.valueOf(DVFTS_Tunneled.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// DVFTS_Auto is last with ordinal 3, giving four slots, so a constant added after it needs
		// both this size and a matching name line.
		String[] arrRes = new String[DVFTS_Auto.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVFTS_Tunneled";
        arrRes[index++] = "DVFTS_UDP";
        arrRes[index++] = "DVFTS_TCP";
        arrRes[index++] = "DVFTS_Auto";
		return arrRes;
	}
}
