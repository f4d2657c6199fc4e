/*
 * Runs an Instagram token login in a full-screen WebView dialog and hands the access token, or
 * null, to the listener. The constructor builds the authorization URL from the three params
 * entries. onCreate inflates a layout looked up by name and loads that URL. The WebViewClient
 * checks each intercepted navigation and each finished page for an access_token, setting the
 * success flag before reporting it. onStop reports null when no token was seen, so the listener
 * hears back whether the user logs in or closes the dialog.
 */
package com.fennolor.sharesdk.utils.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennolor.sharesdk.utils.interfaces.FennolorInstagramTokenInterface;

import java.util.HashMap;

public class FennolorInstagramLoginDialog extends Dialog {

    public static String BASE_URL = "base_url";
    public static String REDIRECT_URI = "redirect_uri";
    public static String CLIENT_ID = "client_id";

    private FennolorInstagramTokenInterface listener;
    private String requestUrl;
    private String redirectUrl;
    private boolean isLoginSuccessed;

    /**
     * params 需要传入 base_url/redirect_uri/client_id
     */
    public FennolorInstagramLoginDialog(Context context, HashMap<String, String> params, FennolorInstagramTokenInterface listener) {
        super(context);
        StringBuffer requestUrlBuffer = new StringBuffer();
        String baseUrl = params.get(BASE_URL);
        redirectUrl = params.get(REDIRECT_URI);
        String clientId = params.get(CLIENT_ID);
        // Produces, for example, base?client_id=ID&redirect_uri=R&response_type=token, with each
        // value appended exactly as given.
        requestUrlBuffer.append(baseUrl).append("?client_id=").append(clientId).append("&redirect_uri=")
                .append(redirectUrl).append("&response_type=token");
        requestUrl = requestUrlBuffer.toString();
        this.listener = listener;
        // Stays false until takeToken sees a token; onStop reads it to decide whether to report
        // null.
        isLoginSuccessed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Context context = getContext();
        // Layout and view IDs are resolved by name at run time, so the host app must ship this
        // layout and the webview ID below.
        int dialogId = context.getResources().getIdentifier("zl_login_dialog_instagram", "layout", context.getPackageName());
        setContentView(dialogId);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background with MATCH_PARENT on both axes makes the dialog fill the
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        int webViewId = context.getResources().getIdentifier("zl_login_dialog_instagram_webview", "id", context.getPackageName());
        WebView webView = (WebView) findViewById(webViewId);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(requestUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reports the token carried by the redirect target, if any, then stops loading and
                // closes the dialog; onStop then reports null unless a token was seen.
                if (url.startsWith(redirectUrl)) {
                    takeToken(url);
                    dismiss();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                takeToken(url);
            }

            private void takeToken(String url) {
                // Any URL containing access_token= counts as success, whichever callback delivers
                // it.
                if (url.contains("access_token=")) {
                    isLoginSuccessed = true;
                    Uri uri = Uri.EMPTY;
                    uri = Uri.parse(url);
                    // For .../cb#access_token=abc123 the fragment is access_token=abc123, and the
                    // text after its first '=' gives abc123.
                    String appToken = uri.getEncodedFragment();
                    appToken = appToken.substring(appToken.indexOf("=") + 1);
                    listener.onTokenReceived(appToken);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog after a redirect also reaches onStop; the flag then keeps a null
        // report from following the token.
        if (!isLoginSuccessed) {
            listener.onTokenReceived(null);
        }
    }
}
