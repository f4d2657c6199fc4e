package com.evrivel.ue4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.CInterface.CInterfaceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import stubserver.SdkServer;

/**
 * The start, not a test: the game's activity under Robolectric with the server stand-in running. It
 * prints each callback the game receives (init, then the login screen shown) and ends by itself.
 * Run: mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Index of the next log entry to print. It is kept across runUntil calls, so no callback is
     * printed twice.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        SdkServer server = CInterfaceTest.startServer();
        System.out.println("server stand-in at " + server.baseUrl());
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            runUntil("onInit");
            CInterface.login();
            // A null name never matches, so all 150 rounds run and the login finishes its work.
            runUntil(null);
            Intent shown = shadowOf(game).getNextStartedActivity();
            System.out.println("login screen shown: " + shown.getComponent().getClassName());
            // The started screen is built from the very intent the game sent, extras included.
            Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup();
        } finally {
            // The server is stopped even when a step throws.
            server.stop();
        }
    }

    /** Runs the main looper and prints the game's callbacks, until one starts with the name (or 3 s pass). */
    private void runUntil(String name) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            // Each round moves the looper clock 100 ms ahead, so delayed posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameActivity.TAG);
            while (printed < logs.size()) {
                String callback = logs.get(printed++).msg;
                System.out.println("game callback: " + callback);
                // The name must be followed by a space, so "onInit" does not match a longer
                // callback name.
                if (name != null && callback.startsWith(name + " ")) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }
}
