/*
 * Hands the parsed product-detail reply to a Callback after closing the dialog, with no retcode
 * check. A transport error also closes the dialog and yields null.
 */
package com.fennolor.sdk.response;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

public class GetProductDetailResponse extends HttpResponseListener {
    
    /**
     * Called on both paths without a null check, so it must be non-null.
     */
    private Callback mCallback;
    
    public GetProductDetailResponse(Callback cb) {
        this.mCallback = cb;
    }

    @Override
    public void onResponse(String response) {
        Map<String, String> retMap = JSONUtil.getStringMap(response);
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        
        FennoLorSDK.closeDialog();
        mCallback.onResult(retMap);
    }

    @Override
    public void onError(String errcode) {
        FennoLorSDK.closeDialog();
        mCallback.onResult(null);
    }

    public interface Callback {
        void onResult(Map<String, String> result);
    }
}
