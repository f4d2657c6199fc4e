/*
 * Routes named utility actions from a generic SDK action call to Android permission, version and
 * intent APIs, returning each result as a string. action compares actionName against the wire
 * names in UniUtilFunctionName and throws for any name it does not handle. Permission requests are
 * asynchronous: action only starts them. The outcome comes back through
 * onRequestPermissionsResult, which forwards it to the callback that action last stored. That
 * callback is static, so every caller shares it, and a later non-null callback replaces an earlier
 * one.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class UniUtil {

    private static final String TAG = "UniUtil";
    private static SDKInterface.CustomActionCallBack mCallback;
    /**
     * Tags the requests started by action, so onRequestPermissionsResult can ignore results that
     * belong to other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 25706010;

    public static String action(Activity activity, String actionName, HashMap<String, String> params,
                                SDKInterface.CustomActionCallBack callback) throws Exception {
        // A call with a null callback keeps the previously stored one.
        if (callback != null) {
            mCallback = callback;
        }

        if (UniUtilFunctionName.CHECK_SELF_PERMISSION.getFunctionName().equals(actionName)) {
            String permission = params.get("permission");
            // Returns "0" when granted and "-1" when denied, the PackageManager constants as text.
            int result = activity.checkSelfPermission(permission);
            return result + "";
        }
        else if (UniUtilFunctionName.SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE.getFunctionName().equals(actionName)) {
            String permission = params.get("permission");
            boolean result = activity. shouldShowRequestPermissionRationale(permission);
            return result + "";
        }
        else if (UniUtilFunctionName.REQUEST_PREMISSIONS.getFunctionName().equals(actionName)) {
            try {
                // permissions must be a JSON array string, e.g.
                // ["android.permission.CAMERA","android.permission.RECORD_AUDIO"]; a malformed
                // value is logged and nothing is requested.
                JSONArray jsonArray = new JSONArray(params.get("permissions"));
                String[] permissionArray = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d(TAG, "jsonArray[" + i + "] = " + jsonArray.getString(i));
                    permissionArray[i] = jsonArray.getString(i);
                }
                activity.requestPermissions(permissionArray, PERMISSION_REQUEST_CODE);
            } catch (Exception e) {
                Log.d(TAG, "requestPermissions exception - " + e.getMessage());
            }
            // Returns at once; the grant results arrive later through onRequestPermissionsResult.
            return "";
        }
        else if (UniUtilFunctionName.GET_ANDROID_API_VERSION.getFunctionName().equals(actionName)) {
            int result = Build.VERSION.SDK_INT;
            return result + "";
        }
        else if (UniUtilFunctionName.GET_TARGET_SDK_VERSION.getFunctionName().equals(actionName)) {
            int result = -1;
            try {
                PackageManager pm = activity.getPackageManager();
                // Reads targetSdkVersion from the app's own ApplicationInfo; a lookup failure
                // returns "" rather than -1.
                ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                result = appInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "getTargetSdkVersion exception - " + e.getMessage());
                return "";
            }

            return result + "";
        }
        else if (UniUtilFunctionName.OPEN_APP.getFunctionName().equals(actionName)) {
            String url = params.get("url");
            openAppLink(activity, url);
            return "";
        }
        else if (UniUtilFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionName)) {
            String availableActionName = params.get("availableActionName");
            // Answers "true" for any wire name in UniUtilFunctionName, including actionAvailable
            // itself; an unknown name throws instead of returning "false".
            if (UniUtilFunctionName.containsFunctionName(availableActionName)) {
                return "true";
            } else {
                throw new Exception(availableActionName + " is not available in UniUtil Module");
            }
        }
        // Reached for any actionName that no branch matched, including null.
        throw new Exception(actionName + " no exist in UniUtil Module");
    }

    private static void openAppLink(Activity activity, String url){
        Log.d(TAG, "openAppLink url = " + url);
        // Null, empty and whitespace-only URLs are ignored without starting anything.
        if (url == null || TextUtils.isEmpty(url.trim())) {
            Log.d(TAG, "url null or empty");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK starts the target in its own task; any failure to start, such as no app
            // handling the URL, is caught and logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Log.d(TAG, " openAppLink exception e = " + e.getMessage());
        }
    }


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            HashMap<String, String> param = new HashMap<>();
            try {
                // Both arrays become JSON text, e.g. grantResults {0, -1} gives "[0,-1]"; a
                // conversion failure leaves that key out of param, but the callback still runs.
                JSONArray jsonArray = new JSONArray(permissions);
                param.put("permissions", jsonArray.toString());
            } catch(JSONException e) {
                Log.d(TAG, permissions + " to jsonarray exception - " + e.getMessage());
            }
            try {
                JSONArray jsonArray = new JSONArray(grantResults);
                param.put("grantResults", jsonArray.toString());
            } catch(JSONException e) {
                Log.d(TAG, grantResults + " to jsonarray exception - " + e.getMessage());
            }
            // Results are dropped when no callback has been stored yet.
            if (mCallback != null) {
                mCallback.onAction("onRequestPermissions", param);
            }
        }
    }
}
