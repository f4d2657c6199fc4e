// Stand-in for Firebase In-App Messaging's Action: the link of a tapped message.
package com.google.firebase.inappmessaging.model;

public final class Action {

    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
