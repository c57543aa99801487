/*
 * Classifies firewall types, such as blocked UDP or several NAT kinds, with int codes 0 through 7
 * that match the ordinals, and supplies the names to a ListPreference.
 */
package com.dallezo.mediaengine;

public enum DVFirewallType {
    DV_UDPBlocked(0),
    DV_OpenInternet(1),
    DV_SymmetricUdpFirewall(2),
    DV_FullConeNat(3),
    DV_SymmetricNat(4),
    DV_RestrictedNat(5),
    DV_PortRestrictedNat(6),
    DV_Unknown(7);

    private int value;
    private DVFirewallType(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVFirewallType GetObjectByName(String name){
        return DVFirewallType.valueOf(DV_UDPBlocked.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// DV_Unknown is declared last here, not first, so it sets the length at ordinal 7 + 1 = 8
		// slots, and its name must stay the final write below.
		String[] arrRes = new String[DV_Unknown.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DV_UDPBlocked";
        arrRes[index++] = "DV_OpenInternet";
        arrRes[index++] = "DV_SymmetricUdpFirewall";
        arrRes[index++] = "DV_FullConeNat";
        arrRes[index++] = "DV_SymmetricNat";
        arrRes[index++] = "DV_RestrictedNat";
        arrRes[index++] = "DV_PortRestrictedNat";
        arrRes[index++] = "DV_Unknown";
		return arrRes;
	}
}
