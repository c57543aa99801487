/*
 * Finds native crash dumps (.dmp files) in HockeyApp's files directory and uploads each one to
 * HockeyApp's crash endpoint, together with a generated header file and a zip of the previous
 * launch's logs. This happens either after the user agrees in a dialog or at once, if the user
 * earlier chose to always send. checkForCrashes is the entry point; it shows the three-button
 * dialog or goes straight to handleDumpFiles. Each dump gets its own header and archive, and each
 * upload runs on its own thread, which deletes those files when done. The Activity is held through
 * a WeakReference, so every step that needs a Context reads it again and skips its work if it is
 * gone.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.Strings;
import net.hockeyapp.android.utils.SimpleMultipartEntity;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom version of HockeyApp's NativeCrashManager that changes the code that
 * handles sending the log to HockeyApp to also sending a compressed copy of the
 * application and native logs.
 * 
 */
public class NativeCrashManager
{
    private static final Logger LOG = LoggerFactory.getLogger(NativeCrashManager.class);
    /**
     * Preference set by the dialog's neutral button; once it is true, later checks upload without
     * asking.
     */
    private static final String ALWAYS_SEND_KEY = "always_send_crash_reports";

	public static void checkForCrashes(final Activity activity, final String appIdentifier)
    {
        LOG.debug("Checking for native crashes");
        final String[] crashDumpFileNames = searchForDumpFiles();
        if (crashDumpFileNames.length != 0)
        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            Boolean willSkipAsk = prefs.getBoolean(ALWAYS_SEND_KEY, false);
            
            // The weak reference lets the dialog listeners and the upload thread run without
            // keeping the Activity from being collected.
            final WeakReference<Context> weakContext = new WeakReference<Context>(activity);
            if (!willSkipAsk)
            {
                showDialog(weakContext, appIdentifier, crashDumpFileNames);
            }
            else
            {
            	handleDumpFiles(weakContext, appIdentifier, crashDumpFileNames);
            }
        }
	}

    private static void showDialog(final WeakReference<Context> weakContext, final String appIdentifier, final String[] crashDumpFileNames)
    {
        Context context = null;
        if (weakContext != null)
        {
            context = weakContext.get();
        }

        // If the Activity has already been collected, no dialog is shown and the dumps stay on
        // disk, so the next check finds them again.
        if (context != null)
        {
            LOG.info("Showing native crash send dialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Title, message and button labels are read from HockeyApp's string table by index.
            builder.setTitle(Strings.get(null, 0));
            builder.setMessage(Strings.get(null, 1));
            // The negative choice deletes the dumps without sending anything.
            builder.setNegativeButton(Strings.get(null, 2), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	deleteDumpFiles(weakContext, crashDumpFileNames);
                }
            });
            // The neutral choice saves the always-send flag with a synchronous commit and then
            // sends; if the Context is gone by the time of the click, neither happens.
            builder.setNeutralButton(Strings.get(null, 3), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Context context = null;
                    if (weakContext != null)
                    {
                        context = weakContext.get();
                    }

                    if (context != null)
                    {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        prefs.edit().putBoolean(ALWAYS_SEND_KEY, true).commit();
                        handleDumpFiles(weakContext, appIdentifier, crashDumpFileNames);
                    }
                }
            });
            // The positive choice sends this time only; the flag stays unset, so the dialog
            // appears again next time.
            builder.setPositiveButton(Strings.get(null, 4), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	handleDumpFiles(weakContext, appIdentifier, crashDumpFileNames);
                }
            });
            builder.create().show();
        }
    }

    /**
     * Builds a separate logs archive and header for each dump. A dump is uploaded only when its
     * header file was written, while a null archive just means that upload goes without logs.
     */
    private static void handleDumpFiles(final WeakReference<Context> weakContext, final String appIdentifier, final String[] crashDumpFileNames)
    {
		for (final String dumpFilename : crashDumpFileNames)
        {
			LogsArchive logsArchive = createLogFile();
            final String headerFileName = createHeaderFile();
            
            if (headerFileName != null)
            {
            	uploadDumpAndLog(weakContext, appIdentifier, dumpFilename, logsArchive, headerFileName);
            }
        }
	}

	/**
	 * Deletion goes through the Context by file name; with no Context, nothing is removed.
	 */
	private static void deleteDumpFiles(final WeakReference<Context> weakContext, final String[] crashDumpFileNames)
    {
        Context context = null;
        if (weakContext != null)
        {
            context = weakContext.get();
        }

        if (context != null)
        {
            for (final String dumpFilename : crashDumpFileNames)
            {
                context.deleteFile(dumpFilename);
            }
        }		
	}

	/**
	 * Writes a text header of package, version, Android, manufacturer, model and date lines under
	 * a random UUID name. It returns only the bare name, because the upload and the cleanup both
	 * resolve it against the files directory. Any failure while writing returns null, which makes
	 * the caller skip that dump.
	 */
	public static String createHeaderFile()
    {
        final Date now = new Date();

        try
        {
            final String headerFileName = UUID.randomUUID().toString() + ".faketrace";
            final String name = Constants.FILES_PATH + "/" + headerFileName;

            LOG.debug("Writing unhandled exception to: " + name);
            
            final BufferedWriter write = new BufferedWriter(new FileWriter(name));
            write.write("Package: " + Constants.APP_PACKAGE + "\n");
            write.write("Version: " + Constants.APP_VERSION + "\n");
            write.write("Android: " + Constants.ANDROID_VERSION + "\n");
            write.write("Manufacturer: " + Constants.PHONE_MANUFACTURER + "\n");
            write.write("Model: " + Constants.PHONE_MODEL + "\n");
            write.write("Date: " + now + "\n");
            write.write("\n");
            // The marker line is written last, with no trailing newline.
            write.write("MinidumpContainer");
            
            write.flush();
            write.close();
            
            return headerFileName;
        }
        catch (Exception another)
        {
            return null;
        }
    }

	/**
	 * Zips the previous launch's logs into a new archive. If zipping throws, the partial zip is
	 * deleted and null is returned, so the upload goes ahead without logs.
	 */
	public static LogsArchive createLogFile()
    {
        LogsArchive logsArchive = new LogsArchive();
        logsArchive.createForPastAppLaunch();
        try
        {
            logsArchive.process();
        }
        catch (IOException e)
        {
            LOG.error("Exception while creating logs zip file: " + e.getMessage());
            logsArchive.delete();
            logsArchive = null;
        }
        return logsArchive;
    }

    /**
     * Does the network work on a new thread, so the caller returns at once. The multipart body
     * holds the dump as attachment0, the logs zip as attachment1 when there is one, and the header
     * as the log part; the header is added last and is the only part passed true.
     */
    public static void uploadDumpAndLog(final WeakReference<Context> weakContext, final String appIdentifier, final String minidumpFileName, final LogsArchive logsArchive, final String headerFileName)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://rink.hockeyapp.net/api/2/apps/" + appIdentifier + "/crashes/upload");

                    SimpleMultipartEntity entity = new SimpleMultipartEntity();
                    entity.writeFirstBoundaryIfNeeds();

                    // --- attach minidump data
                    final File dumpFile = new File(Constants.FILES_PATH, minidumpFileName);
                    final FileBody dumpFileBody = new FileBody(dumpFile);
                    entity.addPart("attachment0", minidumpFileName, dumpFileBody.getInputStream(), false);
 
                    if (logsArchive != null)
                    {
                        // --- attach logs data
                        final String attachmentLogFileName = logsArchive.getPath();
                        final String attachmentLogFileNameOnServer = logsArchive.getName();
                        final File attachmentLogFile = new File(attachmentLogFileName);
                        final FileBody attachmentLogFileBody = new FileBody(attachmentLogFile);
                        entity.addPart("attachment1", attachmentLogFileNameOnServer, attachmentLogFileBody.getInputStream(), false);
                    }
 
                    // --- attach header data
                    final File headerFile = new File(Constants.FILES_PATH, headerFileName);
                    final FileBody headerFileBody = new FileBody(headerFile);
                    entity.addPart("log", headerFileName, headerFileBody.getInputStream(), true);

                    entity.writeLastBoundaryIfNeeds();

                    httpPost.setEntity(entity);
                    // The response is not read; any exception is only printed, and the cleanup in
                    // finally still runs.
                    httpClient.execute(httpPost);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Cleanup runs whether or not the upload succeeded, so a failed upload is not
                    // retried. It is skipped only when the Context has been collected, which
                    // leaves the dump, header and archive in place.
                    Context context = null;
                    if (weakContext != null)
                    {
                        context = weakContext.get();
                    }
    
                    if (context != null)
                    {
                        context.deleteFile(headerFileName);
                        if (logsArchive != null)
                        {
                            logsArchive.delete();
                        }
                        context.deleteFile(minidumpFileName);
                    }
                }
            }
        }.start();
    }

    /**
     * Makes sure the files directory exists before listing it. mkdir returns false both on failure
     * and when the directory is already there, so exists decides: on a second run mkdir gives
     * false, exists gives true, and names ending in .dmp are listed. A null files path or a
     * directory that cannot be created gives an empty array.
     */
    private static String[] searchForDumpFiles()
    {
        String[] ret;
        if (Constants.FILES_PATH != null)
        {
            final File dir = new File(Constants.FILES_PATH + "/");

            final boolean created = dir.mkdir();

            if (!created && !dir.exists())
            {
                ret = new String[0];
            }
            else
            {
                final FilenameFilter filter = new FilenameFilter()
                {
                    @Override
                    public boolean accept(final File dir, final String name)
                    {
                        return name.endsWith(".dmp");
                    }
                };
                ret = dir.list(filter);
            }
        }
        else
        {
			LOG.debug("Can't search for exception as file path is null.");
            ret = new String[0];
        }
        return ret;
    }
}
