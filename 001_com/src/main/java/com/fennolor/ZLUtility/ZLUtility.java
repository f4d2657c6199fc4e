/*
 * Bridges an Android Activity and native game code. The native side calls action() with an action
 * name and a string map, and action() dispatches to a private helper that returns a string at
 * once, or "" when there is nothing to return. Work that must touch views or block is posted to
 * the UI thread or to a new thread, and its result goes back later through the native callbacks
 * declared below. The constructor stores the activity and publishes itself in currentZLUtility,
 * which the static activity-result and permission forwarders depend on. The static fields
 * safeAreaString and screenBrightness are written by posted UI work and read by later synchronous
 * calls, so a reader must wait for the matching onAsyncActionEnd signal.
 */
package com.fennolor.ZLUtility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennolor.browser.ZLBrowser;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.ZLPermission;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.tencent.msdk.dns.DnsConfig;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZLUtility {
    /**
     * Codes returned by getNetworkState. Mobile adds the getNetworkClass value to 200, so LTE
     * gives 204, an HSPA subtype gives 203 and an unmatched subtype stays at 200.
     */
    static final int CONNECT_TYPE_MOBILE = 200;
    static final int CONNECT_TYPE_UNAVAILABLE = -1;
    static final int CONNECT_TYPE_UNKNOWN = 0;
    static final int CONNECT_TYPE_WIFI = 100;
    /**
     * Marks passed unchanged to isFeatureSupportInVIVO. getSafeArea tests the notch mark before
     * the rounded-corner mark.
     */
    public static final int NOTCH_IN_SCREEN_VOIO_MARK = 0x00000020;
    public static final int ROUNDED_IN_SCREEN_VOIO_MARK = 0x00000008;
    /**
     * First field of the safe-area string. NORMAL means pixel insets follow, NOSIZE means a cutout
     * was reported but the sizes are left at 0, and UNSPECIFIC means no detector matched.
     */
    static final int SAFEAREA_TYPE_NORMAL = 1;
    static final int SAFEAREA_TYPE_NOSIZE = 2;
    static final int SAFEAREA_TYPE_UNSPECIFIC = 0;
    private static String TAG = "zlutility";
    /**
     * Most recently constructed instance, and null until a constructor runs. The static entry
     * points onActivityResult and onRequestPermissionsResult route through it.
     */
    public static ZLUtility currentZLUtility = null;

    /**
     * Last result of a getSafeArea(true) run, as "type,a,b,c,d". It keeps the all-zero default
     * until the posted detection finishes.
     */
    private static String safeAreaString = "0,0,0,0,0";
    /**
     * Window brightness captured by getBrightness and returned by getOldBrightness. A negative
     * window screenBrightness means no override of the system level, and -1 also stands here until
     * the first capture.
     */
    private static float screenBrightness = -1.0f;

    /**
     * Created in the constructor. The permission helpers check it for null before delegating to
     * it.
     */
    private ZLPermission m_PermissionMgr;
    private Activity mActivity;
    /**
     * Non-null once monitorBatteryState has registered. getBattery uses this to avoid a second
     * registration.
     */
    private BroadcastReceiver batteryLevelRcvr;
    private IntentFilter batteryLevelFilter;

    /**
     * Each construction replaces currentZLUtility, so static callbacks always reach the newest
     * instance and its activity.
     */
    public ZLUtility(Activity activity) {
        Log.i(TAG, "ZLUtility Constructor called with currentActivity = " + activity);
        mActivity = activity;

        currentZLUtility = this;
        m_PermissionMgr = new ZLPermission(activity);
    }

    /**
     * Decodes the image file at path s and inserts it into the shared image collection through the
     * Bitmap overload, then parses the returned URI string. The FileInputStream is opened first,
     * so a missing path throws FileNotFoundException before any row is created. saveImageToAlbum
     * catches anything thrown here and reports code 1.
     */
    public static final Uri AzureInsertImage(ContentResolver contentresolver, String s, String s1, String s2)
        throws FileNotFoundException {
        FileInputStream fileinputstream = new FileInputStream(s);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            String s3 = AzureInsertImage(contentresolver, bitmap, s1, s2);
            bitmap.recycle();

            return Uri.parse(s3);
        } finally {
            // Close failures are swallowed so they cannot replace the returned URI or an exception
            // already in flight.
            try {
                fileinputstream.close();
            } catch (IOException ioexception) { }
        }
    }

    /**
     * Inserts a PNG row carrying the title, the description and three timestamps, then writes the
     * bitmap into the stream opened on that row. It returns the row's content URI as a string, or
     * null. On any failure, including a null bitmap, it deletes the row it created so that no
     * empty entry remains in the collection.
     */
    public static final String AzureInsertImage(ContentResolver contentresolver, Bitmap bitmap, String title, String description) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("mime_type", "image/png");
        values.put("datetaken", System.currentTimeMillis());
        values.put("date_added", System.currentTimeMillis());
        values.put("date_modified", System.currentTimeMillis());

        String stringUrl = null;
        Uri url = null;

        try {
            url = contentresolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (bitmap != null) {
                OutputStream imageOut = contentresolver.openOutputStream(url);
                try {
                    // The quality argument 100 has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                } finally {
                    imageOut.close();
                }

                // generate the mini (1) and micro (3) thumbnails
                long id = ContentUris.parseId(url);
                MediaStore.Images.Thumbnails.getThumbnail(contentresolver, id, 1, null);
                MediaStore.Images.Thumbnails.getThumbnail(contentresolver, id, 3, null);
            } else {
                Log.e(TAG, "Failed to create thumbnail, removing original");
                contentresolver.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to insert image", e);
            if (url != null) {
                contentresolver.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    /**
     * Native callbacks that carry results back from this class. The status codes are set by the
     * callers here: onGetImage and onSaveImageToAlbum use 0 for success and 1 for failure;
     * onGetPictureData uses 0, 1 or 2; onGetHostByNameAsync uses 0 or 1; onPermissionResult uses 1
     * for granted and 0 otherwise.
     */
    public static native void onAsyncActionEnd(String actionName);
    /**
     * Unlike the other callbacks, this one is an instance method, so monitorBatteryState calls it
     * on the utility it captured.
     */
    public native void onBattery(int left, int temp, int chargingStatus);
    public native static void onCallLua(String function, String msg);
    public native static void onDestroy();
    public native static void onGetHostByNameAsync(int type, String domainOrIp, String taskId);
    public native static void onGetImage(int type, String uri);
    public native static void onGetPictureData(int type, String path, Bitmap picture);
    public native static void onLowMemory(int totalPss);
    public native static void onMessageBoxClick(int buttonType, int request);
    public native static void onMsg(String msg);
    public native static void onPermissionResult(int requestCode, String permission, int result);
    public native static void onSaveImageToAlbum(int code, String path, String nameInAlbum);

    public static void onActivityCreate(Activity activity) {
    }


    /**
     * Must be forwarded from the activity's onActivityResult. Only the two request codes below are
     * handled; any other code returns early and leaves the ZLPhotoUtils pick state untouched. A
     * result that is neither OK nor CANCELED sends no callback but still resets the pick state.
     * The path lookup uses currentZLUtility, so an instance must already exist.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (requestCode) {
            case 10000: {
                // camera
                if (resultCode == Activity.RESULT_OK) {

                    // The camera branch takes the URI kept by ZLPhotoUtils rather than one from
                    // the returned intent.
                    Uri selectedImage = ZLPhotoUtils.getInstance().getImageUri();
                    String sFileName = ImageFilePath.getPath(currentZLUtility.mActivity, selectedImage);
                    onGetImage(0, sFileName);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onGetImage(1, "failed");
                }

            } break;
            case 10001: {
                // gallery
                if (resultCode == Activity.RESULT_OK) {

                    // The gallery branch reads the picked URI from the returned intent's data.
                    Uri selectedImage = imageReturnedIntent.getData();
                    String sFileName = ImageFilePath.getPath(currentZLUtility.mActivity, selectedImage);
                    onGetImage(0, sFileName);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onGetImage(1, "failed");
                }
                break;
            }
            default: return;
        }

        // Clears the in-progress flag so that a later getImage call can start a new pick instead
        // of returning early.
        ZLPhotoUtils.getInstance().reSetGetImage();
    }

    /**
     * Pairs permissions[i] with results[i] and sends one onPermissionResult per entry, with the
     * request code unchanged. An empty results array, as delivered for an interrupted request,
     * produces no callbacks.
     */
    private void _onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {

        for (int i = 0; i < results.length; i++) {

            String permission = permissions[i];
            int result = results[i];

            if (result == PackageManager.PERMISSION_GRANTED) {
                onPermissionResult(requestCode, permission, 1);
            } else {
                onPermissionResult(requestCode, permission, 0);
            }
        }
    }

    /**
     * The native callbacks run only when an instance exists, but ZLPermission is notified in every
     * case.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        if (currentZLUtility != null) {
            currentZLUtility._onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        ZLPermission.OnRequestPermissionsResult();
    }

    /**
     * Looks for a "force-anr" file in the app's external files directory. If it is found, the
     * process sends SIGQUIT to itself, which makes the Android runtime dump thread stacks, and
     * then deletes the file so the dump happens once per flag. It returns silently when external
     * storage is unavailable.
     */
    public static void checkForceANR(Context context) {
        String result = null;

        File externalFilePath = context.getExternalFilesDir(null);
        if (externalFilePath != null) {
            result = externalFilePath.getAbsolutePath();
        } else {
            return;
        }

        File forceAnrFlag = new File(result + "/force-anr");
        if (forceAnrFlag.exists()) {
            Log.i("ForceANR", "force anr flag detected");

            // try to send SIGQUIT
            android.os.Process.sendSignal(android.os.Process.myPid(),
                    android.os.Process.SIGNAL_QUIT);

            // delete this flag
            forceAnrFlag.delete();
        }
    }

    private boolean checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void getAppDetailSettingIntent() {
        if (null != m_PermissionMgr) {
            m_PermissionMgr.GetAppDetailSettingIntent();
        }
    }

    /**
     * Registration happens on the UI thread. Once the receiver exists, later calls return at once
     * while readings keep arriving through onBattery.
     */
    private void getBattery() {
        if (batteryLevelRcvr != null)
            return;

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                monitorBatteryState();
            }
        });
    }

    /**
     * Captures the window's brightness on the UI thread and then signals
     * onAsyncActionEnd("getBrightness"). Native code should call getOldBrightness only after that
     * signal, or it reads the previous value.
     */
    private void getBrightness()
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                android.view.WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                screenBrightness = lp.screenBrightness;
                Log.d(TAG, String.format("get android brightness %f", screenBrightness));
                onAsyncActionEnd("getBrightness");
            }
        });
    }

    /**
     * Walks cpu0, cpu1 and so on, keeping the largest cpuinfo_max_freq value, which the kernel
     * reports in kHz. The walk stops at the first missing index or on any read or parse error, and
     * returns the maximum found so far. For example, cores reading 1800000 and 2400000 give
     * 2400000, and no readable core gives 0.
     */
    private int getCpuMaxFrequency()
    {
        int maxFreq = 0;
        int cpuId = 0;
        while(true)
        {
            String cpuPath = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", cpuId++);
            try {
                File file = new File(cpuPath);
                if(file.isFile() && file.exists()) {
                    FileReader fr = new FileReader(cpuPath);
                    BufferedReader br = new BufferedReader(fr);
                    String text = br.readLine();
                    if(text != null) {
                        int freq = Integer.parseInt(text);
                        if(freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                    br.close();
                } else {
                    break;
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                break;
            }
        }
        return maxFreq;
    }

    private int getNotchHeightAtXiaomi() {
        // getIdentifier returns 0 when the named framework dimension does not exist, which leads
        // to the 0 height below.
        int resourceId = mActivity.getResources().getIdentifier("notch_height", "dimen", "android");

        if (resourceId > 0) {
            return mActivity.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Calls the static getNotchSize by reflection and uses its second element as the notch height.
     * Any failure, including Errors caught by the Throwable clause, leaves ret[1] at 0.
     */
    private int getNotchHeightAtHuawei() {
        // reflect invoke com.huawei.android.util.HwNotchSizeUtil
        int[] ret = {0, 0};

        try {
            ClassLoader cLoader = mActivity.getClassLoader();
            Class HwNotchSizeUtil = cLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The receiver argument is ignored for a static method, so passing the Class object
            // works.
            int[] notchSize = (int[])get.invoke(HwNotchSizeUtil);
            return notchSize.length >= 2 ? notchSize[1] : 0;
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "getNotchSize class not found, maybe not Huawei devices, or Huawei api changed");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        } catch (Throwable e) {
        }
        return ret[1];
    }

    /**
     * Returns the text after the first ':' on the first /proc/cpuinfo line containing "Hardware",
     * leading space included; "Hardware : abc" gives " abc". When no such line exists or reading
     * fails, it returns "$" plus Build.HARDWARE, so a leading "$" marks the fallback. A matching
     * line without a colon throws on array[1] and also lands in the fallback.
     */
    private String getCpuName()
    {

        try {
            String CPUString = "$";
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);

            String text = null;
            boolean bGetCPUString = false;
            while ((text = br.readLine()) != null) {
                if(text.contains("Hardware")){
                    String[] array = text.split(":");
                    CPUString = array[1];
                    bGetCPUString = true;
                    break;
                }
            }
            br.close();

            if(!bGetCPUString) {
                CPUString += Build.HARDWARE;
            }
            return CPUString;
        } catch(Exception ex) {
            return "$" + Build.HARDWARE;
        }
    }

    /**
     * Resolves through Tencent HttpDNS and answers the first of its ";"-separated addresses, or
     * "0" when nothing resolves.
     */
    private String getHostByName(String domain)
    {
        String ips = MSDKDnsResolver.getInstance().getAddrByName(domain);
        if (ips == null || ips.isEmpty()) {
            return "0";
        }
        return ips.split(";")[0];
    }

    /**
     * Runs the HttpDNS lookup on a new thread so the caller is not blocked. It reports (0, ip,
     * "0") or (1, "0", "0"), always with task id "0". If an exception is thrown, it is only logged
     * and no callback is sent.
     */
    private void getHostByNameAsync(final String domain)
    {
        final ZLUtility utility = this;
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    String ret = utility.getHostByName(domain);
                    if(ret.equals("0")) {
                        onGetHostByNameAsync(1, "0", "0");
                    } else {
                        onGetHostByNameAsync(0, ret, "0");
                    }

                } catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "getHostByNameAsync tencen get url error!");
                }
            }
        }).start();
    }

    private void getImage(final HashMap<String, String> para)
    {
        // While a pick is in progress, ZLPhotoUtils decides whether to reset its flag and no
        // second picker is started.
        if(ZLPhotoUtils.getInstance().isGetImage()){
            ZLPhotoUtils.getInstance().checkNeedReSetGetImage();
            return;
        }

        ZLPhotoUtils.getInstance().getImage(mActivity);
    }

    /**
     * Reads an integer system property through reflection on
     * android.os.SystemProperties.getInt(name, 0), but only when isXiaomi() holds. Every other
     * device, and any reflection failure, yields 0.
     */
    public static int getInt(String name,Activity unityActivity) {
        if (isXiaomi()) {
            try {
                Class SystemProperties = unityActivity.getClassLoader().loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String(name);
                valueArgs[1] = new Integer(0);
                // The reflective call returns a boxed Integer, which the cast unboxes.
                return (int) (get.invoke(SystemProperties, valueArgs));
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Fills a new Debug.MemoryInfo for this process. action's getTotalPss returns its total PSS,
     * which is reported in kB.
     */
    public static Debug.MemoryInfo getMemInfo() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        return memInfo;
    }

    /**
     * Returns the first five characters of the subscriber ID, which under the IMSI format are the
     * country code and a two-digit network code. A null or shorter ID gives "". If the call
     * throws, for example without phone-state permission, action's catch returns "".
     */
    private String getNetworkProviderID()
    {
        TelephonyManager phoneMgr =(TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = phoneMgr.getSubscriberId();
        if (imsi != null && imsi.length() >= 5) {
            return imsi.substring(0, 5);
        }
        else {
            return "";
        }
    }

    /**
     * Returns -1 when there is no active, available network. Wi-Fi is checked first, so it wins
     * when both Wi-Fi and mobile are connected. Any other connected transport gives 0.
     */
    private int getNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            NetworkInfo wifiinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiinfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
                return CONNECT_TYPE_WIFI;
            } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED) {
                return CONNECT_TYPE_MOBILE + getNetworkClass(activeNetInfo.getSubtype());
            } else {
                return CONNECT_TYPE_UNKNOWN;
            }
        }
        return CONNECT_TYPE_UNAVAILABLE;
    }

    private float getOldBrightness()
    {
        Log.d(TAG, String.format("get android old brightness %f", screenBrightness));
        return screenBrightness;
    }

    /**
     * Returns a new handler on every call.
     */
    public static Thread.UncaughtExceptionHandler getOnDestroyObj() {
        return new ExceptionHandler();
    }

    /**
     * Packs the three dialog text sets into a list in order 1, 2, 3 and hands it to ZLPermission
     * on the UI thread. It always returns 0 immediately; any outcome arrives later through the
     * permission callbacks.
     */
    private int getPermission(final boolean isNativeReq,
                              final String permissionStr,
                              final String title1,
                              final String content1,
                              final String confirmButtonStr1,
                              final String cancelButtonStr1,
                              final String title2,
                              final String content2,
                              final String confirmButtonStr2,
                              final String cancelButtonStr2,
                              final String title3,
                              final String content3,
                              final String confirmButtonStr3,
                              final String cancelButtonStr3)
    {
        Log.i("ZLUtility", "getPermission " + title1 + " " + permissionStr + " " + content1 + " " + cancelButtonStr1 + " " + title2 + " " + content2 + " " + cancelButtonStr2 + " "+ title3 + " " + content3 + " " + cancelButtonStr3);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (null != m_PermissionMgr) {
                    List<ZLPermission.AlterDialogStr> alterDialogStrList = new ArrayList<ZLPermission.AlterDialogStr>();

                    ZLPermission.AlterDialogStr alterDialogStr = new ZLPermission.AlterDialogStr(title1, content1, confirmButtonStr1, cancelButtonStr1);
                    alterDialogStrList.add(alterDialogStr);

                    ZLPermission.AlterDialogStr alterDialogStr2 = new ZLPermission.AlterDialogStr(title2, content2, confirmButtonStr2, cancelButtonStr2);
                    alterDialogStrList.add(alterDialogStr2);

                    ZLPermission.AlterDialogStr alterDialogStr3 = new ZLPermission.AlterDialogStr(title3, content3, confirmButtonStr3, cancelButtonStr3);
                    alterDialogStrList.add(alterDialogStr3);

                    m_PermissionMgr.GetPermission(isNativeReq, permissionStr, alterDialogStrList);
                }
            }
        });

        return 0;
    }

    /**
     * Decodes the file as ARGB_8888 on the UI thread. It reports 0 with the bitmap, 1 when
     * decodeFile returns null (for example an unreadable or non-image file), or 2 with a null
     * bitmap when an exception is thrown.
     */
    private void getPictureData(final String filename) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(filename,options);
                    if (bitmap == null) {
                        Log.e("getUriBitmap","decodeStream data error filename:" + filename);
                        onGetPictureData(1, filename, null);
                    } else {
                        onGetPictureData(0, filename, bitmap);
                    }
                }catch(Exception e){
                    Log.e("getUriBitmap", "getUriBitmap data error！ info:" + e.getMessage());
                    onGetPictureData(2, filename, null);
                }
            }
        });
    }

    /**
     * Works in two phases. With begin true, detection is posted to the UI thread and the
     * previously cached string is returned at once; with begin false, the cache is simply
     * returned. Callers should pass true, wait for onAsyncActionEnd("getSafeArea"), then pass
     * false. The detectors run in a fixed order and the first match wins.
     */
    private String getSafeArea(boolean begin)
    {
        if(!begin)
        {
            Log.i(TAG, "ZLUtility getSafeArea = " + safeAreaString);
        }
        else
        {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    String safeAreaStr = "0,0,0,0,0";

                    // A device reporting this system feature gets type NOSIZE with all insets 0,
                    // ahead of every other check.
                    if (mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"))//存在挖孔屏
                    {
                        Log.i(TAG, "ZLUtility oppo notch");
                        int safeAreaType = SAFEAREA_TYPE_NOSIZE;
                        safeAreaStr = String.format("%d,0,0,0,0", safeAreaType);
                    }
                    else if(isFeatureSupportInVIVO(mActivity, NOTCH_IN_SCREEN_VOIO_MARK))
                    {
                        Log.i(TAG, "ZLUtility vivo notch");
                        int safeAreaType = SAFEAREA_TYPE_NOSIZE;
                        safeAreaStr = String.format("%d,0,0,0,0", safeAreaType);
                    }
                    else if(isFeatureSupportInVIVO(mActivity, ROUNDED_IN_SCREEN_VOIO_MARK))
                    {
                        Log.i(TAG, "ZLUtility vivo round corner");
                        int safeAreaType = SAFEAREA_TYPE_NOSIZE;
                        safeAreaStr = String.format("%d,0,0,0,0", safeAreaType);
                    }
                    else if (hasNotchAtXiaomi()) {
                        int gap = getNotchHeightAtXiaomi();
                        Log.i(TAG, String.format("ZLUtility xiaomi notch %d", gap));

                        int safeAreaType = SAFEAREA_TYPE_NORMAL;
                        // The vendor height is placed in both the second and fourth fields, with
                        // the third at 0; a gap of 80 gives "1,80,0,80,0".
                        safeAreaStr = String.format("%d,%d,0,%d,0", safeAreaType, gap, gap);
                    }
                    else if (hasNotchAtHuawei(mActivity)) {
                        Log.i(TAG, "ZLUtility huawei notch");
                        int gap = getNotchHeightAtHuawei();
                        int safeAreaType = SAFEAREA_TYPE_NORMAL;
                        safeAreaStr = String.format("%d,%d,0,%d,0", safeAreaType, gap, gap);
                    }
                    else if(isNotchInAndroidP())
                    {
                        Log.i(TAG, "android p notch");
                        int[] safeArea = getSafeAreaInAndroidP();
                        int safeAreaType = SAFEAREA_TYPE_NORMAL;
                        // The fields are type, left, top, right and bottom. A cutout with only a
                        // 96-pixel top inset gives "1,0,96,0,0".
                        safeAreaStr = String.format("%d,%d,%d,%d,%d", safeAreaType, safeArea[0], safeArea[1], safeArea[2], safeArea[3]);
                    }
                    else
                    {
                        Log.i(TAG, "ZLUtility not detect notch screen");
                        int safeAreaType = SAFEAREA_TYPE_UNSPECIFIC;
                        safeAreaStr = String.format("%d,0,0,0,0", safeAreaType);
                    }

                    // The cache is replaced only after the full string is built, and the end
                    // signal follows, so a read made after the signal sees the new value.
                    safeAreaString = safeAreaStr;
                    onAsyncActionEnd("getSafeArea");
                }
            });
        }

        return safeAreaString;
    }

    // in pixel
    private int[] getSafeAreaInAndroidP()
    {
        int[] result = {0,0,0,0};
        View decorView = mActivity.getWindow().getDecorView();
        if(decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if(windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    result[0] = cutout.getSafeInsetLeft();
                    result[1] = cutout.getSafeInsetTop();
                    result[2] = cutout.getSafeInsetRight();
                    result[3] = cutout.getSafeInsetBottom();
                }
            }
        }
        return result;
    }

    /**
     * Returns defVal both when the key is absent and when it maps to null.
     */
    private static String getValue(HashMap<String, String> param,  String key, String defVal) {
        String ret = null;
        ret = param.get(key);
        return ret == null ? defVal : ret;
    }

    /**
     * Calls the static hasNotchInScreen by reflection. Any failure, including Errors, yields
     * false.
     */
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            ClassLoader cLoader = context.getClassLoader();
            Class HwNotchSizeUtil = cLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "getNotchSize class not found, maybe not Huawei devices, or Huawei api changed");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
        }
        return false;
    }

    private boolean hasNotchAtXiaomi() {
        return ZLUtility.getInt("ro.miui.notch", mActivity) == 1;
    }

    /**
     * Calls the hidden AppOpsManager.checkOpNoThrow(op, uid, package) by reflection.
     * Binder.getCallingUid gives this app's own uid when no binder call is in progress. The result
     * is true only for MODE_ALLOWED; any other mode, a non-Integer result or a reflection failure
     * gives false.
     */
    private static boolean isAllowed(Context context, int op) {
        String packageName = context.getApplicationContext().getPackageName();
        final AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        final int callerUid = Binder.getCallingUid();

        try {
            final Method method = ops.getClass().getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object result = method.invoke(ops, op, callerUid, packageName);
            if (result instanceof Integer) {
                return (Integer)result == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Calls the static isFeatureSupport(mark) on the vendor feature class by reflection. It yields
     * false when the class or method is missing or the call fails.
     */
    public static boolean isFeatureSupportInVIVO(Context context, int mark)
    {
        boolean ret = false;

        try {
            ClassLoader cLoader = context.getClassLoader();
            Class FtFeature = cLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, mark);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "hasNotchInScreen maybe not vivo device");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchInScreen maybe not vivo device");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchInScreen maybe not vivo device");
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * True only on API 28 and up, when the attached decor view reports a cutout with at least one
     * bounding rectangle. This is why getSafeArea tries it after the vendor checks.
     */
    private boolean isNotchInAndroidP()
    {
        View decorView = mActivity.getWindow().getDecorView();
            if(decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if(windowInsets != null) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rectList = cutout.getBoundingRects();
                        if(rectList != null && rectList.size() != 0) {
                            return true;
                        }
                    }
                }
        }
        return false;
    }

    /**
     * Reports "true" only when both JVM proxy properties are set. Their values are not checked, so
     * an empty host still counts.
     */
    private String isUseHTTPProxy()
    {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        boolean use = (host != null && port != null) ? true : false;
        return use ? "true" : "false";
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * Computes battery percent as level*100/scale with integer division; level 37 and scale 50
     * give 74. It sends -1 when level or scale is missing, or when the status is none of the four
     * listed, such as UNKNOWN. Temperature goes through raw, in tenths of a degree Celsius.
     * Because ACTION_BATTERY_CHANGED is sticky, registering delivers the current state
     * immediately.
     */
    private void monitorBatteryState()
    {
        final ZLUtility utility = this;
        batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(Intent.ACTION_BATTERY_CHANGED.equals(action))
                {
                    int rawlevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    int health = intent.getIntExtra("health", -1);
                    int status = intent.getIntExtra("status", -1);
                    int temperature = intent.getIntExtra("temperature", -1);

                    int battery = -1;
                    if (rawlevel >= 0 && scale > 0) {
                        battery = (rawlevel * 100) / scale;
                    }

                    if (    status != BatteryManager.BATTERY_STATUS_CHARGING &&
                            status != BatteryManager.BATTERY_STATUS_DISCHARGING &&
                            status != BatteryManager.BATTERY_STATUS_NOT_CHARGING &&
                            status != BatteryManager.BATTERY_STATUS_FULL)
                    {
                        battery = -1;
                    }
                    utility.onBattery(battery, temperature, status);
                }
            }
        };
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // From SDK 34 the overload taking an explicit export flag is used; older releases get the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 34) {
            mActivity.registerReceiver(batteryLevelRcvr, batteryLevelFilter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            mActivity.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
        }
    }

    /**
     * The request is issued on the UI thread. The result comes back through the activity's
     * forwarding to onRequestPermissionsResult, then as one onPermissionResult per permission with
     * this requestCode.
     */
    private void requestPermissions(final String permission, final int requestCode)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                ActivityCompat.requestPermissions(mActivity, new String[] { permission }, requestCode);
            }
        });
    }

    /**
     * Schedules the launch intent with AlarmManager 100 ms ahead, then ends the process with
     * System.exit(0), leaving the alarm to start the app again. FLAG_CANCEL_CURRENT replaces any
     * earlier pending intent with the same id. Each missing piece logs and returns without
     * exiting.
     */
    private void restart() {
        try
        {
            Context context = this.mActivity;

            if(context == null) {
                Log.e(TAG, "Was not able to restart application, Context null");
                return;
            }
            PackageManager pm = context.getPackageManager();
            if(pm == null) {
                Log.e(TAG, "Was not able to restart application, PM null");
                return;
            }
            Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());
            if(mStartActivity == null) {
                Log.e(TAG, "Was not able to restart application, mStartActivity null");
                return;
            }
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int mPendingIntentId = 1105218881;
            // FLAG_IMMUTABLE exists from API 23, and API 31 and up require a mutability flag on
            // every PendingIntent.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, mPendingIntent);
            Log.i(TAG, "Restart application...");
            System.exit(0);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Was not able to restart application");
            return;
        }
    }

    /**
     * Runs on the UI thread. It sends 0 with the album name on success, or 1 with an empty name
     * when inserting or broadcasting throws.
     */
    private void saveImageToAlbum(final String filename, final String nameInAlbum) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try
                {
                    Uri uri = AzureInsertImage(mActivity.getContentResolver(), filename, nameInAlbum, null);
                    // Announces the new content URI to the media scanner, so gallery apps pick up
                    // the entry.
                    mActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    onSaveImageToAlbum(0, filename, nameInAlbum);
                } catch(Exception ex) {
                    Log.e("saveImageToAlbum", filename);
                    Log.e("saveImageToAlbum", "saveImageToAlbum error！ info:" + ex.getMessage());
                    onSaveImageToAlbum(1, filename, "");
                }
            }
        });
    }

    /**
     * Changes only this window's brightness, not the system setting. Values from 0 to 1 set a
     * level, and a negative value returns control to the system.
     */
    private void setBrightness(final float brightness)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                android.view.WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                mActivity.getWindow().setAttributes(lp);
                Log.d(TAG, String.format("set android brightness %f", brightness));
            }
        });
    }

    private void setDnsOpenId(final String openId)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MSDKDnsResolver.getInstance().WGSetDnsOpenId(openId);
            }
        });
    }

    private boolean shouldShowRequestPermission(String permission)
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
    }

    private void showAppDetailSettingAlterDialog(
            final boolean isNativeReq,
            final String permissionStr,
            final String title,
            final String content,
            final String confirmButtonStr,
            final String cancelButtonStr)
    {
        if (null != m_PermissionMgr) {
            m_PermissionMgr.ShowAppDetailSettingAlterDialog(isNativeReq, permissionStr, title, content, confirmButtonStr, cancelButtonStr);
        }
    }

    private void showPermissionSettings()
    {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Initialisation is posted to the UI thread and action returns "true" before it runs. A
     * getHostByName issued immediately afterwards may therefore reach the resolver before init.
     */
    private void startHttpDns(final String appKey)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MSDKDnsResolver.getInstance().init(mActivity, new DnsConfig.Builder().appId(appKey).build());
            }
        });
    }

    /** Opens the URL in the SDK's in-app browser, as the game's openUrl custom action does. */
    private void startWebView(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        // The callback only logs the function name and result map; nothing is passed back to
        // native code.
        ZLBrowser.action(mActivity, "openUrl", params, new SDKInterface.CustomActionCallBack() {
            public void onAction(String functionName, HashMap<String, String> result) {
                Log.d(TAG, functionName + " " + result);
            }
        });
    }

    /**
     * Matches actionName exactly. Unknown names, and any exception from a helper (null maps,
     * missing keys, unparsable numbers), return "". Actions that only start work return "" or
     * "true" before that work finishes; their results come back through the native callbacks.
     */
    public String action(String actionName, HashMap<String, String> param) {
        try
        {
            if(actionName.equals("getBattery")) {
                getBattery();
            } else if(actionName.equals("setBrightness")) {
                // The brightness is read from the key "1", defaulting to 1.0, which is full
                // brightness.
                setBrightness(Float.parseFloat(getValue(param, "1", "1")));
            } else if(actionName.equals("getBrightness")) {
                getBrightness();
            } else if(actionName.equals("getOldBrightness")) {
                return Float.toString(getOldBrightness());
            } else if(actionName.equals("getNetworkState")) {                               // 网络类型
                return Integer.toString(getNetworkState());
            } else if(actionName.equals("getNetworkProviderID")) {                          // 运营商
                return getNetworkProviderID();
            } else if(actionName.equals("openUrl")) {
                startWebView(getValue(param, "url", "www.163.com"));
            } else if(actionName.equals("restart")) {
                restart();
            } else if(actionName.equals("getCpuName")) {
                return getCpuName();
            } else if(actionName.equals("getCpuMaxFrequency")) {
                return Integer.toString(getCpuMaxFrequency());
            } else if(actionName.equals("isAllowed")) {                                     // check app op permission
                // A missing op keeps the "-1" default and returns "". A non-numeric op throws
                // NumberFormatException, which the catch also turns into "".
                int ops = Integer.parseInt(getValue(param,  "op", "-1"));
                if (ops == -1) { return ""; }
                return isAllowed(mActivity, ops) ? "true" : "false";
            } else if(actionName.equals("getImage")) {
                getImage(param);
            } else if(actionName.equals("getPictureData")) {
                getPictureData(param.get("filename"));
            } else if(actionName.equals("startHttpDns")) {
                startHttpDns(param.get("qqAppKey"));
                return "true";
            } else if(actionName.equals("getHostByName")) {
                return getHostByName(param.get("domain"));
            } else if(actionName.equals("getHostByNameAsync")) {
                getHostByNameAsync(param.get("domain"));
                return "true";
            } else if(actionName.equals("setDnsOpenId")) {
                setDnsOpenId(param.get("openId"));
                return "true";
            } else if(actionName.equals("saveImageToAlbum")) {
                saveImageToAlbum(param.get("filename"), param.get("nameInAlbum"));
                return "true";
            } else if(actionName.equals("isUseHTTPProxy")) {
                 return isUseHTTPProxy();
            } else if(actionName.equals("getSafeArea")) {
                 // Boolean.parseBoolean(null) is false, so a missing "begin" key only reads the
                 // cache.
                 return getSafeArea(Boolean.parseBoolean((param.get("begin"))));
            } else if(actionName.equals("checkSelfPermission")) {
                 return checkSelfPermission(param.get("permission")) ? "true" : "false";
            } else if(actionName.equals("shouldShowRequestPermission")) {
                 return shouldShowRequestPermission(param.get("permission")) ? "true" : "false";
            } else if(actionName.equals("requestPermissions")) {
                 int requestCode = Integer.parseInt(getValue(param,  "requestCode", "0"));
                 requestPermissions(param.get("permission"), requestCode);
            } else if(actionName.equals("showPermissionSettings")) {
                 showPermissionSettings();
            } else if(actionName.equals("getPermission")) {
                 // A missing "isNativeReq" key makes equals throw on null, so the action returns
                 // "" and no dialog is requested.
                 return Integer.toString(getPermission(param.get("isNativeReq").equals("true"), param.get("permissionStr"), param.get("title1"), param.get("content1"), param.get("confirmButtonStr1"), param.get("cancelButtonStr1"),
                                                       param.get("title2"), param.get("content2"), param.get("confirmButtonStr2"), param.get("cancelButtonStr2"),
                                                       param.get("title3"), param.get("content3"), param.get("confirmButtonStr3"), param.get("cancelButtonStr3")));
            } else if (actionName.equals("showAppDetailSettingAlterDialog")) {
                 showAppDetailSettingAlterDialog(param.get("isNativeReq").equals("true"), param.get("permissionStr"), param.get("title"), param.get("content"), param.get("confirmButtonStr"), param.get("cancelButtonStr"));
            } else if (actionName.equals("getAppDetailSettingIntent")) {
                 getAppDetailSettingIntent();
            } else if (actionName.equals("getTotalPss")) {
                return Integer.toString(getMemInfo().getTotalPss());
            } else if (actionName.equals("getBundleVersion")) {
                return getBundleVersion();
            } else if (actionName.equals("getBundleName")) {
                return getBundleName();
            }
        }  catch(Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public void finishActivity(){
        mActivity.finish();
    }

    // 获取应用versionCode
    public int getAndroidVersionCode() {

        // Stays 1 when the package lookup fails.
        int versionCode = 1;

        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionCode;
    }

    public String getBundleName() {

        String bundleName = "";

        try {
            bundleName = mActivity.getPackageName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bundleName;
    }

    // 返回bundle版本号
    public String getBundleVersion() {

        // Joins name and code with a space, as in "1.2.3 45", and gives "" when the lookup fails.
        String versionName = "";

        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = pi.versionName + " " + pi.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionName;
    }

    // 获取屏幕旋转角度
    public int getDisplayRotationAngle() {
        // Maps the display's Surface rotation constant to degrees; ROTATION_0 and any unmatched
        // value give 0.
        int rot = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rot)
        {
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_90:
                return 90;
        }
        return 0;
    }

    /**
     * Groups mobile subtypes into generation 2, 3 or 4. Subtypes not listed, including newer ones
     * and unknown, give 0, which leaves getNetworkState at 200.
     */
    protected int getNetworkClass(int subtype) {
        switch (subtype)
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;

            default:
                return 0;
        }
    }

    public int getOSSdkVersion()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    // 获取应用的targetSdkVersion
    public int getTargetSdkVersion() {

        // Stays 0 when the package lookup fails.
        int versionCode = 0;

        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = pi.applicationInfo.targetSdkVersion;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Shows a one-button alert on the UI thread, and a click reports button 1 with the caller's
     * request id. A dismissal that does not go through the button, such as the back key, sends no
     * callback.
     */
    public void showMessageBox(final String message, final String title, final int request, final String btn) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setMessage(message).setTitle(title);
                builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onMessageBoxClick(1, request);
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * The positive button reports 1 and the negative button reports 2.
     */
    public void showMessageBox(final String message, final String title, final int request, final String btn1, final String btn2) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setMessage(message).setTitle(title);
                builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onMessageBoxClick(1,request);
                    }
                });
                builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onMessageBoxClick(2,request);
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * The positive button reports 1, the neutral button 2 and the negative button 3. Code 2
     * therefore means the negative button in the two-button form but the neutral button here.
     */
    public void showMessageBox(final String message, final String title, final int request,final String btn1, final String btn2, final String btn3) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setMessage(message).setTitle(title);
                builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onMessageBoxClick(1,request);
                    }
                });
                builder.setNeutralButton(btn2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onMessageBoxClick(2,request);
                    }
                });
                builder.setNegativeButton(btn3, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onMessageBoxClick(3,request);
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * The uncaughtException body is empty, so the handler takes no action on the thread or
     * throwable it receives.
     */
    public static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread arg0, Throwable arg1) {
        }

    }

}
