// Stand-in for Xsolla Payments (com.xsolla.android.payments.XPayments): a payment service that can't be had here.
// The pay station is the Intent the builder makes; the code starts it for result. It also carries the answer, so
// a test hands it back as the result data, with the result code in its extra "resultCode". Unpaid, the pay
// station comes back CANCELLED; only after payNextFlow() does the next one come back COMPLETED.
package com.xsolla.android.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

public class XPayments {

    private static boolean payNext;

    private XPayments() {
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder();
    }

    /** Test hook: the next pay station pays instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pays = payNext;
        payNext = false;
        return pays;
    }

    public enum Status {
        COMPLETED,
        CANCELLED
    }

    public static class IntentBuilder {
        private AccessToken accessToken;
        private boolean sandbox;

        public IntentBuilder accessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Intent build() {
            boolean pays = takePayNext();
            return new Intent("com.xsolla.android.payments.PAY")
                    .putExtra("token", accessToken == null ? null : accessToken.getToken())
                    .putExtra("sandbox", sandbox)
                    .putExtra("status", (pays ? Status.COMPLETED : Status.CANCELLED).name())
                    .putExtra("resultCode", pays ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
    }

    public static class Result {
        private final Status status;

        private Result(Status status) {
            this.status = status;
        }

        public static Result fromResultIntent(Intent data) {
            String status = data == null ? null : data.getStringExtra("status");
            return new Result(status == null ? Status.CANCELLED : Status.valueOf(status));
        }

        public Status getStatus() {
            return status;
        }
    }
}
