// Stand-in for the Usercentrics SDK's consent for one service (template).
package com.usercentrics.sdk;

public class UsercentricsServiceConsent {

    private final String templateId;
    private final boolean status;

    public UsercentricsServiceConsent(String templateId, boolean status) {
        this.templateId = templateId;
        this.status = status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean getStatus() {
        return status;
    }
}
