/*
 * Abstract callback receiving an advert event type with string parameters.
 */
package com.fennolor.sharesdk;

import java.util.HashMap;

public abstract class ZLThirdSDKAdvertCallback {
    public abstract void advertCallback(String type, HashMap<String, String> params);
}
