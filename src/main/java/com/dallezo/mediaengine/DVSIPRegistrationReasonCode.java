package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Reason a SIP registration attempt ended in its current state; each constant carries a fixed
 * numeric code, 0 to 22 with no gaps.
 */
public enum DVSIPRegistrationReasonCode {
    /**
     * All fine.
     */
    DVSR_Success(0),

    /**
     * Registration timed out.
     */
    DVSR_Timeout(1),

    /**
     * Interval too short.
     */
    DVSR_IntervalBrief(2),

    /**
     * Authentication failed, username or password is not correct.
     */
    DVSR_AuthenticationFailed(3),

    /**
     * Forbidden, contact administrator.
     */
    DVSR_Forbidden(4),

    /**
     * The AOR is invalid.
     */
    DVSR_InvalidAOR(5),

    /**
     * Incorrect SIP request.
     */
    DVSR_InvalidRequest(6),

    /**
     * SIP server cannot process the request.
     */
    DVSR_ServerError(7),

    /**
     * Expire time in response is too short.
     */
    DVSR_ShortExpireTimeResponse(8),

    /**
     * SIP Server sent incorrect response.
     */
    DVSR_InvalidServerResponse(9),

    /**
     * AOR is not set by the user.
     */
    DVSR_AORNotDefined(10),

    /**
     * Can not reach the SIP server (network down).
     */
    DVSR_NetworkDown(11),

    /**
     * Firewall traversal is not enabled on the network or is not working properly.
     */
    DVSR_FirewallTraversalDown(12),

    /**
     * Unknown reason.
     */
    DVSR_UnknownReason(13),

    /**
     * Error occurred during DNS lookup.
     */
    DVSR_DnsLookupFailure(14),

    /**
     * Address in SIP message uses an unsupported URI scheme.
     */
    DVSR_UnsupportedURIScheme(15),

    /**
     * A secure connection is not allowed.
     */
    DVSR_SecureConnectionIsNotAllowed(16),

    /**
     * The proxy connection is not secure.
     */
    DVSR_ProxyConnectionIsNotSecure(17),

    /**
     * The received message required using a secure transport and that transport has been disabled.
     */
    DVSR_SecureConnectionDisabled(18),

    /**
     * Invalid SIP settings - invalid transport type.
     */
    DVSR_InvalidTransportType(19),

    /**
     * SIP Server is not available or “busy”.
     */
    DVSR_ServiceUnavailable(20),

    /**
     * The network has been reset.
     */
    DVSR_NetworkReset(21),

    /**
     * Authentication is in progress.
     */
    DVSR_Authenticating(22);

    /**
     * Numeric code of the constant; it equals ordinal() only because the constants are declared in
     * code order.
     */
    private int value;

    DVSIPRegistrationReasonCode(int val) {
        this.value = val;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Looks a constant up by its exact declared name, such as "DVSR_Timeout"; an unknown name
     * throws IllegalArgumentException and null throws NullPointerException.
     */
    public static DVSIPRegistrationReasonCode GetObjectByName(String name) {
        return Enum.valueOf(DVSIPRegistrationReasonCode.DVSR_Success.getDeclaringClass(), name);
    }

    /**
     * Entries and entry values are both the constant names, so the stored preference value can be
     * passed straight to GetObjectByName.
     */
    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    /**
     * Names in declaration order. The array size of 23 and the list must both change when a
     * constant is added, or the new name is left out or the array overflows.
     */
    public static String[] getEntitiesNames() {
        int i = 0;
        String[] names = new String[23];
        names[i++] = DVSR_Success.name();
        names[i++] = DVSR_Timeout.name();
        names[i++] = DVSR_IntervalBrief.name();
        names[i++] = DVSR_AuthenticationFailed.name();
        names[i++] = DVSR_Forbidden.name();
        names[i++] = DVSR_InvalidAOR.name();
        names[i++] = DVSR_InvalidRequest.name();
        names[i++] = DVSR_ServerError.name();
        names[i++] = DVSR_ShortExpireTimeResponse.name();
        names[i++] = DVSR_InvalidServerResponse.name();
        names[i++] = DVSR_AORNotDefined.name();
        names[i++] = DVSR_NetworkDown.name();
        names[i++] = DVSR_FirewallTraversalDown.name();
        names[i++] = DVSR_UnknownReason.name();
        names[i++] = DVSR_DnsLookupFailure.name();
        names[i++] = DVSR_UnsupportedURIScheme.name();
        names[i++] = DVSR_SecureConnectionIsNotAllowed.name();
        names[i++] = DVSR_ProxyConnectionIsNotSecure.name();
        names[i++] = DVSR_SecureConnectionDisabled.name();
        names[i++] = DVSR_InvalidTransportType.name();
        names[i++] = DVSR_ServiceUnavailable.name();
        names[i++] = DVSR_NetworkReset.name();
        names[i++] = DVSR_Authenticating.name();
        return names;
    }
}
