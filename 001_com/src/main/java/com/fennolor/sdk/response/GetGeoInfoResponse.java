/*
 * Passes the parsed geo-info reply straight to a Callback after closing the dialog, with no
 * retcode check. A transport error gives the Callback null instead of a map, and leaves the dialog
 * as it is.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

public class GetGeoInfoResponse extends HttpResponseListener {
    
    protected Activity mContext;
    private Callback mCallback;
    
    public GetGeoInfoResponse(Activity context, Callback cb) {
        this.mContext = context;
        this.mCallback = cb;
    }

    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("EnjoyGetGeoInfoResponse=" + response);
        Map<String, String> retMap = JSONUtil.getStringMap(response);
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        
        FennoLorSDK.closeDialog();
        // An empty map is still delivered, so callers can tell an empty or unparsable reply from a
        // failed request only by null versus empty.
        mCallback.onResult(retMap);
    }

    @Override
    public void onError(String errcode) {
        mCallback.onResult(null);
    }

    public interface Callback {
        void onResult(Map<String, String> result);
    }
}
