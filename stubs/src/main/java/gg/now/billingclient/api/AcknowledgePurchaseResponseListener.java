// Stand-in for now.gg billing's acknowledge listener (gg.now.billingclient.api).
package gg.now.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(int responseCode);
}
