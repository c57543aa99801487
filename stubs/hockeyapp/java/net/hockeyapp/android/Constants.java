/*
 * Stand-in for the HockeyApp SDK's Constants (crash-report and feedback service SDK, which can't be had here).
 * Only the members the app uses: the files directory and the device/app description, filled from the context and Build.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Constants
{
    public static String FILES_PATH = null;
    public static String APP_PACKAGE = null;
    public static String APP_VERSION = null;
    public static String ANDROID_VERSION = null;
    public static String PHONE_MANUFACTURER = null;
    public static String PHONE_MODEL = null;

    public static void loadFromContext(Context context)
    {
        ANDROID_VERSION = Build.VERSION.RELEASE;
        PHONE_MODEL = Build.MODEL;
        PHONE_MANUFACTURER = Build.MANUFACTURER;
        if (context == null)
        {
            return;
        }
        FILES_PATH = context.getFilesDir().getAbsolutePath();
        APP_PACKAGE = context.getPackageName();
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
            APP_VERSION = String.valueOf(info.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            APP_VERSION = null;
        }
    }
}
