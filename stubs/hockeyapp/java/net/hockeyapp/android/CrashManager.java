/*
 * Stand-in for the HockeyApp SDK's CrashManager (crash-report and feedback service SDK, which can't be had here).
 * It looks for saved Java crash traces (*.stacktrace in Constants.FILES_PATH); with none it does nothing. For traces
 * it finds, it has the listener make the log file that goes with a report and takes its path and name. There is no
 * crash server here, so nothing is sent: the log file is released, the traces stay on disk and the listener hears
 * onCrashesNotSent.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class CrashManager
{
    public static void register(Context context, String appIdentifier, CrashManagerListener listener)
    {
        // The SDK fills Constants from the context itself and accepts a null listener; this stub
        // returns unless loadFromContext already ran and a listener is given.
        if (Constants.FILES_PATH == null || listener == null)
        {
            return;
        }
        String[] traces = new File(Constants.FILES_PATH).list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".stacktrace");
            }
        });
        if (traces != null && traces.length > 0)
        {
            if (listener.createLogFile())
            {
                File attachment = new File(listener.getLogFilePath());
                Log.i("CrashManager", "Not sent: " + traces.length + " report(s), attachment " + listener.getLogFileName() + " (" + attachment.length() + " bytes)");
            }
            listener.releaseLogFile();
            listener.onCrashesNotSent();
        }
    }
}
