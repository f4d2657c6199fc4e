// Stand-in for the AppsFlyer SDK's invite link generator: builds the long invite link locally
// (no link-shortening server) from the OneLink id, the brand domain and the parameters.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LinkGenerator {

    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }

    private final String oneLinkId;
    private String brandDomain;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
        parameters.put("pid", "af_app_invites");
    }

    public LinkGenerator setChannel(String channel) {
        parameters.put("af_channel", channel);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        parameters.put("c", campaign);
        return this;
    }

    public LinkGenerator setReferrerUID(String uid) {
        parameters.put("af_referrer_uid", uid);
        return this;
    }

    public LinkGenerator setReferrerName(String name) {
        parameters.put("af_referrer_name", name);
        return this;
    }

    public LinkGenerator setReferrerImageURL(String url) {
        parameters.put("af_referrer_image_url", url);
        return this;
    }

    public LinkGenerator setReferrerCustomerId(String id) {
        parameters.put("af_referrer_customer_id", id);
        return this;
    }

    public LinkGenerator setBrandDomain(String domain) {
        brandDomain = domain;
        return this;
    }

    public LinkGenerator addParameters(Map<String, String> extra) {
        parameters.putAll(extra);
        return this;
    }

    /**
     * Calls back synchronously on the caller's thread, while the library answers after a network
     * request.
     */
    public void generateLink(Context context, ResponseListener listener) {
        if (oneLinkId == null || oneLinkId.isEmpty()) {
            listener.onResponseError("OneLink id is not set");
            return;
        }
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority(brandDomain != null ? brandDomain : "onelink.example").appendPath(oneLinkId);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        listener.onResponse(builder.build().toString());
    }
}
