package com.evrivel.ue4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fennolor.sdk.CInterface.CInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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

    private int printed;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).get();
        String url = game.getString(game.getResources().getIdentifier("Archosaur_serverUrl", "string", game.getPackageName()));
        SdkServer server = new SdkServer(Integer.parseInt(url.replaceAll(".*:", "")));
        server.start();
        System.out.println("server stand-in at " + url);
        // A device on Wi-Fi: Robolectric's default network has no type name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        try {
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            runUntil("onInit");
            CInterface.login();
            runUntil(null);
            Intent shown = shadowOf(game).getNextStartedActivity();
            System.out.println("login screen shown: " + shown.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup();
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and prints the game's callbacks, until one starts with the name (or 3 s pass). */
    private void runUntil(String name) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameActivity.TAG);
            while (printed < logs.size()) {
                String callback = logs.get(printed++).msg;
                System.out.println("game callback: " + callback);
                if (name != null && callback.startsWith(name + " ")) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }
}
