// Stand-in for now.gg billing's call result (code 0 is success) (gg.now.billingclient.api).
package gg.now.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
