// Stand-in for the Usercentrics SDK's consent banner: shows nothing; the user's answer is
// Usercentrics.userChoice (a test sets it), which is saved and handed to the callback.
package com.usercentrics.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner {

    public UsercentricsBanner(Context context, Object bannerSettings) {
    }

    public void showFirstLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : Usercentrics.userChoice.entrySet()) {
            consents.add(new UsercentricsServiceConsent(entry.getKey(), entry.getValue()));
        }
        Usercentrics.savedConsents = consents;
        callback.invoke(new UsercentricsConsentUserResponse(consents));
    }
}
