/*
 * Abstract listener that callers subclass to receive IabHelper price lookups.
 */
package com.fennolor.googlebillingv3;

import com.fennolor.googlebillingv3.util.IabHelper;

public abstract class GoogleBillingV3GetPriceCallback implements IabHelper.OnIabGetPriceListener {
}
