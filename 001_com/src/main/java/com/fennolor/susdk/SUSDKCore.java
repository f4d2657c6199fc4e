/*
 * Reports cellular and Wi-Fi signal strength as levels from 0 (none or unknown) to 4 (great),
 * using the activity passed to the constructor. Cellular strength is push-based: the first
 * getSingnalLevel call registers SPhoneStateLisener with the TelephonyManager. Later calls return
 * whatever level that listener last stored in singnalLevel, which starts at 0. Wi-Fi strength is
 * pull-based: each getWifiLevel call reads the current RSSI and maps it to a level. Both system
 * services are fetched once and cached in fields.
 */
package com.fennolor.susdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SUSDKCore {

    /**
     * Null until the first getSingnalLevel call; once set, it marks the listener as registered, so
     * registration happens only once.
     */
    TelephonyManager Tel = null;

    SPhoneStateLisener PhoneListener = null;

    /**
     * Written by the listener callback and read by getSingnalLevel; stays 0 until a second
     * strength callback arrives.
     */
    private int singnalLevel = 0;
    private int wifiLevel;
    private WifiInfo wifiInfo = null;
    private WifiManager wifiManager = null;
    private Activity mGameAct = null;

    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public static final int NETLEVEL_STRENGTH_POOR = 1;
    public static final int NETLEVEL_STRENGTH_MODERATE = 2;
    public static final int NETLEVEL_STRENGTH_GOOD = 3;
    public static final int NETLEVEL_STRENGTH_GREAT = 4;

    public SUSDKCore(Activity act) {
        if (act == null) {
            Log.i("SUSDK", "act not find.");
            return;
        }
        mGameAct = act;
    }

    public int getSingnalLevel() {
        if (Tel == null) {
            Tel = ((TelephonyManager) mGameAct.getSystemService(Context.TELEPHONY_SERVICE));
            PhoneListener = new SPhoneStateLisener();

            if (Tel == null) {
                Log.i("SUSDK", "tel not find.");
                // Tel stays null here, so the next call tries to fetch the service again.
                return singnalLevel;
            }

            Tel.listen(PhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        return singnalLevel;
    }

    public int getWifiLevel() {
        if (wifiManager == null) {
            wifiManager = ((WifiManager) mGameAct.getSystemService(Context.WIFI_SERVICE));
            if (wifiManager == null) {
                Log.i("SUSDK", "wifiManager not find.");
                return wifiLevel;
            }
        }
        // Read fresh on every call, so the level tracks the current connection.
        wifiInfo = wifiManager.getConnectionInfo();
        int wifiDbm = wifiInfo.getRssi();

        // Bands are 0 to -50 dBm GREAT, -51 to -70 GOOD, -71 to -80 MODERATE and -81 to -100 POOR;
        // e.g. -65 gives GOOD, while any positive value or one below -100 gives NONE_OR_UNKNOWN.
        if (wifiDbm <= 0 && wifiDbm >= -50) {
            wifiLevel = NETLEVEL_STRENGTH_GREAT;
        }
        else if (wifiDbm < -50 && wifiDbm >= -70)   {
            wifiLevel = NETLEVEL_STRENGTH_GOOD;
        }
        else if (wifiDbm < -70 && wifiDbm >= -80)   {
            wifiLevel = NETLEVEL_STRENGTH_MODERATE;
        }
        else  if (wifiDbm < -80 && wifiDbm >= -100)   {
            wifiLevel = NETLEVEL_STRENGTH_POOR;
        }
        else    {
            wifiLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        }

        Log.i("SUSDK", "wifiLevel/Str :" + wifiLevel+ "/"+ wifiDbm);
        return wifiLevel;
    }

    public class SPhoneStateLisener extends PhoneStateListener {

        private int _count = 0;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // only every second callback updates the level
            if (_count < 1) {
                _count++;
            } else {
                // getGsmSignalStrength reports an ASU value from 0 to 31, or 99.
                int asu = signalStrength.getGsmSignalStrength();
                Log.i("SUSDK", "asu =" + asu);
                // Resetting the counter means the next update again needs two callbacks.
                _count = 0;

                // Bands are 0-2 or 99 (unknown) NONE, 3-4 POOR, 5-7 MODERATE, 8-11 GOOD and 12 to 31 GREAT.
                if (asu <= 2 || asu == 99) {
                    singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
                } else if (asu >= 12) {
                    singnalLevel = NETLEVEL_STRENGTH_GREAT;
                } else if (asu >= 8) {
                    singnalLevel = NETLEVEL_STRENGTH_GOOD;
                } else if (asu >= 5) {
                    singnalLevel = NETLEVEL_STRENGTH_MODERATE;
                } else {
                    singnalLevel = NETLEVEL_STRENGTH_POOR;
                }
            }
        }
    }
}
