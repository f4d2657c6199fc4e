package com.zalmemex.crashsight;

import static com.zalmemex.firebaseplugin.FirebaseManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashSightManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsGoToTheLogModuleAndOtherNamesPassOn() throws Exception {
        ZLLog.getInstance().setPath(folder.getRoot().getPath());
        ZLLog.getInstance().setSaveEnabled(true);
        try {
            CrashSightManager manager = CrashSightManager.getInstance();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            manager.init(Robolectric.buildActivity(Activity.class).setup().get(), true);
            assertSame("no CrashSight_appId: crashes are not caught", handler, Thread.getDefaultUncaughtExceptionHandler());
            assertEquals("", manager.action("crashSightLog", map("log", "boss fight lost", "logLevel", "warn"), null));
            assertEquals("", manager.action("crashSightLog", map("logLevel", "warn"), null));
            assertEquals("", manager.action("crashSightException", map("exceptionName", "NullReference",
                    "exceptionMsg", "hero", "exceptionStack", "at Raid.Start"), null));
            assertEquals("COMMON_SDK_NO_ACTION", manager.action("sendFirebaseEvent", map(), null));

            File file = new File(folder.getRoot(), TimeUtil.getDate() + ".log");
            String text = "";
            for (int i = 0; i < 300 && !text.contains("Raid"); i++) {
                SystemClock.sleep(20); // moves the test clock that the log module's delayed writes wait for
                Thread.sleep(10);
                text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            }
            assertTrue(text, text.contains("|WARN|80000003|boss fight lost"));
            assertTrue(text, text.contains("|ERROR|80000004|NullReference: hero\nat Raid.Start"));
            assertEquals(text, 4, text.split("\n").length);
        } finally {
            ZLLog.getInstance().setSaveEnabled(false);
        }
    }
}
