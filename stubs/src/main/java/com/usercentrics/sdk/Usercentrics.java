// Stand-in for the Usercentrics consent management SDK: no server and no banner UI. The consent
// choice is kept in memory once the user has given it; `userChoice` stands for what the user taps on
// the banner (template id -> accepted), which a test sets; with none set, every service is denied.
package com.usercentrics.sdk;

import android.content.Context;

import com.usercentrics.sdk.errors.UsercentricsError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Usercentrics {

    public static UsercentricsOptions options;
    public static final Map<String, Boolean> userChoice = new LinkedHashMap<>();
    static List<UsercentricsServiceConsent> savedConsents;

    private Usercentrics() {
    }

    public static void initialize(Context context, UsercentricsOptions usercentricsOptions) {
        options = usercentricsOptions;
    }

    public static void isReady(Function1<UsercentricsReadyStatus, Unit> onSuccess, Function1<UsercentricsError, Unit> onFailure) {
        if (options == null) {
            onFailure.invoke(new UsercentricsError("Usercentrics is not initialized"));
            return;
        }
        onSuccess.invoke(new UsercentricsReadyStatus(savedConsents == null,
                savedConsents == null ? new ArrayList<UsercentricsServiceConsent>() : savedConsents));
    }
}
