// Stand-in for the Facebook SDK's GraphRequest (com.facebook): there is no Graph API here, so a
// request answers, on the main thread, with an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final String graphPath;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(String graphPath, GraphJSONObjectCallback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest("me", callback);
    }

    /**
     * Parameters are dropped; the SDK sends them with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(null,
                new GraphResponse(new FacebookException("No Graph API here for /" + graphPath))));
    }
}
