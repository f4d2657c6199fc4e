// Stand-in for the Usercentrics SDK's options: the rule set id.
package com.usercentrics.sdk;

public class UsercentricsOptions {

    public String ruleSetId;

    public void setRuleSetId(String id) {
        ruleSetId = id;
    }
}
