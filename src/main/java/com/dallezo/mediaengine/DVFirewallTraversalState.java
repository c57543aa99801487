/*
 * Names five firewall traversal server connection states, each with an int code equal to its
 * ordinal. It exposes those names as ListPreference entries and values, which GetObjectByName
 * resolves back.
 */
package com.dallezo.mediaengine;

public enum DVFirewallTraversalState {
    DV_NoFirewall(0),
    DV_NotConnectedToFirewallTraversalServer(1),
    DV_ConnectingToFirewallTraversalServer(2),
    DV_ConnectedToFirewallTraversalServer(3),
    DV_DisconnectingFromFirewallTraversalServer(4);

    private int value;
    private DVFirewallTraversalState(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVFirewallTraversalState GetObjectByName(String name){
        // The lookup is by exact, case-sensitive constant name; any other string makes
        // Enum.valueOf throw IllegalArgumentException.
        return DVFirewallTraversalState.valueOf(DV_NoFirewall.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		String[] arrRes = new String[DV_DisconnectingFromFirewallTraversalServer.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DV_NoFirewall";
        arrRes[index++] = "DV_NotConnectedToFirewallTraversalServer";
        arrRes[index++] = "DV_ConnectingToFirewallTraversalServer";
        arrRes[index++] = "DV_ConnectedToFirewallTraversalServer";
        arrRes[index++] = "DV_DisconnectingFromFirewallTraversalServer";
		return arrRes;
	}
}
