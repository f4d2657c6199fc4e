// Stand-in for now.gg billing's purchase result listener (gg.now.billingclient.api).
package gg.now.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
