/*
 * Fetches the device OAID through MdidSdkHelper and reports the outcome to an AppIdsListener as a
 * string map. getDeviceIds first initializes a certificate from the cert argument, or else from an
 * asset named after the package, or else from a saved copy in the app's cert folder. If all of
 * these fail, it downloads a certificate on a background thread and calls itself again with that
 * text. It then sets a 2-second timeout and starts the SDK with this object as callback, and
 * onSupport turns the supplier into the map. The static isCertInvalid and rootFolderPath are reset
 * by each getDeviceIds call and read by onSupport and the download thread.
 */
package com.fennolor.sdk.core.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.fennolor.sdk.core.util.HttpRequestUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSAHelper implements IIdentifierListener {

    public static final String TAG = "MSAHelper";

    public static final int HELPER_VERSION_CODE = 20230202;
    /**
     * Static, so once one instance has loaded the native library, later instances skip loading it.
     */
    private static boolean isLoadSoLibrary = false;
    // 全零的oaid判为无效oaid
    private static final String regularRules = "^0[0\\-]+0$";
    public static final String CERT_FILE_URL_ADDRESS = "https://res.sdk-vendor.example/ocert/";
    public static final String CERT_FILE_NAME_SUFFIX = ".cert.pem";
    public boolean isSDKLogOn = true;
    private final AppIdsListener appIdsListener;
    /**
     * Per instance: once a certificate has initialized, later calls on the same helper skip the
     * whole certificate step.
     */
    private boolean isCertInit = false;
    private static boolean isCertInvalid = false;
    private static String rootFolderPath;

    public MSAHelper(AppIdsListener appIdsListener) {
        if (!isLoadSoLibrary) {
            System.loadLibrary("msaoaidsec");
            isLoadSoLibrary = true;
        }
        // A version mismatch is only logged, and construction carries on.
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "OAID SDK version not match.");
        }
        this.appIdsListener = appIdsListener;
    }

    public void getDeviceIds(Context context) {
        getDeviceIds(context, true, true, true, null);
    }


    /**
     * This method itself reports state "1" when certificate init throws an Error, "2" when setting
     * the timeout throws, and "3" when InitSdk throws; those maps carry no isCertInvalid entry.
     * Every other result reaches the listener only through onSupport.
     */
    public void getDeviceIds(Context context, boolean isGetOaid, boolean isGetVaid, boolean isGetAaid, String cert) {
        // rootFolderPath must be set here, before httpLoadCert, whose thread reads it.
        isCertInvalid = false;
        rootFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + "cert";
        if (appIdsListener == null) {
            Log.w(TAG, "getDeviceIds appIdsListener is null");
            return;
        }

        // 构建从SDK得到的内容
        HashMap<String, String> params = new HashMap<>();
        int errCode = -100;
        if (!isCertInit) {
            try {
                // 传入了cert，直接使用
                if (cert != null) {
                    Log.d(TAG, "getDeviceIds InitCert http start");
                    isCertInit = MdidSdkHelper.InitCert(context, cert);
                } else {
                    // 从assets读取证书 包名.cert.pem
                    Log.d(TAG, "getDeviceIds InitCert assets start");
                    String pemCert = MSAHelper.loadPemFromAssetFile(context, context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                    isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                    // 再尝试本地cert目录下的证书文件
                    if (!isCertInit) {
                        File localRootFolder = new File(rootFolderPath + File.separator + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                        if (localRootFolder.exists()) {
                            Log.d(TAG, "getDeviceIds InitCert inner start");
                            pemCert = MSAHelper.loadPemFromInnerFile(localRootFolder.getAbsolutePath());
                            isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                        }
                    }
                }
            } catch (Error ie) {
                Log.w(TAG, "getDeviceIds initCert error exception", ie);
                params.put("state", "1");
                appIdsListener.onListener(params);
                return;
            }

            // 证书加载失败，下载证书后重试
            if (!isCertInit) {
                // Only the path without a cert downloads. The retry from httpLoadCert always
                // passes non-null text, even an empty string, so a second failure goes on to
                // InitSdk instead of starting another download.
                if (cert == null) {
                    Log.w(TAG, "getDeviceIds: cert init failed");
                    httpLoadCert(context, isGetOaid, isGetVaid, isGetAaid, CERT_FILE_URL_ADDRESS + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                    return;
                }
            }
        }

        // 超时时间，2秒
        try {
            MdidSdkHelper.setGlobalTimeout(2000);
        } catch (Error ie) {
            Log.w(TAG, "getDeviceIds setGlobalTimeout error exception", ie);
            params.put("state", "2");
            appIdsListener.onListener(params);
            return;
        }
        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, isGetOaid, isGetVaid, isGetAaid, this);
        } catch (Error ie) {
            Log.w(TAG, "getDeviceIds initSdk error exception", ie);
            params.put("state", "3");
            appIdsListener.onListener(params);
            return;
        }

        // On the error codes below, onSupport is called directly with a new IdSupplierImpl so the
        // listener still gets one map; for the cert error, isCertInvalid is set first so that map
        // reports it.
        IdSupplier _supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            isCertInvalid = true;
            onSupport(_supplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(_supplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(_supplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(_supplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(_supplier);
        } else if (errCode == 1008614) {
            // For the delayed and synchronous codes this method reports nothing itself, leaving
            // the result to the onSupport callback registered in InitSdk.
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            // An unknown code ends here without any listener call.
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * Runs on a new thread, so the retried getDeviceIds, and any listener call it makes, happen on
     * that thread rather than the caller's.
     */
    private void httpLoadCert(Context context, boolean isGetOaid, boolean isGetVaid, boolean isGetAaid, String urlAddress) {
        Log.d(TAG, "httpLoadCert start");
        new Thread() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                File folder = new File(rootFolderPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File localPemFile = new File(folder.getAbsolutePath() + File.separator + context.getPackageName() + CERT_FILE_NAME_SUFFIX);
                String certUrl = urlAddress;
                String pemContent = HttpRequestUtil.sendGetRequest(certUrl);
                // The old file is deleted only when the download returned text, so an empty
                // response keeps the previously saved certificate.
                if (!TextUtils.isEmpty(pemContent)) {
                    if (localPemFile.exists()) {
                        localPemFile.delete();
                    }
                }

                if (!TextUtils.isEmpty(pemContent)) {
                    try {
                        fileOutputStream = new FileOutputStream(localPemFile);
                        fileOutputStream.write(pemContent.getBytes());
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        Log.w(TAG, "httpLoadCert FileNotFoundException", e);
                    } catch (IOException e) {
                        Log.w(TAG, "httpLoadCert IOException", e);
                    }
                }
                // If no file was ever saved, loading fails and yields an empty string, which is
                // still non-null and so ends the download attempts.
                String pemCert = MSAHelper.loadPemFromInnerFile(localPemFile.getAbsolutePath());
                getDeviceIds(context, isGetOaid, isGetVaid, isGetAaid, pemCert);
                Log.d(TAG, "httpLoadCert end");
            }
        }.start();
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        if (appIdsListener == null) {
            Log.w(TAG, "onSupport appIdsListener is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Every map from onSupport carries isCertInvalid, which is true only when the latest
        // getDeviceIds call got the cert error code from InitSdk.
        params.put("isCertInvalid", String.valueOf(isCertInvalid));

        // 可能会有_supplier为空的情况
        if (_supplier == null) {
            Log.w(TAG, "onSupport supplier is null");
            params.put("state", "4");
            appIdsListener.onListener(params);
            return;
        }

        final boolean supported = _supplier.isSupported();
        final boolean limited = _supplier.isLimited();
        final String oaid = _supplier.getOAID();
        final String vaid = _supplier.getVAID();
        final String aaid = _supplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(supported ? "true" : "false").append("\n");
        builder.append("limit: ").append(limited ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        final String idsStr = builder.toString();

        Log.d(TAG, "onSupport: ids: \n" + idsStr);

        Pattern pattern = Pattern.compile(regularRules);
        Matcher matcher = pattern.matcher(oaid);
        // An unsupported or limited supplier, or an all-zero id, gives state "5" with no oaId;
        // only a result that passes all three checks adds the id under "oaId" with state "0".
        if (!supported || limited || matcher.find()) {
            params.put("state", "5");
        } else {
            params.put("state", "0");
            params.put("oaId", oaid);
        }
        Log.w(TAG, "onSupport params = " + params);
        appIdsListener.onListener(params);
    }

    public interface AppIdsListener {
        void onListener(HashMap<String, String> params);
    }

    /**
     * Reads the asset line by line and ends each line with '\n' so the PEM layout is kept; returns
     * an empty string if the asset cannot be opened or read.
     */
    public static String loadPemFromAssetFile(Context ctx, String assetName) {
        try {
            InputStream in = ctx.getAssets().open(assetName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.w(TAG, "loadPemFromAssetFile failed", e);
        }
        return "";
    }

    /**
     * Works like loadPemFromAssetFile but reads an absolute file path; a missing file yields an
     * empty string.
     */
    public static String loadPemFromInnerFile(String path) {
        try {
            FileInputStream fileRead = new FileInputStream(path);
            BufferedReader br = new BufferedReader(new InputStreamReader(fileRead));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.w(TAG, "loadPemFromInnerFile failed", e);
        }
        return "";
    }
}
