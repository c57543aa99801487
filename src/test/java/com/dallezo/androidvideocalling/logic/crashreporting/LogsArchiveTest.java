/*
 * Checks that an archive made for the current launch zips two things, and that delete removes the
 * zip. The first is the engine log folder created during this launch, under a MediaEngine prefix.
 * The second is the app's current log file, under the app folder prefix.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dallezo.androidvideocalling.logic.logging.Logging;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.hockeyapp.android.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogsArchiveTest
{
	// Logging's fixed /sdcard path, on the host under Robolectric
	private static final File ME_LOG_DIR = new File(Logging.getMELogRootDirectory(), "Logs.20000103000000");

	@After
	public void removeEngineLog()
	{
		new File(ME_LOG_DIR, "MediaEngine__Log.01.txt").delete();
		// The folder delete only succeeds once it is empty, hence the file goes first.
		ME_LOG_DIR.delete();
	}

	@Test
	public void zipsTheLogsOfThisLaunch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Constants.loadFromContext(context);
		// Startup runs before the engine folder is created, so that folder counts as this launch's
		// rather than a past one's.
		Logging.startup(context);
		ME_LOG_DIR.mkdirs();
		new File(ME_LOG_DIR, "MediaEngine__Log.01.txt").createNewFile();

		LogsArchive archive = new LogsArchive();
		archive.createForCurrentAppLaunch();
		archive.process();

		Set<String> entries = new HashSet<>();
		try (ZipFile zip = new ZipFile(archive.getPath()))
		{
			for (ZipEntry entry : Collections.list(zip.entries()))
			{
				entries.add(entry.getName());
			}
		}
		assertEquals(new HashSet<>(Arrays.asList("MediaEngine/Logs.20000103000000/MediaEngine__Log.01.txt",
				"121VideoCalling/" + Logging.getAppCurrentLogFile())), entries);
		archive.delete();
		assertFalse(new File(archive.getPath()).exists());
	}
}
