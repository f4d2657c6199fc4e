/*
 * Keeps one shared registry of per-platform SDK objects, keyed by the platform type ids in
 * ZLThirdSDKConstant, and routes init, login, share, logout, user-info and custom-action requests
 * to the matching object. Platform objects are created by createThirdSDK inside a Runnable posted
 * to the UI thread, either by init or by customAction for a type not yet registered. login, share,
 * logout and getUserInfo only look up an existing entry, so for each type, init or customAction
 * must have run, and its posted Runnable must have executed, before those calls find an SDK. The
 * lifecycle methods only reach registered SDKs when the host Activity forwards its own callbacks
 * to them.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sharesdk.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZLThirdParty implements ZLThirdSDKLifeCircleInterface {
    /**
     * Holds the single shared instance, created by the first getInstance call and never replaced.
     */
    private static ZLThirdParty mThis = null;

    /**
     * Entries are added only by the UI-thread Runnables in init and customAction, and nothing here
     * removes them. HashMap iteration order is unspecified, so the lifecycle fan-out reaches the
     * SDKs in no particular order.
     */
    private Map<Integer, ZLThirdSDKBase> m_ThirdSDKMap = new HashMap<Integer, ZLThirdSDKBase>();
    private Map<Integer, Map<String,String>> m_ThirdSDKExtInfoMap = new HashMap<Integer, Map<String,String>>();
    private ZLThirdSDKCustomActionCallback m_CutomActionCallback = null;
    private static final String TAG_HEAD = "ZLThirdParty ";

    public static ZLThirdParty getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each creating
        // one.
        if (null == mThis) {
            synchronized (ZLThirdParty.class) {
                if (null == mThis) {
                    mThis = new ZLThirdParty();
                }
            }
        }
        return mThis;
    }

    public ZLThirdSDKBase getThirdSDK(int typeId)
    {
        // Returns null for a type that was never registered, or whose creation Runnable has not
        // run yet.
        return m_ThirdSDKMap.get(typeId);
    }

    public boolean isInitted(int typeId) {
        // An unregistered type reports false. A registered SDK reports its own flag, so an object
        // created by customAction without init can still report false.
        if(m_ThirdSDKMap.get(typeId) == null){
            return false;
        }
        return m_ThirdSDKMap.get(typeId).isInitted();
    }

    public void init(Activity activity, final int type,final ZLThirdSDKInitCallBack callback)
    {
        // Reads the app id and key for the platform from Android resources through ConfigUtil,
        // then takes the same path as an explicit init call.
        String appID = ConfigUtil.getAppIdFromRes(activity, type);
        String appKey = ConfigUtil.getAppKeyFromRes(activity, type);
        init(activity,appID,appKey,type,callback);
    }

    /**
     * Static, so it works without any registration; types with no case, such as QQ, WX, WB or ALL,
     * return the empty string. Only the Google Play Games branch uses the Context.
     */
    public static String getVersion(Context con,int type){
        String ver="";
        switch (type) {
            case ZLThirdSDKConstant.PLATFORM_TYPE_KAKAO:
                ver = ZLThirdSDKKaKao.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_FB:
                ver = ZLThirdSDKFacebook.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_GP:
                ver = ZLThirdSDKGoogle.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_VK:
                ver = ZLThirdSDKVK.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_LINE:
                ver = ZLThirdSDKLine.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_INSTAGRAM:
                ver = ZLThirdSDKInstagram.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_TWITTER:
                ver = ZLThirdSDKTwitter.getVersion();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_GPG:
                ver = ZLThirdSDKGoogleGame.getVersion(con);
                break;
            default:
                break;
        }
        return ver;
    }

    /**
     * 获取一些没有通用接口的内容
     * */
    public String getExtDataWithKey(int type, String key)
    {
        Map<String, String> MapExtInfo = m_ThirdSDKExtInfoMap.get(type);
        // Returns "" when the type has no map, when its map is empty, or when the key is absent.
        // Because of the containsKey test, a key stored with a null value returns null rather than
        // "".
        if( (MapExtInfo != null) && (MapExtInfo.size() > 0) ){
            if(MapExtInfo.containsKey(key)){
                return MapExtInfo.get(key);
            }
        }
        return "";
    }

    /**
     * Three cases. Registered and initted: onSuccess("already initted") fires at once on the
     * caller's thread. Registered but not initted: the SDK's init is called again directly on the
     * caller's thread. Not registered: creation is posted to the UI thread. An unsupported type or
     * a null activity in that last case only logs, and the callback is never called.
     */
    public void init(Activity activity, final String appID,
                     final String appKey, final int type,final ZLThirdSDKInitCallBack callback) {
        ZLThirdLogUtil.logE(TAG_HEAD + "ThirdParty init");

        if (m_ThirdSDKMap.containsKey(type)) {
            if (m_ThirdSDKMap.get(type).isInitted()) {
                ZLThirdLogUtil.logE(TAG_HEAD + "type:" + type + " has initted");
                // The callback is dereferenced here without a null test, so callers must pass one.
                callback.onSuccess("already initted");
            } else {
                m_ThirdSDKMap.get(type).init(activity, appID, appKey, callback);
            }
        } else {
            // The activity null check guards only the creation branch, because runOnUiThread needs
            // an activity. An existing SDK receives whatever activity was passed.
            if (null == activity) {
                ZLThirdLogUtil.logE(TAG_HEAD + "init type(" + type + ") failed : activity is null");
                return;
            }

            // runOnUiThread runs the action at once when the caller is already on the UI thread;
            // otherwise it is queued. From a background thread, a login issued right after init
            // can still find no SDK registered.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZLThirdSDKBase sdk = createThirdSDK(type);
                    if (sdk != null) {
                        m_ThirdSDKMap.put(type, sdk);
                        sdk.init(activity, appID, appKey, callback);
                    } else {
                        ZLThirdLogUtil.logE(TAG_HEAD + "init type(" + type + ") failed");
                    }
                }
            });
        }
    }

    /**
     * Requires only a registered SDK, not a finished init, unlike getUserInfo. A null activity or
     * an unregistered type is only logged, and the callback is not invoked.
     */
    public void login(Activity activity, final int type, final ZLThirdSDKLoginCallback callback) {
        if (null == activity) {
            ZLThirdLogUtil.logE(TAG_HEAD + "login param error");
            return;
        }
        final ZLThirdSDKBase sdk = m_ThirdSDKMap.get(type);
        if (sdk != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.login(activity, callback);
                }
            });
        } else {
            ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
        }
    }

    /**
     * Unlike login and logout, every failure here is reported through callback.onFailed, except a
     * null callback, which can only be logged.
     */
    public void share(Activity activity, final ZLThirdSDKShareInfo shareInfo, final ZLThirdSDKShareCallback callback) {
        if (null == activity || null == shareInfo || null == callback) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share param error");
            if(null != callback)
                callback.onFailed("third party share param error");
            return;
        }

        // The SDK is chosen by the platform stored in the share info, matched against the same
        // platform type keys that init registers. For example, a platform of PLATFORM_TYPE_FB
        // (1004) finds the Facebook object.
        final ZLThirdSDKBase sdk = m_ThirdSDKMap.get(shareInfo.getPlatform());
        if (sdk != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.share(activity, shareInfo, callback);
                }
            });
        } else {
            ZLThirdLogUtil.logE(TAG_HEAD + "unsupported type or type not init");
            callback.onFailed("third party unsupported type or type not init");
        }
    }

    /**
     * Follows the same pattern as login: failures are only logged, and the callback receives
     * nothing.
     */
    public void logout(Activity activity, final int type, final ZLThirdSDKLogoutCallback callback) {
        if (null == activity) {
            ZLThirdLogUtil.logE(TAG_HEAD + "logout param error");
            return;
        }
        final ZLThirdSDKBase sdk = m_ThirdSDKMap.get(type);
        if (sdk != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.logout(activity, callback);
                }
            });
        } else {
            ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
        }
    }

    @Deprecated
    public void getUserInfo(Activity activity, final int type, final ZLThirdSDKLoginCallback callback) {
        if (null == activity) {
            ZLThirdLogUtil.logE(TAG_HEAD + "getUserInfo param error");
            return;
        }

        final ZLThirdSDKBase sdk = m_ThirdSDKMap.get(type);
        // Unlike login and logout, this also requires that the SDK reports itself initted.
        if (sdk != null && sdk.isInitted()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.getUserInfo(activity, callback);
                }
            });
        } else {
            ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
        }
    }

    public void setTokenExpiredCallback(Activity activity, int type, ZLThirdSDKTokenExpiredCallback callback) {
        // PLATFORM_TYPE_ALL (1000) sets the callback on every SDK registered at this moment; SDKs
        // registered later do not receive it. Any other type affects only that SDK, and only if it
        // is registered.
        if(ZLThirdSDKConstant.PLATFORM_TYPE_ALL == type){
            Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
                ZLThirdSDKBase sdk = entry.getValue();
                if (sdk != null) {
                    sdk.setTokenExpiredCallback(callback);
                }
            }
        }else{
            ZLThirdSDKBase sdk = m_ThirdSDKMap.get(type);
            if (sdk != null) {
                sdk.setTokenExpiredCallback(callback);
            }
        }
    }

    public void setCutomActionCallback(Activity activity, ZLThirdSDKCustomActionCallback callback)
    {

        // Stores the callback only; customAction reports through its own callback argument.
        m_CutomActionCallback = callback;
    }

    public void customAction(final Activity activity, final int type, final String functionName, final Map<String, String> params, final ZLThirdSDKCustomActionCallback _callback)
    {
        ZLThirdSDKBase sdk = m_ThirdSDKMap.get(type);
        // A registered SDK is called directly on the caller's thread, with no runOnUiThread hop,
        // whether or not it has been initted.
        if(sdk != null){
            sdk.customAction(activity, functionName, params, _callback);
        }else{
            // For an unregistered type the activity must be non-null, since it is used to post the
            // creation Runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK is created and registered here without init. A later init for this
                    // type then takes the registered branch and calls init on this object, unless
                    // it already reports itself initted.
                    ZLThirdSDKBase sdk = createThirdSDK(type);

                    if (sdk != null) {
                        m_ThirdSDKMap.put(type, sdk);
                        sdk.customAction(activity, functionName, params, _callback);
                    }
                    else
                    {
                        ZLThirdLogUtil.logE(TAG_HEAD + "customAction type(" + type + ") failed");
                    }
                }
            });
        }
    }

    public void ApplicationOnCreate(Application application){
        // Forwards only to the VK class's static hook. It never touches the registry, so it needs
        // no prior init.
        ZLThirdSDKVK.ApplicationOnCreate(application);
    }

    /**
     * Maps a platform type to a new SDK object. Types without a case, including QQ (1001), WX
     * (1002), WB (1003) and ALL (1000), log "unsupport type" and return null, which init and
     * customAction treat as failure. For example, 1004 yields a Facebook object and 1001 yields
     * null.
     */
    private ZLThirdSDKBase createThirdSDK(int type) {
        ZLThirdSDKBase sdk = null;
        switch (type) {
            case ZLThirdSDKConstant.PLATFORM_TYPE_FB:
                sdk = new ZLThirdSDKFacebook();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_GP:
                sdk = new ZLThirdSDKGoogle();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_KAKAO:
                sdk = new ZLThirdSDKKaKao();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_VK:
                sdk = new ZLThirdSDKVK();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_LINE:
                sdk = new ZLThirdSDKLine();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_INSTAGRAM:
                sdk = new ZLThirdSDKInstagram();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_TWITTER:
                sdk = new ZLThirdSDKTwitter();
                break;
            case ZLThirdSDKConstant.PLATFORM_TYPE_GPG:
                sdk = new ZLThirdSDKGoogleGame();
                break;
            default:
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type");
                sdk = null;
                break;
        }
        return sdk;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle method walks the registry and forwards the event to every non-null SDK.
        // An SDK registered after an event has fired never sees that event.
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onCreate(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onStart(activity);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onRestart(activity);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onResume(activity);
            }
        }
    }

    @Override
    public void onPostResume(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onPostResume(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onSaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onPause(activity);
            }
        }
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onUserLeaveHint(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onDestroy(activity);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // No filtering by requestCode happens here, so every registered SDK receives every
        // activity result, including results of requests started by other platforms.
        Iterator iterator = m_ThirdSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = (Map.Entry<Integer, ZLThirdSDKBase>) iterator.next();
            ZLThirdSDKBase sdk = entry.getValue();
            if (sdk != null) {
                sdk.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }
}
