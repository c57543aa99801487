/*
 * Gives each H.323 registration reason a fixed int code equal to its ordinal, with
 * DVH_RegistrationSuccessful as 0 and the other reasons after it. It lists the names for a
 * ListPreference, whose stored value is the constant name.
 */
package com.dallezo.mediaengine;

public enum DVH323RegistrationReasonCode {
    DVH_RegistrationSuccessful(0),
    DVH_UnregisteredLocally(1),
    DVH_UnregisteredByGatekeeper(2),
    DVH_GatekeeperLostRegistration(3),
    DVH_InvalidListener(4),
    DVH_DuplicateAlias(5),
    DVH_SecurityDenied(6),
    DVH_TransportError(7);

    private int value;
    private DVH323RegistrationReasonCode(int val) {this.value = val;}
    public int GetValue() {return value;}
    public static DVH323RegistrationReasonCode GetObjectByName(String name){
        // A name taken from getEntitiesNames always resolves, since that list holds exactly the
        // declared names; any other string throws IllegalArgumentException.
        return DVH323RegistrationReasonCode.valueOf(DVH_RegistrationSuccessful.getDeclaringClass(), name);
    }
	public static void FillListPreference(android.preference.ListPreference listPref){
		String[] arr = getEntitiesNames();
		listPref.setEntries(arr);
		listPref.setEntryValues(arr);
	}
	public static String[] getEntitiesNames(){
		String[] arrRes = new String[DVH_TransportError.ordinal() + 1];
		int index = 0;
        arrRes[index++] = "DVH_RegistrationSuccessful";
        arrRes[index++] = "DVH_UnregisteredLocally";
        arrRes[index++] = "DVH_UnregisteredByGatekeeper";
        arrRes[index++] = "DVH_GatekeeperLostRegistration";
        arrRes[index++] = "DVH_InvalidListener";
        arrRes[index++] = "DVH_DuplicateAlias";
        arrRes[index++] = "DVH_SecurityDenied";
        arrRes[index++] = "DVH_TransportError";
		return arrRes;
	}
}
