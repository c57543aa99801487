/*
 * Stand-in for the customised HockeyApp SDK's CrashManagerListener (crash-report and feedback service SDK, which
 * can't be had here). Only the six members MainActivity overrides, with plain default bodies.
 */
package net.hockeyapp.android;

public abstract class CrashManagerListener
{
    /** Creates the log file sent along with the crash reports; true when it was created. */
    public boolean createLogFile()
    {
        return false;
    }

    public String getLogFilePath()
    {
        return null;
    }

    public String getLogFileName()
    {
        return null;
    }

    /** Called when the log file is no longer needed. */
    public void releaseLogFile()
    {
    }

    public void onCrashesSent()
    {
    }

    public void onCrashesNotSent()
    {
    }
}
