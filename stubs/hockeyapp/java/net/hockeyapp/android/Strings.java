/*
 * Stand-in for the HockeyApp SDK's Strings (crash-report and feedback service SDK, which can't be had here).
 * Only the five labels of the crash dialog, in the SDK's default English.
 */
package net.hockeyapp.android;

public class Strings
{
    private static final String[] CRASH_DIALOG = {
        "Crash Data",
        "The app found information about previous crashes. Would you like to send this data to the developer?",
        "Don't send",
        "Always send",
        "Send"
    };

    /** The app passes no listener (null), so the defaults are used. */
    public static String get(Object listener, int resourceId)
    {
        // The SDK asks a non-null listener for its text first; this stub never does.
        return CRASH_DIALOG[resourceId];
    }
}
