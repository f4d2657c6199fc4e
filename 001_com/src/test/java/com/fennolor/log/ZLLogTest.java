/*
 * Robolectric tests for the ZLLog singleton cover its three outputs: printing under the tag
 * "zulongsdklog", saving to one file per day under the app's external "log" directory, and
 * uploading, which here ends up as lines in a temporary file named by the daizong.record system
 * property. Before each test the singleton is cleared by reflection and the property points at a
 * new file, so settings and buffered lines cannot carry over from one test to the next. Saves and
 * uploads done on the logger's thread only appear after runLogThread.
 */
package com.fennolor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fennolor.log.constants.LogLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ZLLogTest {
    /**
     * One day in milliseconds, used to build file names relative to today.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();
    private File logDir;
    private File record;

    @Before
    public void setUp() throws Exception {
        // Clearing the private static instance makes getInstance build a new, uninitialised
        // logger.
        Field instance = ZLLog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        logDir = app.getExternalFilesDir("log");
        // Uploaded lines are read back from this file, which is new for each test.
        record = File.createTempFile("daizong", ".txt", app.getCacheDir());
        System.setProperty("daizong.record", record.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("daizong.record");
    }

    /**
     * Formats now plus offset as yyyy-MM-dd in the US locale, the naming the saved files are
     * expected to use; date(-6 * DAY) names the file from six days ago.
     */
    private static String date(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset));
    }

    /** Lets the logger's thread write and upload what was posted. */
    private static void runLogThread() {
        // Advancing the clock first makes messages posted with a short delay due, and idling every
        // looper, not only the main one, reaches the logger's own thread.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private List<String> savedToday() throws Exception {
        // Throws if nothing has been saved today, because the file does not exist then.
        return Files.readAllLines(new File(logDir, date(0) + ".log").toPath());
    }

    private static boolean anyEndsWith(List<String> lines, String end) {
        return lines.stream().anyMatch(l -> l.endsWith(end));
    }

    private List<String> uploaded() throws Exception {
        return Files.readAllLines(record.toPath());
    }

    /**
     * The switches take "1" or "0" and the level a lower-case name such as "warn" or "debug".
     */
    private static HashMap<String, String> settings(String print, String save, String upload, String level) {
        HashMap<String, String> map = new HashMap<>();
        map.put("logPrint", print);
        map.put("logSave", save);
        map.put("logUpload", upload);
        map.put("logLevel", level);
        return map;
    }

    @Test
    public void everyLineIsPrintedAndSavedButOnlyThoseAtTheLevelUploaded() throws Exception {
        ZLLog log = ZLLog.getInstance();
        log.init(app);
        // After init, the settings action returns the empty string on success; before init the
        // same call answers COMMON_SDK_NO_ACTION.
        assertEquals("", log.action(app, "setSdkClientLogSetting", settings("1", "1", "1", "warn")));
        log.i("11", "info line");
        log.w("22", "warn line");
        runLogThread();

        assertTrue(anyEndsWith(savedToday(), "|INFO|11|info line"));
        assertTrue(anyEndsWith(savedToday(), "|WARN|22|warn line"));
        List<String> printed = new ArrayList<>();
        ShadowLog.getLogsForTag("zulongsdklog").forEach(item -> printed.add(item.msg));
        assertTrue(printed.containsAll(Arrays.asList("11|info line", "22|warn line")));
        // An uploaded line starts with the event name, the code, an empty field and the message,
        // and carries the level in JSON; only the WARN line passes the "warn" threshold.
        assertTrue(uploaded().stream().anyMatch(l -> l.startsWith("dzLogZLSDKStepLogReport|22||warn line|")
                && l.contains("\"level\":\"WARN\"")));
        assertFalse(uploaded().stream().anyMatch(l -> l.startsWith("dzLogZLSDKStepLogReport|11|")));

        // With save and upload off, even an error line is neither saved nor uploaded, so the
        // switches override the level.
        log.action(app, "setSdkClientLogSetting", settings("1", "0", "0", "debug"));
        log.e("33", "not kept");
        runLogThread();
        assertFalse(anyEndsWith(savedToday(), "not kept"));
        assertFalse(uploaded().stream().anyMatch(l -> l.contains("|33|")));
    }

    @Test
    public void printsWhenSwitchedOnOrWhenTheMarkerFileSits() throws Exception {
        ZLLog log = ZLLog.getInstance();
        log.init(app);
        // After a bare init, with no settings and no marker file, info lines are not printed.
        log.i("44", "quiet");
        // An empty sdklogprint.txt beside the log directory turns printing on even after
        // setPrintEnabled(false); the finally block deletes it so it cannot affect other tests.
        Files.write(new File(logDir.getParentFile(), "sdklogprint.txt").toPath(), new byte[0]);
        try {
            log.setPrintEnabled(false);
            log.i("55", "loud");
        } finally {
            new File(logDir.getParentFile(), "sdklogprint.txt").delete();
        }
        List<String> printed = new ArrayList<>();
        ShadowLog.getLogsForTag("zulongsdklog").forEach(item -> printed.add(item.msg));
        assertFalse(printed.contains("44|quiet"));
        assertTrue(printed.contains("55|loud"));
    }

    @Test
    public void writesTodaysFileAndDeletesFilesOutsideTheLastSevenDays() throws Exception {
        logDir.mkdirs();
        // Creates files dated seven days ago, six days ago and two days ahead, plus a non-log
        // name; afterwards only the six-day-old file and today's file may remain.
        for (String name : new String[]{date(-7 * DAY) + ".log", date(-6 * DAY) + ".log", date(2 * DAY) + ".log", "notes.txt"}) {
            Files.write(new File(logDir, name).toPath(), new byte[0]);
        }
        ZLLog log = ZLLog.getInstance();
        log.init(app);
        log.d("written today");

        List<String> names = Arrays.asList(logDir.list());
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList(date(-6 * DAY) + ".log", date(0) + ".log")));
        // d takes no code, so the code field is empty, hence the double bar.
        assertTrue(anyEndsWith(savedToday(), "|DEBUG||written today"));
    }

    @Test
    public void masksIdNumbersOnlyInSavedLines() throws Exception {
        ZLLog log = ZLLog.getInstance();
        log.init(app);
        log.d("id 11010519491231002X, phone 13800138000, order 1101051949123100211");
        // The 18-character token keeps its first six and last four characters with eight asterisks
        // between, while the 11-digit and 19-digit tokens stay unchanged.
        assertTrue(anyEndsWith(savedToday(), "id 110105********002X, phone 13800138000, order 1101051949123100211"));
    }

    @Test
    public void linesSavedBeforeInitAreReplayedAfterIt() throws Exception {
        ZLLog log = ZLLog.getInstance();
        // Before init the settings call is refused, yet the line saved next is kept and written
        // out once init runs.
        assertEquals("COMMON_SDK_NO_ACTION", log.action(app, "setSdkClientLogSetting", settings("1", "1", "1", "debug")));
        log.save(LogLevel.INFO, "66", "early");
        log.init(app);
        runLogThread();
        assertTrue(anyEndsWith(savedToday(), "|INFO|66|early"));
    }

    @Test
    public void actionAvailableKnowsOnlyItsOwnNames() {
        ZLLog log = ZLLog.getInstance();
        HashMap<String, String> query = new HashMap<>();
        query.put("availableActionName", "setSdkClientLogSetting");
        // actionAvailable answers even before init.
        assertEquals("true", log.action(app, "actionAvailable", query));
        query.put("availableActionName", "openUrl");
        assertEquals("COMMON_SDK_NO_ACTION", log.action(app, "actionAvailable", query));
        log.init(app);
        // After init, an action name that belongs to ZLBrowser still gets COMMON_SDK_NO_ACTION.
        assertEquals("COMMON_SDK_NO_ACTION", log.action(app, "openUrl", query));
    }
}
