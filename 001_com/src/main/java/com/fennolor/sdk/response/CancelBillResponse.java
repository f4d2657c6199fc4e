/*
 * Receives the cancel-bill reply and only writes it to the debug log; errors are ignored and no
 * listener hears of either outcome.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.HttpResponseListener;

public class CancelBillResponse extends HttpResponseListener {
    private static Activity mContext;

    public CancelBillResponse(Activity context) {
        CancelBillResponse.mContext = context;
    }

    @Override
    public void onResponse(String responseInfo) {
        ZLLog.getInstance().d("CancelBillResponse=" + responseInfo);
    }

    @Override
    public void onError(String error) {
    }
}
