/*
 * Application entry point: on process start it runs the framework's onCreate first, logs the call,
 * then passes itself to Logging.startup so logging is set up for the app.
 */
package com.dallezo.androidvideocalling;

import android.app.Application;

import com.dallezo.androidvideocalling.logic.logging.Logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCallingApp extends Application
{
    private static final Logger LOG = LoggerFactory.getLogger(VideoCallingApp.class);
    public static final String HOCKEYAPP_ID = "YOUR_HOCKEYAPP_APP_ID";

    @Override
    public void onCreate()
    {
        super.onCreate();
        LOG.debug("onCreate()");
        Logging.startup(this);
    }
}
