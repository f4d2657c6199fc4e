// Stand-in for now.gg billing's consume listener (gg.now.billingclient.api).
package gg.now.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
