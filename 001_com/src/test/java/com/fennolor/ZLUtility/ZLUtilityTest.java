/*
 * Drives ZLUtility through its string action interface inside Robolectric, as the engine does.
 * Each test checks both the strings the actions return and the callback lines that the
 * EngineOutput rule collects from the native library. Every test gets a fresh activity and a
 * ZLUtility bound to it, and action packs alternating key and value strings into the parameter
 * map. Asynchronous answers are awaited with engine.await, which idles the main looper until the
 * expected line appears. Activity results and permission answers are fed back through ZLUtility's
 * static handlers, the way an activity would forward them.
 */
package com.fennolor.ZLUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.evrivel.ue4.EngineOutput;
import com.fennolor.browser.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** ZLUtility as the engine calls it: action names with their parameters, answers and native callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ZLUtilityTest {

    /**
     * Loads the native library before each test and collects what its callbacks print, which
     * engine.await matches against.
     */
    @Rule
    public EngineOutput engine = new EngineOutput();
    /**
     * Holds the picture file for pickedImageReadAndSaved and removes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new test-class instance for each test, so these fields give every test its
     * own activity and utility.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ZLUtility utility = new ZLUtility(activity);

    /**
     * Keys and values alternate. An odd count makes the last key read one index past the end and
     * throw, and a repeated key keeps its last value.
     */
    private static HashMap<String, String> param(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String action(String name, String... keysAndValues) {
        return utility.action(name, param(keysAndValues));
    }

    /** The device's media store, for the test: rows hold only the file path (DATA) they were given. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths in insert order; a row's id is its 1-based position in this list.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids start at 1: the first insert returns id 1, which query maps back to index 0.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Every query answers one row for the id at the end of the uri, whatever the
            // projection or selection; an id never inserted throws.
            cursor.addRow(new Object[] {paths.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Temperature is fixed at 310, and the callbacks below expect it unchanged.
     */
    private void battery(int level, int scale, int status) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", scale).putExtra("status", status).putExtra("temperature", 310));
    }

    @Test
    public void batteryReportsThePercentOnlyWithAKnownStatus() throws Exception {
        // Before any battery broadcast, the action answers an empty string; levels arrive later
        // through onBattery.
        assertEquals("", action("getBattery"));
        battery(57, 200, BatteryManager.BATTERY_STATUS_CHARGING);
        // 57 on a scale of 200 is 28.5 percent, reported as 28. The last number is the status,
        // with BATTERY_STATUS_CHARGING being 2.
        engine.await("UE4 ZLUtility.onBattery(28, 310, 2)");
        battery(57, 200, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // An unknown status (1) makes the percent -1 even though level and scale are valid.
        engine.await("UE4 ZLUtility.onBattery(-1, 310, 1)");
        battery(57, 0, BatteryManager.BATTERY_STATUS_FULL);
        // A zero scale also gives -1 rather than a division by zero; status 5 is
        // BATTERY_STATUS_FULL.
        engine.await("UE4 ZLUtility.onBattery(-1, 310, 5)");
    }

    @Test
    public void openUrlShowsTheInAppBrowserAndHttpDnsResolves() throws Exception {
        action("openUrl", "url", "https://game.example/news");
        // The looper is idled before the check, so a posted start of the browser is also seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://game.example/news", browser.getStringExtra("url"));

        action("startHttpDns", "qqAppKey", "app-key");
        action("setDnsOpenId", "openId", "o1");
        assertEquals("127.0.0.1", action("getHostByName", "domain", "localhost"));
        action("getHostByNameAsync", "domain", "localhost");
        engine.await("UE4 ZLUtility.onGetHostByNameAsync(0, 127.0.0.1, 0)");
        // An unresolvable host answers "0" synchronously, and the async form reports status 1 with
        // address 0.
        assertEquals("0", action("getHostByName", "domain", "no-such-host.invalid"));
        action("getHostByNameAsync", "domain", "no-such-host.invalid");
        engine.await("UE4 ZLUtility.onGetHostByNameAsync(1, 0, 0)");
    }

    @Test
    public void deviceAnswers() throws Exception {
        // The parameter key is "1", and its value becomes the window's screenBrightness.
        action("setBrightness", "1", "0.25");
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0f);
        action("getBrightness");
        engine.await("UE4 ZLUtility.onAsyncActionEnd(getBrightness)");
        assertEquals("0.25", action("getOldBrightness"));
        // A value that is not a number answers an empty string.
        assertEquals("", action("setBrightness", "1", "bright"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo noWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The expected answers are "100" with Wi-Fi active, "204" with Wi-Fi down and LTE active,
        // and "-1" with no active network.
        assertEquals("100", action("getNetworkState"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, noWifi);
        shadowOf(cm).setActiveNetworkInfo(lte);
        assertEquals("204", action("getNetworkState"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-1", action("getNetworkState"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tel).setSubscriberId("460011234567890");
        // Once READ_PHONE_STATE is granted, the first five digits of the subscriber id are
        // returned; an id shorter than five digits gives an empty answer.
        assertEquals("46001", action("getNetworkProviderID"));
        shadowOf(tel).setSubscriberId("4600");
        assertEquals("", action("getNetworkProviderID"));

        assertFalse(action("getCpuName").isEmpty());
        assertTrue(Integer.parseInt(action("getCpuMaxFrequency")) >= 0);
        // The safe area answers five zeros here, and the begin flag also leads to an async
        // onAsyncActionEnd.
        assertEquals("0,0,0,0,0", action("getSafeArea", "begin", "true"));
        engine.await("UE4 ZLUtility.onAsyncActionEnd(getSafeArea)");
        assertTrue(Integer.parseInt(action("getTotalPss")) >= 0);
        assertEquals(activity.getPackageName(), action("getBundleName"));
        assertEquals("1.0 1", action("getBundleVersion"));

        System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            // A proxy host alone gives false; only with a port as well does the action answer
            // true. Both properties are cleared afterwards so later code sees no proxy.
            assertEquals("false", action("isUseHTTPProxy"));
            System.setProperty("http.proxyPort", "8080");
            assertEquals("true", action("isUseHTTPProxy"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Unknown action names answer an empty string rather than failing.
        assertEquals("", action("noSuchAction"));
    }

    @Test
    public void restartSchedulesTheLaunchBeforeItExitsAndIsAllowedReadsAppOps() {
        ComponentName launcher =
                activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent();
        // checkExit throws so that System.exit cannot end the test JVM, and checkPermission is
        // empty so nothing else is blocked. The manager is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action("restart");
        } finally {
            System.setSecurityManager(null);
        }
        // The alarm is read after exit was blocked, so it was set before exit was called. Its
        // pending intent starts the launcher activity with FLAG_ACTIVITY_CLEAR_TOP.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(launcher, launch.getComponent());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        int op = AppOpsManager.OP_CAMERA;
        // Under the default mode the camera op is allowed. MODE_IGNORED for this uid and package
        // turns the answer to false, and a missing op gives an empty answer.
        assertEquals("true", action("isAllowed", "op", "" + op));
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(op, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals("false", action("isAllowed", "op", "" + op));
        assertEquals("", action("isAllowed"));
    }

    @Test
    public void messageBoxButtonsReachTheEngine() throws Exception {
        // The message-box id returns as the second callback argument; the first names the button.
        // With one button, positive gives 1.
        utility.showMessageBox("message", "title", 7, "ok");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        engine.await("UE4 ZLUtility.onMessageBoxClick(1, 7)");
        // With two buttons, the negative one gives 2.
        utility.showMessageBox("message", "title", 8, "yes", "no");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        engine.await("UE4 ZLUtility.onMessageBoxClick(2, 8)");
        // With three buttons, neutral gives 2 and negative gives 3, so negative is numbered
        // differently than with two buttons.
        utility.showMessageBox("message", "title", 9, "yes", "later", "no");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        engine.await("UE4 ZLUtility.onMessageBoxClick(2, 9)");
        utility.showMessageBox("message", "title", 10, "yes", "later", "no");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        engine.await("UE4 ZLUtility.onMessageBoxClick(3, 10)");
    }

    @Test
    public void pickedImageReadAndSaved() throws Exception {
        // A real 3 by 2 PNG, so getPictureData can report its size.
        File picture = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        action("getImage");
        // Item 1 of the chooser opens the gallery picker. Its result is handed back through the
        // static onActivityResult with the request code the utility used.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        ZLUtility.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        engine.await("UE4 ZLUtility.onGetImage(0, " + picture + ")");
        action("getImage");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ZLUtility.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_CANCELED, null);
        // A cancelled pick reports status 1 with the text failed.
        engine.await("UE4 ZLUtility.onGetImage(1, failed)");

        // The provider is registered for the media store authority before item 0, the camera, is
        // chosen. A null result intent is enough for success.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        action("getImage");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        ZLUtility.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // Only the start of the line is matched, since the file name continues after the
        // zl_Camera_ prefix.
        engine.await("UE4 ZLUtility.onGetImage(0, "
                + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/zl_Camera_");

        action("getPictureData", "filename", picture.getPath());
        // The size is reported as width by height, 3x2.
        engine.await("UE4 ZLUtility.onGetPictureData(0, " + picture + ", 3x2)");

        // Saving a picture that is there ends in a media store thumbnail, which Robolectric's graphics
        // can't decode on SDK 35; only the failure reaches the engine here.
        assertEquals("true", action("saveImageToAlbum", "filename", picture.getPath() + ".missing", "nameInAlbum", "album"));
        // The action answers true at once; the missing file then reports status 1, the file name
        // and an empty last field.
        engine.await("UE4 ZLUtility.onSaveImageToAlbum(1, " + picture + ".missing, )");
    }

    @Test
    public void permissionsAreCheckedRequestedAndAnsweredToTheEngine() throws Exception {
        String camera = Manifest.permission.CAMERA;
        // Nothing is granted yet, so both checks answer false.
        assertEquals("false", action("checkSelfPermission", "permission", camera));
        assertEquals("false", action("shouldShowRequestPermission", "permission", camera));
        action("requestPermissions", "permission", camera, "requestCode", "12");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertEquals(camera, request.requestedPermissions[0]);
        // A grant result of -1, PERMISSION_DENIED, reaches the engine as 0.
        ZLUtility.onRequestPermissionsResult(12, new String[] {camera}, new int[] {-1});
        engine.await("UE4 ZLUtility.onPermissionResult(12, " + camera + ", 0)");

        // The native-request path answers "0" and shows a dialog built from the given texts; its
        // positive button is pressed before any answer is fed in.
        assertEquals("0", action("getPermission", "isNativeReq", "true", "permissionStr", camera,
                "title1", "t1", "content1", "c1", "confirmButtonStr1", "ok", "cancelButtonStr1", "no"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The permission is granted before the answer arrives under request code 410, so the
        // engine gets ZLPermission's callback with true and checkSelfPermission turns true.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        ZLUtility.onRequestPermissionsResult(410, new String[] {camera}, new int[] {0});
        engine.await("UE4 ZLPermission.OnRequestPermissionsResult(true, " + camera + ")");
        assertEquals("true", action("checkSelfPermission", "permission", camera));
        // Without parameters, getPermission answers an empty string.
        assertEquals("", action("getPermission"));
    }
}
