/*
 * Tracks two groups of log files on external storage: media-engine log directories and the
 * application's own timestamped log files. startup must run first. It reads the directory names
 * that the previous launch saved in SharedPreferences, scans the media-engine log root for the
 * names present now, saves that scan back, and trims the application logs to the newest few. Later
 * calls rescan the disk and compare the result with these two snapshots. Directories that appeared
 * since startup count as current, and those that appeared between the previous startup and this
 * one count as past. All state is static and shared by every caller.
 */
package com.dallezo.androidvideocalling.logic.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Logging
{

    private static final Logger LOG = LoggerFactory.getLogger(Logging.class);

    /**
     * Both roots are fixed absolute paths, and every file or directory name this class returns is
     * relative to one of them.
     */
    private static final String ME_PROFILE_NAME = "Infocus/AndroidVideoCalling";
    private static final String APP_LOG_FILES_PATH = "/sdcard/.com.dallezo.mediaengine/" +
            ME_PROFILE_NAME + "/logs/121VideoCallingLogs";
    private static final String ME_LOG_FILES_PATH = "/sdcard/.com.dallezo.mediaengine/" +
            ME_PROFILE_NAME + "/logs/MediaEngineDebugLogs";

    /**
     * SharedPreferences key under which startup stores the set of media-engine directory names it
     * found; the next startup reads it back.
     */
    private static final String KEY_ME_LOG_DIRECTORIES = "KEY_ME_LOG_DIRECTORIES";

    /**
     * Number of newest application log files that rollAppLogFiles keeps; older ones are deleted.
     */
    private static final int APP_LOG_FILES_MAX_NUMBER = 5;

    /**
     * Each pattern is applied with matches(), so the whole name must fit: here "Logs", any one
     * character, then exactly 14 digits. Subdirectories with other names are ignored.
     */
    private static final Pattern PATTERN_ME_LOG_DIR_NAMES =
            Pattern.compile("Logs.[0-9]{14}$"); // [prefix][yyyyMMddHHmmss]
    private static final Pattern PATTERN_ME_LOG_FILE_NAMES =
            Pattern.compile("MediaEngine__Log.[0-9]+.txt$");   // eg. "MediaEngine__Log.09.txt" --> [prefix][INTEGER][postfix]
    /**
     * The timestamp is made of fixed-width digits, so sorting the names as strings puts them in
     * time order, with the newest last.
     */
    private static final Pattern PATTERN_APP_LOG_FILE_NAMES =
            Pattern.compile("log-[0-9]{8}T[0-9]{9}.txt$");   // [prefix][yyyyMMdd('T')HHmmssSSS][postfix]

    /**
     * Refreshed from disk on each getAppCurrentLogFile or getAppPastLogFile call, and null when
     * too few files exist.
     */
    private static String mAppLogCurrentFileName, mAppLogPreviousFileName;

    /**
     * Previous holds the names saved by the last launch, and current holds the names found on disk
     * at this startup. Both stay empty until startup runs.
     */
    private static Set<String> mMELogDirectoriesSetPrevious = new HashSet<>(),
            mMELogDirectoriesSetCurrent = new HashSet<>();

    //
    // METHOD: startup
    //

    public static void startup(Context context) {
        LOG.trace("startup()");

        // MediaEngine pre-logging activity...
        LOG.debug("MediaEngine pre-logging procedure");
        // The saved set must be read before saveMELogDirectories overwrites it with this launch's
        // scan.
        loadMELogDirectories(context);

        mMELogDirectoriesSetCurrent = getMELogDirectories();
        saveMELogDirectories(context);

        // Application logging cleanup...
        rollAppLogFiles();
    }

    //
    // METHOD: getMECurrentLogDirectories
    //

    public static List<String> getMECurrentLogDirectories() {
        LOG.trace("getMECurrentLogDirectories()");

        // Current Dirs: log directories created in current application session...
        List<String> meCurrentLogDirectories = new ArrayList<>();

        // Rescans the root and removes everything seen at startup, leaving only directories
        // created since then. Before startup runs the snapshot is empty, so every directory on
        // disk is returned. Example: startup saw {A, B} and the disk now holds {A, B, C}, so the
        // result is [C].
        Set<String> meCurrentLogDirectoriesSet = getMELogDirectories();
        meCurrentLogDirectoriesSet.removeAll(mMELogDirectoriesSetCurrent);

        meCurrentLogDirectories.addAll(meCurrentLogDirectoriesSet);

        return meCurrentLogDirectories;
    }

    //
    // METHOD: getMEPastLogDirectories
    //

    public static List<String> getMEPastLogDirectories() {
        LOG.trace("getMEPastLogDirectories()");

        // Past Dirs: log directories created in past application session...
        List<String> mePastLogDirectories = new ArrayList<>();

        // Keeps directories present at this startup but absent from the previous launch's saved
        // set, that is, those that appeared between the two startups. Working on a new set leaves
        // the shared snapshot unchanged. Example: saved {A} and startup saw {A, B}, so the result
        // is [B].
        Set<String> mePastLogDirectoriesSet = new HashSet<>();
        mePastLogDirectoriesSet.addAll(mMELogDirectoriesSetCurrent);
        mePastLogDirectoriesSet.removeAll(mMELogDirectoriesSetPrevious);

        mePastLogDirectories.addAll(mePastLogDirectoriesSet);

        return mePastLogDirectories;

    }


    //
    // METHOD: getMECurrentLogFiles
    //

    public static List<String> getMECurrentLogFiles() {
        LOG.trace("getMECurrentLogFiles()");
        LOG.debug("Retrieving ME log files list, created during current app launch");

        List<String> meCurrentLogDirectories = getMECurrentLogDirectories();
        // Entries come back as "directory/fileName", relative to getMELogRootDirectory().
        List<String> meCurrentLogFiles = getMELogFilesInDirectory(meCurrentLogDirectories);

        return meCurrentLogFiles;
    }

    //
    // METHOD: getMEPastLogFiles
    //

    public static List<String> getMEPastLogFiles(){
        LOG.trace("getMEPastLogFiles()");
        LOG.debug("Retrieving ME log files list, created during last app launch");

        List<String> mePastLogDirectories = getMEPastLogDirectories();
        List<String> mePastLogFiles = getMELogFilesInDirectory(mePastLogDirectories);

        return mePastLogFiles;
    }

    //
    // METHOD: getAppCurrentLogFile
    //

    public static String getAppCurrentLogFile() {
        LOG.trace("getAppCurrentLogFile()");
        // Rescans the application log directory, so the answer includes files written since
        // startup.
        getAppLogFiles();
        return mAppLogCurrentFileName;
    }

    //
    // METHOD: getAppPastLogFile
    //

    public static String getAppPastLogFile() {
        LOG.trace("getAppPastLogFile()");
        getAppLogFiles();
        return mAppLogPreviousFileName;
    }

    //
    // METHOD: getMELogFilesInDirectory
    //

    private static List<String> getMELogFilesInDirectory(List<String> logDirectories){
        LOG.trace("getMELogFilesInDirectory()");

        List<String> meLogFiles = new ArrayList<>();

        File logsDirectory;
        for (String directory : logDirectories) {
            logsDirectory = new File(ME_LOG_FILES_PATH + "/" + directory);

            // listFiles returns null when the directory is missing or cannot be read, and such a
            // directory then adds nothing instead of failing.
            File[] files = logsDirectory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() &&
                            PATTERN_ME_LOG_FILE_NAMES.matcher(pathname.getName()).matches();
                }
            });
            if (files != null) {
                for (File file : files) {
                    meLogFiles.add(directory + "/" + file.getName());
                }
            }
        }

        return meLogFiles;
    }

    //
    // METHOD: getMELogRootDirectory
    //

    public static String getMELogRootDirectory(){
        return ME_LOG_FILES_PATH;
    }

    //
    // METHOD: getAppLogRootDirectory
    //

    public static String getAppLogRootDirectory(){
        return APP_LOG_FILES_PATH;
    }

    //
    // METHOD: loadMELogDirectories
    //

    private static void loadMELogDirectories(Context context) {
        // On a first launch the key was never written, so an empty set is used and every directory
        // found at this startup will later count as past.
        LOG.trace("loadMELogDirectories()");

        // Get app. shared preferences...
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Retrieve ME log directories from last saved state...
        mMELogDirectoriesSetPrevious = appPreferences.getStringSet(KEY_ME_LOG_DIRECTORIES, new HashSet<String>());
    }

    //
    // METHOD: saveMELogDirectories
    //

    private static void saveMELogDirectories(Context context) {
        LOG.trace("saveMELogDirectories()");

        // Get app. shared preferences...
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Saved current ME log directories last state...
        SharedPreferences.Editor editor;
        // apply() writes asynchronously, so this call does not wait for the disk write.
        editor = appPreferences.edit();
        editor.putStringSet(KEY_ME_LOG_DIRECTORIES, mMELogDirectoriesSetCurrent);
        editor.apply();

    }

    //
    // METHOD: getMELogDirectories
    //

    private static Set<String> getMELogDirectories() {
        LOG.trace("getMELogDirectories()");

        Set<String> meLogDirectoriesSet = new HashSet<>();

        File myDirectory;
        myDirectory = new File(ME_LOG_FILES_PATH);

        // Only directories whose names fit PATTERN_ME_LOG_DIR_NAMES are collected. A missing root
        // makes listFiles return null, which yields an empty set.
        File[] directories = myDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() &&
                        PATTERN_ME_LOG_DIR_NAMES.matcher(pathname.getName()).matches();
            }
        });
        if (directories != null) {
            for (File directory : directories) {
                meLogDirectoriesSet.add(directory.getName());
            }
        }

        return meLogDirectoriesSet;
    }

    //
    // METHOD: getAppLogFiles
    //

    private static void getAppLogFiles() {
        LOG.trace("getAppLogFiles()");

        List<String> appLogFilesList = retrieveAppLogFiles();

        // The sorted list ends with the newest file. Example: three files sorted as [a, b, c] give
        // current c and previous b. One file gives a current name and a null previous, and no
        // files give null for both.
        if (appLogFilesList.size() > 0)
            mAppLogCurrentFileName = appLogFilesList.get(appLogFilesList.size() - 1);
        else mAppLogCurrentFileName = null;

        if (appLogFilesList.size() > 1)
            mAppLogPreviousFileName = appLogFilesList.get(appLogFilesList.size() - 2);
        else mAppLogPreviousFileName = null;
    }

    //
    // METHOD: rollAppLogFiles
    //

    private static void rollAppLogFiles() {
        LOG.trace("rollAppLogFiles()");

        List<String> appLogFilesList = retrieveAppLogFiles();

        // Keep only a limited number of log files (eg. APP_LOG_FILES_MAX_NUMBER)...
        if (appLogFilesList.size() > APP_LOG_FILES_MAX_NUMBER) {
            // Deletes from the oldest end. The list is not shrunk while deleting, so the loop
            // bound stays fixed. Example: 8 files delete indices 0, 1 and 2 and keep the 5 newest.
            for (int i = 0; i < appLogFilesList.size() - APP_LOG_FILES_MAX_NUMBER; i++) {
                File file = new File(APP_LOG_FILES_PATH + "/" + appLogFilesList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    //
    // METHOD: retrieveAppLogFiles
    //

    private static List<String> retrieveAppLogFiles() {
        LOG.trace("retrieveAppLogFiles()");

        List<String> appLogFilesList = new ArrayList<>();

        File myDirectory = new File(APP_LOG_FILES_PATH);

        File[] files = myDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() &&
                        PATTERN_APP_LOG_FILE_NAMES.matcher(pathname.getName()).matches();
            }
        });
        if (files != null) {
            for (File file : files) {
                appLogFilesList.add(file.getName());
            }
        }

        // Sorting the fixed-width timestamp names as strings puts the oldest first and the newest
        // last.
        Collections.sort(appLogFilesList);

        return appLogFilesList;
    }
}
