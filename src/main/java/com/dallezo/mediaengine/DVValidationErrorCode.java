package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * The validation error code.
 */
public enum DVValidationErrorCode {

    /**
     *  An empty string is not allowed.
     */
    DVVE_EmptyString(0),

    /**
     *  The string is too long.
     */
    DVVE_StringTooLong(1),

    /**
     *  The syntax is invalid.
     */
    DVVE_InvalidSyntax(2),

    /**
     *  An invalid character.
     */
    DVVE_InvalidCharacter(3),

    /**
     *  The number may not be negative.
     */
    DVVE_IntegerNegative(4),

    /**
     *  The number must be positive.
     */
    DVVE_IntegerNonPositive(5),

    /**
     *  The number is out of range.
     */
    DVVE_IntegerOutOfRange(6),

    /**
     *  One of the constants of the enumeration is out of range.
     */
    DVVE_EnumerationOutOfRange(7),

    /**
     *  The invalid type of the argument.
     */
    DVVE_InvalidArgumentType(8),

    /**
     *  Invalid value.
     */
    DVVE_InvalidValue(9),

    /**
     *  Missing argument.
     */
    DVVE_MissingArgument(10),

    /**
     *  The value already exists.
     */
    DVVE_AlreadyExists(11),

    /**
     *  Null pointer.
     */
    DVVE_NullPointer(12),

    /**
     *  Number of known error types.
     */
    DVVE_NUM_KNOWN_TYPES(13);

    /**
     * Numeric error code; DVVE_NUM_KNOWN_TYPES (13) equals the count of the real codes before it.
     */
    private int value;

    DVValidationErrorCode(int val) {
        this.value = val;
    }

    /**
     * The numeric value.
     *
     * @return value
     */
    public int GetValue() {
        return value;
    }

    /**
     * Get the object by its name.
     *
     * @param name string
     * @return object
     */
    public static DVValidationErrorCode GetObjectByName(String name) {
        // Exact constant name required; anything else throws IllegalArgumentException and null
        // throws NullPointerException.
        return Enum.valueOf(DVVE_EmptyString.getDeclaringClass(), name);
    }

    /**
     * Entries and values are the constant names, so a stored choice maps back through
     * GetObjectByName.
     */
    public static void FillListPreference(ListPreference preference) {
        String[] names = getEntitiesNames();
        preference.setEntries(names);
        preference.setEntryValues(names);
    }

    /**
     * All 14 names, DVVE_NUM_KNOWN_TYPES included, so the list offers the count marker as a
     * selectable entry. The array size must match the listed names.
     */
    public static String[] getEntitiesNames() {
        int i = 0;
        String[] names = new String[14];
        names[i++] = DVVE_EmptyString.name();
        names[i++] = DVVE_StringTooLong.name();
        names[i++] = DVVE_InvalidSyntax.name();
        names[i++] = DVVE_InvalidCharacter.name();
        names[i++] = DVVE_IntegerNegative.name();
        names[i++] = DVVE_IntegerNonPositive.name();
        names[i++] = DVVE_IntegerOutOfRange.name();
        names[i++] = DVVE_EnumerationOutOfRange.name();
        names[i++] = DVVE_InvalidArgumentType.name();
        names[i++] = DVVE_InvalidValue.name();
        names[i++] = DVVE_MissingArgument.name();
        names[i++] = DVVE_AlreadyExists.name();
        names[i++] = DVVE_NullPointer.name();
        names[i++] = DVVE_NUM_KNOWN_TYPES.name();
        return names;
    }
}
