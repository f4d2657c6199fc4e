// Stand-in for the Facebook SDK's GraphResponse (com.facebook): the error a Graph API request answers with.
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
