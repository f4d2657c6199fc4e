package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennolor.sdk.constant.InitStatus;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.ButtonTimerUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/**
 * Runs the SDK against the server stand-in at the configured Archosaur_serverUrl, as the game's
 * channel class starts it: the request threads run for real, their replies come on the main looper.
 */
public final class ServerJobs {

    /**
     * Replaced by each start; the tests read it through a static import.
     */
    public static SdkServer server;
    /** Each status the game's listener heard, as "STATUS msg". */
    static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private ServerJobs() {
    }

    /** A fresh stand-in on a free port (the configured one is left to a stand-in started by hand) and an SDK not yet initialised. */
    static void start() throws Exception {
        // Port 0 lets the OS pick a free port, so it binds on the first try.
        start(0);
    }

    public static void start(int port) throws Exception {
        // A device on Wi-Fi: Robolectric's default network has no type name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Clears the static SDK state a previous test leaves: heard events, the button timer flag,
        // init status and the show-plat flag.
        events.clear();
        ButtonTimerUtil.timer_running_flag = false;
        FennoLorSDK.mInitStatus = InitStatus.UNINITED;
        FennoLorSDK.is_get_show_plat = false;
        // A fixed port may still be held a while by another run's stand-in: wait up to 3 minutes.
        for (int i = 0; ; i++) {
            try {
                server = new SdkServer(port);
                break;
            } catch (BindException e) {
                if (i == 1800) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // Started only after a bind succeeded.
        server.start();
    }

    static void stop() {
        server.stop();
    }

    static String config(Activity activity, String name) {
        // A null activity falls back to the application. An unknown name gives id 0, and
        // getString(0) throws.
        Context c = activity != null ? activity : RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    /** FennoLorSDK.init with the configured app, as FennolorSDK's init passes it, and these server URLs. */
    static void init(Activity activity, ArrayList<String> urls) {
        ArrayList<String> hosts = new ArrayList<>();
        for (String url : urls) {
            hosts.add(url.replace("https://", "").replace(":3443", ""));
        }
        // Each listener status joins events as "CODE msg", the prefix heard matches.
        FennoLorSDK.init(activity, (code, msg) -> events.add(code + " " + msg), config(activity, "Archosaur_appId"),
                config(activity, "Archosaur_appKey"), urls, hosts, true);
    }

    static void init(Activity activity) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(server.baseUrl());
        // The backup URL is the same server under localhost, so a move to index 1 still reaches
        // it.
        urls.add(server.baseUrl().replace("127.0.0.1", "localhost"));
        init(activity, urls);
        // If INIT_SUCCESS does not arrive within await's 15 s, the test fails.
        await(() -> heard(ZLSDKStatusCode.INIT_SUCCESS));
    }

    /** Init, then auto login as this device's guest. */
    static void loginAsGuest(Activity activity) {
        init(activity);
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
    }

    /** Taps a view, by its id name, of the dialog shown last. */
    static void tapDialog(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context c = dialog.getContext();
        // Throws if no dialog was shown or the id is missing; performClick runs the listener at
        // once.
        dialog.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName())).performClick();
    }

    /** The text of the dialog shown last, by its text view's id name; "" when that dialog has no such view. */
    static String dialogText(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return "";
        }
        Context c = dialog.getContext();
        TextView text = dialog.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName()));
        return text == null ? "" : text.getText().toString();
    }

    /** The text of the SDK's toast shown last (a custom view). */
    static String toastText() {
        // Throws if no toast has been shown yet.
        return text(ShadowToast.getLatestToast().getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Depth first: the first TextView found wins; null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    public static void click(Activity activity, String idName) {
        assertTrue(idName, view(activity, idName).performClick());
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String string(String name) {
        return config(null, name);
    }

    static boolean heard(ZLSDKStatusCode code) {
        synchronized (events) {
            // Streaming a synchronized list is not covered by its own lock, so the list is locked
            // by hand.
            return events.stream().anyMatch(e -> e.startsWith(code + " "));
        }
    }

    /** Lets the request threads and the main looper (timers included) run until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Each round advances looper time by 100 ms, so timers fire, and sleeps 20 ms of real time
        // for the request threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // On timeout, the failure lists every event heard so far.
            assertTrue("timed out; heard " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what became ready as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
