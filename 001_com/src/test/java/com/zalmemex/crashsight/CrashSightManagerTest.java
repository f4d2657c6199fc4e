/*
 * Checks that CrashSightManager, once initialised, writes crashes and its log and exception
 * actions into the ZLLog file, and answers other action names with COMMON_SDK_NO_ACTION. The log
 * is pointed at a temporary folder with saving on. A recording default uncaught-exception handler
 * is installed before init, so the crash can be seen being passed on to it. The test then polls
 * the day's log file. The finally block restores the JVM-wide handler and turns saving off, since
 * both are process-global.
 */
package com.zalmemex.crashsight;

import static com.zalmemex.firebaseplugin.FirebaseManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.fennolor.log.ZLLog;
import com.fennolor.log.utils.TimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashSightManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsGoToTheLogModuleAndOtherNamesPassOn() throws Exception {
        ZLLog.getInstance().setPath(folder.getRoot().getPath());
        ZLLog.getInstance().setSaveEnabled(true);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashSightManager manager = CrashSightManager.getInstance();
            // Another test's game may have started it already in this sandbox.
            ReflectionHelpers.setField(manager, "isInited", false);
            List<Throwable> passedOn = new ArrayList<>();
            // This must be set before init, because the handler that init installs is expected to
            // forward to whatever default it replaces, exactly once.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
            manager.init(Robolectric.buildActivity(Activity.class).setup().get(), true);
            // With the app's CrashSight_appId, a crash is logged, then handed on to the handler before it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boss"));
            assertEquals(1, passedOn.size());
            assertEquals("", manager.action("crashSightLog", map("log", "boss fight lost", "logLevel", "warn"), null));
            // With no "log" key this still answers "", but the count below shows that it adds no
            // second 80000003 entry.
            assertEquals("", manager.action("crashSightLog", map("logLevel", "warn"), null));
            assertEquals("", manager.action("crashSightException", map("exceptionName", "NullReference",
                    "exceptionMsg", "hero", "exceptionStack", "at Raid.Start"), null));
            assertEquals("COMMON_SDK_NO_ACTION", manager.action("sendFirebaseEvent", map(), null));

            File file = new File(folder.getRoot(), TimeUtil.getDate() + ".log");
            String text = "";
            // This runs at most 300 rounds, about 3 s of real sleep, and stops as soon as the
            // exception stack's "Raid" shows up in the file.
            for (int i = 0; i < 300 && !text.contains("Raid"); i++) {
                SystemClock.sleep(20); // moves the test clock that the log module's delayed writes wait for
                Thread.sleep(10);
                text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            }
            assertTrue(text, text.contains("|WARN|80000003|boss fight lost"));
            assertTrue(text, text.contains("|ERROR|80000004|NullReference: hero\nat Raid.Start"));
            assertTrue(text, text.contains("CrashSight crash {appId=YOUR_CRASHSIGHT_APP_ID} ") && text.contains("|java.lang.IllegalStateException: boss"));
            // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus
            // one counts the occurrences: exactly one WARN entry.
            assertEquals(text, 1, text.split("\\|80000003\\|", -1).length - 1);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            ZLLog.getInstance().setSaveEnabled(false);
        }
    }
}
