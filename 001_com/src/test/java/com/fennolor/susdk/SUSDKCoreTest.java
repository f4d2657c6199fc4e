/*
 * Checks how SUSDKCore turns phone signal strength and Wi-Fi RSSI into levels from 0 to 4. Each
 * test pushes values through Robolectric's TelephonyManager and WifiManager shadows, then reads
 * the level back from the same core.
 */
package com.fennolor.susdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SUSDKCoreTest {

    /**
     * The activity is fully set up, so its system services exist before the core is built. JUnit
     * makes a new instance for each test, so every test gets a fresh activity and core.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SUSDKCore core = new SUSDKCore(activity);

    /**
     * Overrides only getGsmSignalStrength, so the given ASU is the only value this SignalStrength
     * carries to the core.
     */
    private static SignalStrength asu(final int asu) {
        return new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return asu;
            }
        };
    }

    /** Sends the strength twice: only every second callback counts. */
    private int signalLevelAfter(int asu) {
        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tel).setSignalStrength(asu(asu));
        shadowOf(tel).setSignalStrength(asu(asu));
        // Each call sends exactly two callbacks. Calling it band after band keeps the core's count
        // of callbacks even, so every returned level reflects this call's ASU.
        return core.getSingnalLevel();
    }

    @Test
    public void signalLevelFollowsEverySecondCallbackInAsuBands() {
        // With no callback yet the level starts at 0.
        assertEquals(0, core.getSingnalLevel());
        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tel).setSignalStrength(asu(20));
        // A single callback of ASU 20 leaves the level at 0. The second one moves it to 4.
        assertEquals(0, core.getSingnalLevel());
        shadowOf(tel).setSignalStrength(asu(20));
        assertEquals(4, core.getSingnalLevel());

        // ASU bands as asserted: 2 gives 0, 3 and 4 give 1, 5 gives 2, 8 and 11 give 3, and 12
        // gives 4.
        assertEquals(0, signalLevelAfter(2));
        assertEquals(1, signalLevelAfter(3));
        assertEquals(1, signalLevelAfter(4));
        assertEquals(2, signalLevelAfter(5));
        assertEquals(3, signalLevelAfter(8));
        assertEquals(3, signalLevelAfter(11));
        assertEquals(4, signalLevelAfter(12));
    }

    @Test
    public void wifiLevelMapsRssiBands() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Pairs of {rssi, expected level}: 0 down to -50 gives 4, -51 to -70 gives 3, -71 to -80
        // gives 2, -81 to -100 gives 1, and -101 gives 0. A positive RSSI of 1 also gives 0.
        int[][] rssiToLevel = {{0, 4}, {-50, 4}, {-51, 3}, {-70, 3}, {-71, 2}, {-80, 2}, {-81, 1}, {-100, 1},
                {-101, 0}, {1, 0}};
        for (int[] pair : rssiToLevel) {
            // A new WifiInfo each round, so RSSI is the only field that changes. The message names
            // the RSSI when an assertion fails.
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(pair[0]);
            shadowOf(wifi).setConnectionInfo(info);
            assertEquals("rssi " + pair[0], pair[1], core.getWifiLevel());
        }
    }
}
