// Stand-in for now.gg billing's product details listener (gg.now.billingclient.api).
package gg.now.billingclient.api;

import java.util.List;

/**
 * Identity equality here; a Kotlin value class compares by value.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
