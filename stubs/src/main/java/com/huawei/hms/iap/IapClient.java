// Stand-in for Huawei In-App Purchases' client (com.huawei.hms.iap): a billing service that can't be had here.
// Answers unpaid: product details for the ids asked (price 0.99 USD), an empty owned list, and a purchase screen
// that comes back cancelled (return code 60000). Only after Iap.payNextFlow() does the next purchase screen pay: its
// purchase data echoes the product id and developer payload the code put in, and the purchase stays owned until
// consumed. The purchase screen is the Intent started for result; it also carries the answer, so a test hands it
// back as the result data, with the result code in its extra "resultCode". Signature: Base64 SHA-256 of the
// purchase data (no store key here). Answers come on the main looper.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {

    static final String SIGNATURE_ALGORITHM = "SHA-256";
    static boolean payNext;
    /** Owned, not yet consumed purchases: purchase token to purchase data. */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    IapClient(Activity activity) {
    }

    private static <T> Task<T> answer(T result, Exception e) {
        Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e == null) {
                task.setResult(result);
            } else {
                task.setException(e);
            }
        });
        return task;
    }

    static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every id asked gets details here, with the price type ignored, while Huawei's store lists
     * only products configured for the app.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String id : req.getProductIds()) {
                list.add(new ProductInfo(id, "0.99", "USD"));
            }
        }
        return answer(new ProductInfoResult(list), null);
    }

    /**
     * The price type and continuation token are ignored and all owned purchases come in one page,
     * unlike Huawei IAP, which filters by price type and pages.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (owned) {
            for (String json : owned.values()) {
                data.add(json);
                signatures.add(sign(json));
            }
        }
        return answer(new OwnedPurchasesResult(data, signatures, null, SIGNATURE_ALGORITHM), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent screen = new Intent("com.huawei.hms.iap.PURCHASE");
        if (payNext) {
            payNext = false;
            String token = UUID.randomUUID().toString();
            String json;
            try {
                json = new JSONObject().put("productId", req.getProductId()).put("purchaseState", 0)
                        .put("developerPayload", req.getDeveloperPayload()).put("purchaseToken", token)
                        .put("orderId", UUID.randomUUID().toString()).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            synchronized (owned) {
                owned.put(token, json);
            }
            screen.putExtra("returnCode", 0).putExtra("inAppPurchaseData", json)
                    .putExtra("inAppDataSignature", sign(json)).putExtra("signatureAlgorithm", SIGNATURE_ALGORITHM)
                    .putExtra("resultCode", Activity.RESULT_OK);
        } else {
            screen.putExtra("returnCode", 60000).putExtra("resultCode", Activity.RESULT_CANCELED);
        }
        return answer(new PurchaseIntentResult(new Status(0, "success", screen)), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"), data.getStringExtra("signatureAlgorithm"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        boolean removed;
        synchronized (owned) {
            removed = owned.remove(req.getPurchaseToken()) != null;
        }
        if (!removed) {
            return answer(null, new IapApiException(new Status(1, "purchase not owned", null)));
        }
        return answer(new ConsumeOwnedPurchaseResult(), null);
    }
}
