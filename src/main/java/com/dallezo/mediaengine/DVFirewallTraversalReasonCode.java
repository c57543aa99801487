/*
 * Lists reason codes for firewall traversal events, each with a fixed int code from GetValue.
 * getEntitiesNames builds the name list in declaration order, and FillListPreference gives that
 * same array to a ListPreference as both labels and stored values. A saved selection is therefore
 * a constant name, which GetObjectByName maps back to its constant.
 */
package com.dallezo.mediaengine;

public enum DVFirewallTraversalReasonCode {
    DV_Success(0),
    DV_TCPConnectionLost(1),
    DV_TCPConnectFailed(2),
    DV_TCPBindFailed(3),
    DV_KeepAliveMissing(4),
    DV_AuthDataMissing(5),
    DV_AuthReject(6),
    DV_UnexpectedAuthResp(7),
    DV_UnexpectedAuthRespProxy(8),
    DV_ProxyAuthRequested(9),
    DV_NotConnected(10),
    DV_HTTPSFailed(11),
    DV_HTTPProxyConnectFailed(12),
    DV_HTTPProxyAuthDataMissing(13),
    DV_HTTPProxyServiceUnavailable(14),
    DV_HTTPProxyBadRequest(15),
    DV_HTTPProxyMethodNotAllowed(16),
    DV_ConfigUpdated(17),
    DV_DisabledBySignalingServer(18),
    DV_SIPPortUnavailable(19),
    DV_BadServerAddress(20),
    DV_NetworkDown(21),
    DV_MissingFirewallTraversalLibrary(22),
    DV_STUNFailed(23),
    /**
     * The codes jump from 23 to 98 here, so for the last two constants GetValue and ordinal
     * differ: DV_NetworkReset has ordinal 24 and DV_FirewallDetectionComplete has ordinal 25.
     */
    DV_NetworkReset(98),
    DV_FirewallDetectionComplete(99);

    private int value;
    private DVFirewallTraversalReasonCode(int val) {this.value = val;}
    /**
     * Callers matching a numeric code must compare against this value rather than ordinal(), since
     * the two part ways after DV_STUNFailed.
     */
    public int GetValue() {return value;}
    public static DVFirewallTraversalReasonCode GetObjectByName(String name){
        return DVFirewallTraversalReasonCode.valueOf(DV_Success.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		// The length is ordinal 25 + 1 = 26, one slot per constant, not the highest code 99 + 1.
		// Each line below fills the slot matching that constant's ordinal.
		String[] arrRes = new String[DV_FirewallDetectionComplete.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DV_Success";
        arrRes[index++] = "DV_TCPConnectionLost";
        arrRes[index++] = "DV_TCPConnectFailed";
        arrRes[index++] = "DV_TCPBindFailed";
        arrRes[index++] = "DV_KeepAliveMissing";
        arrRes[index++] = "DV_AuthDataMissing";
        arrRes[index++] = "DV_AuthReject";
        arrRes[index++] = "DV_UnexpectedAuthResp";
        arrRes[index++] = "DV_UnexpectedAuthRespProxy";
        arrRes[index++] = "DV_ProxyAuthRequested";
        arrRes[index++] = "DV_NotConnected";
        arrRes[index++] = "DV_HTTPSFailed";
        arrRes[index++] = "DV_HTTPProxyConnectFailed";
        arrRes[index++] = "DV_HTTPProxyAuthDataMissing";
        arrRes[index++] = "DV_HTTPProxyServiceUnavailable";
        arrRes[index++] = "DV_HTTPProxyBadRequest";
        arrRes[index++] = "DV_HTTPProxyMethodNotAllowed";
        arrRes[index++] = "DV_ConfigUpdated";
        arrRes[index++] = "DV_DisabledBySignalingServer";
        arrRes[index++] = "DV_SIPPortUnavailable";
        arrRes[index++] = "DV_BadServerAddress";
        arrRes[index++] = "DV_NetworkDown";
        arrRes[index++] = "DV_MissingFirewallTraversalLibrary";
        arrRes[index++] = "DV_STUNFailed";
        arrRes[index++] = "DV_NetworkReset";
        arrRes[index++] = "DV_FirewallDetectionComplete";
		return arrRes;
	}
}
