// Stand-in for now.gg billing's connection listener (gg.now.billingclient.api).
package gg.now.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
