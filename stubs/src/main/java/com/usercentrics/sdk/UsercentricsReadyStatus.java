// Stand-in for the Usercentrics SDK's ready status: whether a choice is still needed, and the saved consents.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsReadyStatus {

    private final boolean shouldCollectConsent;
    private final List<UsercentricsServiceConsent> consents;

    UsercentricsReadyStatus(boolean shouldCollectConsent, List<UsercentricsServiceConsent> consents) {
        this.shouldCollectConsent = shouldCollectConsent;
        this.consents = consents;
    }

    public boolean getShouldCollectConsent() {
        return shouldCollectConsent;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
