package com.dallezo.androidvideocalling.logic.crashreporting;

import com.dallezo.androidvideocalling.logic.logging.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.hockeyapp.android.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zips ME and app log files into a file with a random name. Call createForCurrentAppLaunch or
 * createForPastAppLaunch before process, otherwise the ME file list is null and process fails.
 */
public class LogsArchive
{
    private static final Logger LOG = LoggerFactory.getLogger(LogsArchive.class);

    private static final String APP_LOGS_ROOT_DIR_NAME = "121VideoCalling";
    private static final String ME_LOGS_ROOT_DIR_NAME = "MediaEngine";

    private String mFilename;
    private String mPath;
    private ZipOutputStream mZipOutputStream;
    private FileOutputStream mFileOutputStream;
    private List<String> mMELogFileNames;
    private String mAppLogFileName;

    /**
     * Constructor. Creates new LogsArchive objects, creating a temporary name
     * and path for the zip file archive.
     */
    public LogsArchive()
    {
        // A random UUID keeps separate archives from overwriting each other, giving names like
        // "<uuid>.logs.zip".
        mFilename = UUID.randomUUID().toString() + ".logs.zip";
        mPath = Constants.FILES_PATH + "/" + mFilename;
        LOG.info("Creating log zip file: " + mPath);
    }

    public String getPath()
    {
        return mPath;
    }

    public String getName()
    {
        return mFilename;
    }

    /**
     * Prepares the archive for the current live execution of the app.
     * Gathers the ME and App log files of the current app launch.
     */
    public void createForCurrentAppLaunch()
    {
        LOG.trace("createForCurrentAppLaunch()");
        mMELogFileNames = Logging.getMECurrentLogFiles();
        mAppLogFileName = Logging.getAppCurrentLogFile();
    }

    /**
     * Prepares the archive for a past execution of the app.
     * Gathers the ME and App log files of the past app launch that led to a
     * crash.
     */
    public void createForPastAppLaunch()
    {
        LOG.trace("createForPastAppLaunch()");
        mMELogFileNames = Logging.getMEPastLogFiles();
        mAppLogFileName = Logging.getAppPastLogFile();
    }

    /**
     * Process the log files. Adds them to the zip file.
     * 
     * @throws IOException
     */
    public void process() throws IOException
    {
        // Order matters. The stream must exist before entries are added, and closing last writes
        // the zip directory, without which the file cannot be read as a zip.
        createZipFile();
        addMELogsFiles();
        addAppLogFile();
        closeZipFile();
    }

    /**
     * Delete the temporary zip file created during the process() workflow.
     */
    public void delete()
    {
        LOG.trace("delete()");
        LOG.debug("Deleting temporary zip file");
        // Does nothing if process never created the file. The result of the delete is not checked.
        File file = new File(mPath);
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * Adds the gathered ME log files found in the ME log
     * directory to the zip file.
     * 
     * @throws IOException
     */
    private void addMELogsFiles() throws IOException
    {
        LOG.trace("addMELogsFiles()");
        String strMELogRootDirectory = Logging.getMELogRootDirectory();
        LOG.debug("Adding ME log files to zip archive; MERootdir = " + strMELogRootDirectory);

        // Each file becomes an entry under the ME folder, e.g. "MediaEngine/<name>". An empty list
        // gives no ME entries.
        for (String logFileName : mMELogFileNames)
        {
            byte[] buffer = new byte[1024];
            int length;
            FileInputStream fin = new FileInputStream(strMELogRootDirectory + "/" + logFileName);

            ZipEntry entry = new ZipEntry(ME_LOGS_ROOT_DIR_NAME + "/" + logFileName);
            mZipOutputStream.putNextEntry(entry);

            // read returns -1 at end of file, which ends the loop.
            while ((length = fin.read(buffer)) > 0)
            {
                mZipOutputStream.write(buffer, 0, length);
            }
            
            mZipOutputStream.closeEntry();

            // remember close it
            fin.close();
        }
    }

    /**
     * Adds the App log file found in the app log
     * directory to the zip file.
     * 
     * @throws IOException
     */
    private void addAppLogFile() throws IOException
    {
        LOG.trace("addAppLogFile()");

        // The app log is optional. A null name adds no entry.
        if (mAppLogFileName != null)
        {
            String strAppLogRootDirectory = Logging.getAppLogRootDirectory();
            LOG.debug("Adding app log file to zip archive; file = " + strAppLogRootDirectory + "/" + mAppLogFileName);
    
            byte[] buffer = new byte[1024];
            int length;
            FileInputStream fin = new FileInputStream(strAppLogRootDirectory + "/" + mAppLogFileName);
    
            // A separate top folder keeps app and ME logs apart inside the archive.
            ZipEntry entry = new ZipEntry(APP_LOGS_ROOT_DIR_NAME + "/" + mAppLogFileName);
            mZipOutputStream.putNextEntry(entry);
    
            while ((length = fin.read(buffer)) > 0)
            {
                mZipOutputStream.write(buffer, 0, length);
            }
            
            mZipOutputStream.closeEntry();
    
            // remember close it
            fin.close();
        }
    }

    /**
     * Create the zip file archive.
     * 
     * @throws IOException
     */
    private void createZipFile() throws IOException
    {
        LOG.trace("createZipFile()");
        mFileOutputStream = new FileOutputStream(mPath);
        mZipOutputStream = new ZipOutputStream(mFileOutputStream);
    }

    /**
     * Closes the zip file archive and the underlying file stream.
     */
    private void closeZipFile() throws IOException
    {
        LOG.trace("closeZipFile()");
        // Closing the zip stream finishes the archive. Closing the file stream again after that
        // has no effect.
        mZipOutputStream.close();
        mFileOutputStream.close();
    }
}
