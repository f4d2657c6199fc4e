// Stand-in for the VK ID SDK's VKID (com.vk.id): no VK service here. The client id comes from the app's VKIDClientID
// meta-data; authorize hands back the stand-in code a test set (with none set, the user cancelled);
// logout ends the local session.
package com.vk.id;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutFail;
import com.vk.id.logout.VKIDLogoutParams;

public class VKID {
    public static final Companion Companion = new Companion();

    private static VKID instance;
    private static AuthCodeData standInCode;

    private final String clientId;
    private boolean loggedIn;

    private VKID(String clientId) {
        this.clientId = clientId;
    }

    public static void setStandInCode(AuthCodeData code) {
        standInCode = code;
    }

    public static final class Companion {
        public void init(Context context) {
            String clientId = "";
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null && metaData.get("VKIDClientID") != null) {
                    clientId = String.valueOf(metaData.get("VKIDClientID"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            instance = new VKID(clientId);
        }

        public VKID getInstance() {
            if (instance == null) {
                throw new IllegalStateException("VKID is not initialized, call VKID.init first");
            }
            return instance;
        }

        /**
         * Ignores the flag, unlike the VK ID SDK, where it turns the SDK's own logging on.
         */
        public void setLogsEnabled(boolean enabled) {
        }
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Opens no VK app or browser, unlike the VK ID SDK; the answer comes at once from
     * setStandInCode.
     */
    public void authorize(LifecycleOwner lifecycleOwner, VKIDAuthCallback callback, VKIDAuthParams params) {
        if (params.getCodeChallenge() == null || params.getState() == null) {
            callback.onFail(new VKIDAuthFail("Missing code challenge or state"));
        } else if (standInCode == null) {
            callback.onFail(new VKIDAuthFail("Canceled by user"));
        } else {
            loggedIn = true;
            callback.onAuthCode(standInCode, true);
        }
    }

    /**
     * Only clears the flag authorize set and makes no call to VK, unlike the VK ID SDK's logout.
     */
    public void logout(VKIDLogoutCallback callback, LifecycleOwner lifecycleOwner, VKIDLogoutParams params) {
        if (loggedIn) {
            loggedIn = false;
            callback.onSuccess();
        } else {
            callback.onFail(new VKIDLogoutFail("Not authorized"));
        }
    }
}
