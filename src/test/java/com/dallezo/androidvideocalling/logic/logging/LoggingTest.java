/*
 * Checks Logging's start-up housekeeping against real host directories. It confirms that old app
 * logs are cut to the newest five, and that the current log is named by launch time and holds
 * startup's output. It also confirms that engine log folders are split into past and current
 * launches by when they appeared relative to the last two startup calls.
 */
package com.dallezo.androidvideocalling.logic.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging's paths are fixed under /sdcard; Robolectric leaves java.io.File alone, so these are the host's
 * (tests run as root, as CI does). Each test removes what it made there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest
{
	private static final File APP_LOGS = new File(Logging.getAppLogRootDirectory());
	private static final File ME_LOGS = new File(Logging.getMELogRootDirectory());

	@After
	public void removeTestFiles()
	{
		// Removes all six seeded app logs and all three engine folders, whether or not startup
		// already deleted them; each folder only goes once its file is gone.
		for (int i = 0; i < 6; i++)
		{
			new File(APP_LOGS, "log-20000101T00000000" + i + ".txt").delete();
		}
		for (String dir : new String[] {"Logs.20000101000000", "Logs.20000102000000", "Logs.20000103000000"})
		{
			new File(ME_LOGS, dir + "/MediaEngine__Log.01.txt").delete();
			new File(ME_LOGS, dir).delete();
		}
	}

	@Test
	public void startupKeepsTheNewestFiveAppLogs() throws Exception
	{
		APP_LOGS.mkdirs();
		for (int i = 0; i < 6; i++)
		{
			// The names differ only in the final digit, so files 0 and 1 sort oldest and are the
			// two expected to be removed.
			new File(APP_LOGS, "log-20000101T00000000" + i + ".txt").createNewFile();
		}

		// with this launch's own log (logback, assets/logback.xml) there are at least seven
		Logging.startup(RuntimeEnvironment.getApplication());

		assertFalse(new File(APP_LOGS, "log-20000101T000000000.txt").exists());
		assertFalse(new File(APP_LOGS, "log-20000101T000000001.txt").exists());
		assertEquals(5, APP_LOGS.list((dir, name) -> name.startsWith("log-")).length);
		// the newest is this launch's (named by its start), holding what startup logged
		String current = Logging.getAppCurrentLogFile();
		// Characters 4 to 21 follow the log- prefix and hold the 18-character stamp (8 date
		// digits, T, 9 time digits); the parsed time must not predate the JVM's start.
		Date launch = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS", Locale.US).parse(current.substring(4, 22));
		assertTrue(launch.getTime() >= ManagementFactory.getRuntimeMXBean().getStartTime());
		String text = new String(Files.readAllBytes(new File(APP_LOGS, current).toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("MediaEngine pre-logging procedure"));
	}

	@Test
	public void engineLogFoldersAreToldApartByLaunch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Three folders around two startups: the first predates both and is in neither list, the
		// second appears between them and counts as past, and the third appears after the last
		// startup and counts as current.
		engineLog("Logs.20000101000000");
		Logging.startup(context);
		engineLog("Logs.20000102000000");   // written during the past launch
		Logging.startup(context);
		engineLog("Logs.20000103000000");   // written during this launch

		assertEquals(Collections.singletonList("Logs.20000102000000/MediaEngine__Log.01.txt"), Logging.getMEPastLogFiles());
		assertEquals(Collections.singletonList("Logs.20000103000000/MediaEngine__Log.01.txt"), Logging.getMECurrentLogFiles());
	}

	private static void engineLog(String dir) throws Exception
	{
		new File(ME_LOGS, dir).mkdirs();
		new File(ME_LOGS, dir + "/MediaEngine__Log.01.txt").createNewFile();
	}
}
