// Stand-in for MyCard's payment SDK (tw.com.mycard.paymentsdk.MyCardSDK): a payment service that can't be had
// here. The pay screen is the Intent it starts for result (request code 9999); the Intent also carries the answer,
// so a test hands it back as the result data, with the result code in its extra "resultCode". Unpaid, the screen
// is cancelled (RESULT_CANCELED); only after payNextFlow() does the next one pay (RESULT_OK, Config.PaySDK_Result
// {"returnCode":1,"payResult":3,"authCode":<the auth code the code put in>}).
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardSDK {

    private static final int REQUEST_CODE = 9999;
    private static boolean payNext;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next pay screen pays instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    public void StartPayActivityForResult(boolean sandbox, String authCode) {
        boolean pays;
        synchronized (MyCardSDK.class) {
            pays = payNext;
            payNext = false;
        }
        String result;
        try {
            result = new JSONObject().put("returnCode", pays ? 1 : 0).put("payResult", pays ? 3 : 0)
                    .put("authCode", authCode).put("sandbox", sandbox).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        activity.startActivityForResult(new Intent("tw.com.mycard.paymentsdk.PAY")
                .putExtra(Config.PaySDK_Result, result)
                .putExtra("resultCode", pays ? Activity.RESULT_OK : Activity.RESULT_CANCELED), REQUEST_CODE);
    }
}
