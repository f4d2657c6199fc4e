// Stand-in for the Usercentrics SDK's answer of the banner: the consents the user gave.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsConsentUserResponse {

    private final List<UsercentricsServiceConsent> consents;

    UsercentricsConsentUserResponse(List<UsercentricsServiceConsent> consents) {
        this.consents = consents;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
