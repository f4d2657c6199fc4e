// Stand-in for now.gg billing's owned purchases listener (gg.now.billingclient.api).
package gg.now.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
