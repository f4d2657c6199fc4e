/*
 * Wires an Android WebView for a hosted pay page: init applies shared settings, installs a
 * download listener, a navigation client and a chrome client, and exposes a JavaScript bridge
 * named multiPay. Navigation to non-web schemes, store links and downloads is turned into Intents
 * that go to a handler the caller supplies, so the host decides how activities are launched. The
 * bridge reports results and page close through one static PayCallBack, which only the
 * four-argument init sets and which every WebView configured in the process shares. Pop-up windows
 * opened by the page become new WebViews shown in a non-cancelable dialog.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 核心类，展示支付界面，同 webview
 *
 */
public class EnjoyPayViewConfiguration {
    private static final String WEB_VIEW_TAG = "EnjoyPayView";
    /**
     * Shared by every bridge instance and assigned only by the four-argument init, so the other
     * init overloads keep whatever an earlier call stored.
     */
    private static PayCallBack callback;

    /**
     * Receives the pay page's results through the multiPay bridge: onCallBack gets the code the
     * page passes, and onClose runs after the hosting activity has been asked to finish.
     * JavascriptInterface methods are invoked on a WebView background thread, so implementations
     * must not assume the UI thread.
     */
    public interface PayCallBack {
        void onCallBack(String errorCode);
        void onClose();
    }

    /**
     * 初始化配置 webview
     *
     * @param webView webview 视图
     * @param fixUaToBrowser 是否处理 UA
     * @param webViewClient 外跳逻辑处理
     */
    public static void init(
        final WebView webView,
        final boolean fixUaToBrowser,
        final EnjoyWebViewClient webViewClient
    ) {
        // The same helper is reused for pop-up WebViews, so top-level and pop-up views carry
        // identical settings.
        webViewSettingUpdate(webView.getSettings(), fixUaToBrowser);
        // Download events are routed to the navigation client's handleStartActivity, so the host's
        // launch logic covers downloads and links alike.
        webView.setDownloadListener(new EnjoyDownloadListener(webView.getContext()) {
            @Override
            public void handleStartActivity(Intent intent) {
                webViewClient.handleStartActivity(intent);
            }
        });
        webView.setWebViewClient(webViewClient);
        // The chrome client gets the UA flag so pop-up windows it creates receive the same
        // user-agent treatment.
        webView.setWebChromeClient(new EnjoyWebChromeClient(fixUaToBrowser));

        // Page scripts reach the bridge as the global multiPay object; this depends on JavaScript
        // being enabled in webViewSettingUpdate.
        webView.addJavascriptInterface(new ObjectForJSCall(webView), "multiPay");
    }

    /**
     * 初始化配置 webview
     *
     * @param webView webview 视图
     * @param handler 外跳逻辑处理
     */
    public static void init(final WebView webView, final EnjoyOutJumpHandler handler) {
        // Convenience overload that keeps the WebView's default user agent.
        init(webView, false, handler);
    }

    /**
     * 初始化配置 webview
     *
     * @param webView webview 视图
     * @param fixUaToBrowser 是否处理 UA
     * @param handler 外跳逻辑处理
     */
    public static void init(final WebView webView, final boolean fixUaToBrowser, final EnjoyOutJumpHandler handler) {
        // Adapts the functional handler to the abstract client by forwarding each Intent to
        // handler.apply.
        init(webView, fixUaToBrowser, new EnjoyWebViewClient() {
            @Override
            public void handleStartActivity(Intent intent) {
                handler.apply(intent);
            }
        });
    }

    /**
     * Stores the callback before delegating, so bridge calls made after the page loads see it;
     * passing null clears any callback set earlier.
     */
    public static void init(final WebView webView, final boolean fixUaToBrowser, final EnjoyOutJumpHandler handler, final PayCallBack callBack) {

        callback = callBack;
        init(webView, fixUaToBrowser, handler);
    }

    /**
     * Its annotated public methods are callable from page scripts; it keeps the WebView only to
     * reach the hosting Activity.
     */
    private static class ObjectForJSCall {
        WebView webView;

        public ObjectForJSCall(WebView webView) {
            this.webView = webView;
        }

        /**
         * Called by the page to close itself: it finishes the hosting Activity, then notifies
         * onClose. The cast requires the WebView to have been created with an Activity context;
         * any other Context throws ClassCastException here.
         */
        @JavascriptInterface
        public void closeMultiPayWebView() {
            if (webView != null) {
                ((Activity) webView.getContext()).finish();
                if (callback != null){
                    callback.onClose();
                }


            }
        }

        /**
         * Passes the page's code through unchanged; with no callback registered, the call is
         * dropped.
         */
        @JavascriptInterface
        public void multiPayCallBack(String errorCode) {
            if (callback != null){
                callback.onCallBack(errorCode);
            }
        }
    }

    /**
     * Handles downloads the WebView cannot render. It decodes data: URLs and writes them to the
     * app's external Downloads folder; any other URL is handed off as a VIEW intent that prefers
     * the com.android.chrome package.
     */
    private static abstract class EnjoyDownloadListener implements DownloadListener {
        private static final String WEB_VIEW_TAG = "WebView";

        private final Context applicationContext;

        public EnjoyDownloadListener(Context context) {
            super();
            // Keeps the application context rather than the activity, so the listener does not
            // hold on to the activity; the Toast below also uses it.
            applicationContext = context.getApplicationContext();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i(WEB_VIEW_TAG, "DOWNLOAD url:" + url);
            Log.i(WEB_VIEW_TAG, "DOWNLOAD mimetype:" + mimetype);
            Uri uri = Uri.parse(url);
            Log.i(WEB_VIEW_TAG, "DOWNLOAD Scheme:" + uri.getScheme());
            // A data URL has the form data:<mime>[;base64],<payload>; for example
            // data:text/plain,a%20b gives mime text/plain, no base64 flag, and payload a%20b,
            // which is decoded to "a b".
            if ("data".equalsIgnoreCase(uri.getScheme())) {
                Log.i(WEB_VIEW_TAG, "DOWNLOAD SchemeSpecificPart:" + uri.getSchemeSpecificPart());
                String part = uri.getSchemeSpecificPart();
                int i = part.indexOf(',');
                // Without a comma there is no payload separator, so the download is ignored
                // silently.
                if (i < 0) {
                    return;
                }
                // A trailing comma yields an empty payload, which is still saved as an empty file.
                String data = i + 1 < part.length() ? part.substring(i + 1) : "";
                String format;
                boolean isBase64;
                String mime = part.substring(0, i);
                // Only the text after the first semicolon is compared, and only an exact
                // case-insensitive "base64" counts; for text/plain;charset=utf-8;base64 the
                // remainder is "charset=utf-8;base64", so the payload is URL-decoded instead.
                i = mime.indexOf(';');
                if (i < 0) {
                    format = mime;
                    isBase64 = false;
                } else {
                    format = mime.substring(0, i);
                    isBase64 = false;
                    if (i + 1 < mime.length()) {
                        isBase64 = "base64".equalsIgnoreCase(mime.substring(i + 1));
                    }
                }
                byte[] bytes;
                if (isBase64) {
                    bytes = Base64.decode(data, Base64.DEFAULT);
                } else {
                    try {
                        // Non-base64 payloads are percent-decoded as UTF-8 and re-encoded to UTF-8
                        // bytes. UTF-8 is always supported, but the checked exception still has to
                        // be handled.
                        bytes = URLDecoder.decode(data, StandardCharsets.UTF_8.name()).getBytes(StandardCharsets.UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        Log.w(WEB_VIEW_TAG, e);
                        return;
                    }
                }
                try {
                    // format, the MIME part before any semicolon, selects the file extension
                    // inside saveFile.
                    File file = saveFile(bytes, format, applicationContext);
                    Toast.makeText(applicationContext, "File save:" + file, Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Log.w(WEB_VIEW_TAG, e);
                }
                return;
            }

            // Non-data downloads are not fetched here; browser tries com.android.chrome first,
            // then any app that can view the URL, all through handleStartActivity.
            EnjoyPayViewConfiguration.browser(uri, "com.android.chrome", this::handleStartActivity);
        }

        /**
         * Returns the written file, or null when the app-specific Downloads directory is
         * unavailable, cannot be created, is not a directory, the generated name already exists,
         * or the write fails. Write errors are logged and swallowed, while an IOException from
         * createNewFile reaches the caller.
         */
        public File saveFile(byte[] bytes, String mimeType, Context context) throws IOException {
            File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if (directory == null) {
                return null;
            }

            if (!directory.exists()) {
                // 如果文件夹不存在，创建文件夹
                if (!directory.mkdirs()) {
                    return null;
                }
            } else if (!directory.isDirectory()) {
                return null;
            }

            // A random UUID without dashes gives a 32-character lowercase hex name; for mime
            // text/plain the extension lookup adds .txt.
            String filename = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            if (mimeType != null) {
                String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (suffix != null) {
                    filename += "." + suffix;
                }
            }

            File file = new File(directory, filename);
            // createNewFile returns false when the name already exists, so an existing file is
            // never overwritten.
            if (file.createNewFile()) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bytes);
                    fos.flush();
                    return file;
                } catch (IOException e) {
                    Log.w(WEB_VIEW_TAG, e);
                }
            }
            return null;
        }

        /**
         * init implements this by forwarding to the navigation client's handleStartActivity.
         */
        public abstract void handleStartActivity(Intent intent);
    }

    /**
     * Navigation policy: web schemes load in place unless they are store links, and every other
     * scheme becomes an Intent for handleStartActivity. Subclasses implement that method and may
     * throw ActivityNotFoundException to trigger the fallbacks below.
     */
    public abstract static class EnjoyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // Scheme matching is case-sensitive, and a URI with no scheme gives null, which the
            // list lacks; that case then fails in the RuntimeException handler below and the load
            // is blocked.
            List<String> list = Arrays.asList("http", "https", "ws", "wss", "file");
            if (list.contains(uri.getScheme())) {
                Uri appMarketUri = isMarketAppUri(uri);
                if (appMarketUri != null) {
                    return openMarket(appMarketUri);
                }
                Uri ruStoreUri = isRuStore(uri);
                if (ruStoreUri != null) {
                    return openWithMarket(ruStoreUri, "ru.vk.store");
                }
                // Plain web URLs get the default result, false, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
            try {
                Log.i(WEB_VIEW_TAG, uri.getScheme());
                Intent browserIntent;

                // intent: URIs are parsed into Intents; clearing component and selector, plus the
                // BROWSABLE category, means only activities that accept browsable intents can
                // receive them, never a specific named component.
                if (uri.getScheme().equals("intent")) {
                    browserIntent = null;
                    try {
                        browserIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        browserIntent.setComponent(null);
                        browserIntent.setSelector(null);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        handleStartActivity(browserIntent);
                        Log.i(WEB_VIEW_TAG, "start intent:" + uri);
                    } catch (ActivityNotFoundException | URISyntaxException e) {
                        Log.w(WEB_VIEW_TAG, e);
                        Log.i(WEB_VIEW_TAG, "can not open intent:" + uri);
                        // if there is a fallback url - load it
                        if (browserIntent != null) {
                            // If the Intent cannot be launched, an https browser_fallback_url is
                            // loaded in this WebView; otherwise the Intent's package opens in a
                            // store. If neither exists, or parsing failed before any Intent was
                            // built, the navigation is still consumed.
                            String bak_url = browserIntent.getStringExtra("browser_fallback_url");
                            if (bak_url != null && bak_url.startsWith("https")) {
                                Log.i(WEB_VIEW_TAG, "backup url:" + bak_url);
                                view.loadUrl(bak_url);
                                return true;
                            }

                            final String pkg = browserIntent.getPackage();
                            if (pkg != null && pkg.trim().length() > 0) {
                                return openMarket(Uri.parse("market://details?id=" + pkg));
                            }
                        }
                    }
                    // Every path in this branch returns true, so the WebView never tries to load
                    // the raw intent: URI.
                    return true;
                } else if (uri.getScheme().equals("market")) {
                    // market: URIs go to a store app, with the Play Store web page as the last
                    // resort.
                    return openMarket(uri);
                }

                String pkg;
                Uri target;
                try {
                    Log.i(WEB_VIEW_TAG, uri.toString());
                    // Any other custom scheme is offered to whichever app claims it.
                    browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    handleStartActivity(browserIntent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.w(WEB_VIEW_TAG, e);

                    pkg = uri.getQueryParameter("packageId");
                    target = loadParamUrl(uri);

                    if (pkg != null && pkg.trim().length() > 0) {
                        if (browser(target, pkg, this::handleStartActivity)) {
                            return true;
                        }
                    }

                    // When no package is named or launching fails, the target is loaded inside
                    // this WebView.
                    if (target != null) {
                        view.loadUrl(target.toString());
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                Log.w(WEB_VIEW_TAG, e);
            }
            // Reached when nothing could handle the URI; returning true still consumes it, so the
            // WebView does not show an error page for the unknown scheme.
            Log.w(WEB_VIEW_TAG, "Scheme '" + uri.getScheme() + "' had not been support.");

            return true;
        }

        /**
         * These error callbacks only log and then defer to the default WebViewClient behavior.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.i(WEB_VIEW_TAG, "onReceivedError:" + request.getUrl() + " error:" + error);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.i(WEB_VIEW_TAG, "onReceivedHttpError:" + request.getUrl() + " error:" + errorResponse);
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(WEB_VIEW_TAG, "onReceivedSslError:" + error);
            super.onReceivedSslError(view, handler, error);
        }

        public abstract void handleStartActivity(Intent intent);

        /**
         * url takes priority over navigate_url, and a blank value counts as missing; returns null
         * when neither is set.
         */
        private Uri loadParamUrl(Uri uri) {
            String url = uri.getQueryParameter("url");
            if (url == null || url.trim().length() == 0) {
                url = uri.getQueryParameter("navigate_url");
            }
            if (url == null || url.trim().length() <= 0) {
                return null;
            }
            return Uri.parse(url);
        }

        /**
         * Targets one store package. It returns false only on ActivityNotFoundException, so any
         * other exception from the handler reaches the caller.
         */
        private boolean openWithMarket(Uri uri, String packageId) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            browserIntent.setPackage(packageId);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                handleStartActivity(browserIntent);
                Log.i(WEB_VIEW_TAG, packageId);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(WEB_VIEW_TAG, e);
                return false;
            }
        }

        private boolean openMarket(Uri appMarketUri) {
            if (openWithMarket(appMarketUri, "com.android.vending")) {
                return true;
            }
            if (openWithMarket(appMarketUri, "ru.vk.store")) {
                return true;
            }
            Uri urlUri = Uri.parse("https://play.google.com/store/apps/details?" + appMarketUri.getEncodedQuery());
            return EnjoyPayViewConfiguration.browser(urlUri, "com.android.chrome", this::handleStartActivity);
        }

    }

    public interface EnjoyOutJumpHandler {

        void apply(Intent intent);

    }

    /**
     * Launches a VIEW intent for url, first restricted to pkg when one is given; if that package
     * is missing, it retries once with no package so any handler can open it. Returns false only
     * when every attempt throws ActivityNotFoundException, and without a package there is a single
     * attempt.
     */
    private static boolean browser(Uri url, String pkg, EnjoyOutJumpHandler outHandler) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
        boolean bSpecifyPack = pkg != null && pkg.trim().length() > 0;
        if (bSpecifyPack) {
            browserIntent.setPackage(pkg);
        }
        try {
            outHandler.apply(browserIntent);
            return true;
        } catch (ActivityNotFoundException e) {// if Specify pkg name is not install.
            Log.w(WEB_VIEW_TAG, e);
        }
        if (!bSpecifyPack) {
            return false;
        }
        browserIntent = new Intent(Intent.ACTION_VIEW, url);
        try {
            outHandler.apply(browserIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(WEB_VIEW_TAG, e);
        }
        return false;
    }

    /**
     * Returns a market:// URI that opens the Play Store app for a Play Store web details link, or null.
     */
    private static Uri isMarketAppUri(Uri uri) {
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (!"play.google.com".equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        // https://play.google.com/store/apps/details?id=<package-id>&hl=ru&gl=ru
        if (!uri.getPath().equals("/store/apps/details")) {
            return null;
        }
        String id = uri.getQueryParameter("id");
        // A missing or blank id yields null; otherwise the full encoded query, including extra
        // parameters such as hl, is carried over.
        return id == null || id.trim().isEmpty() ? null : Uri.parse("market://details?" + uri.getEncodedQuery());
    }

    private static Uri isRuStore(Uri uri) {
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (!"www.rustore.ru".equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        // https://www.rustore.ru/catalog/app/<package-id> -> rustore://apps.rustore.ru/app/<package-id>
        if (!uri.getPath().startsWith("/catalog/app/")) {
            return null;
        }
        return Uri.parse("rustore://apps.rustore.ru/app/" + uri.getPath().replace("/catalog/app/", ""));
    }

    /**
     * Multiple-window support together with automatic window opening is what routes window.open
     * calls to onCreateWindow in EnjoyWebChromeClient.
     */
    private static void webViewSettingUpdate(WebSettings webSettings, boolean fixUaToBrowser) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());


        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);

        if (fixUaToBrowser) {
            // strip the "Build/..." details from the user agent
            String ua = webSettings.getUserAgentString();
            // For "...; Model Build/ABC; wv) AppleWebKit..." the groups capture " ", "ABC" and ";
            // wv", and the result keeps " Build/ABC" followed directly by ")", which drops the wv
            // token WebView adds.
            ua = ua.replaceFirst("(\\s*)Build/([^;)]*)(;\\s*[^)]*)?", "$1Build/$2");
            webSettings.setUserAgentString(ua);
        }

    }

    /**
     * Creates pop-up windows for the page and closes them when the page calls window.close.
     */
    private static class EnjoyWebChromeClient extends WebChromeClient {

        private final boolean fixUaToBrowser;
        /**
         * Set only on a pop-up's chrome client, by the parent's onCreateWindow; it stays null on
         * the top-level client, so a close request there is only logged.
         */
        private Runnable cancelHandler = null;

        EnjoyWebChromeClient(boolean fixUaToBrowser) {
            this.fixUaToBrowser = fixUaToBrowser;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.i(WEB_VIEW_TAG, "onCloseWindow:" + cancelHandler);
            if (cancelHandler != null) {
                try {
                    cancelHandler.run();
                } catch (RuntimeException e) {
                    Log.w(WEB_VIEW_TAG, "onCloseWindow", e);
                }
            } else {
                Log.w(WEB_VIEW_TAG, "onCloseWindow handler is null");
            }
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning true from onCheckIsTextEditor lets the soft keyboard open for inputs
            // inside the dialog.
            WebView newWebView = new WebView(view.getContext()) {
                @Override
                public boolean onCheckIsTextEditor() {
                    return true;
                }
            };
            // 新窗口的 webview 在这里设置
            newWebView.setWebViewClient(new EnjoyWebViewClient() {
                @Override
                public void handleStartActivity(Intent intent) {
                    // Starts activities directly with the opener's context rather than through the
                    // host handler. On the main thread an ActivityNotFoundException still reaches
                    // the fallbacks in shouldOverrideUrlLoading; off it, the start is posted and
                    // failures are only logged.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        view.getContext().startActivity(intent);
                        return;
                    }
                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                    mainThreadHandler.post(() -> {
                        try {
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            Log.e("safeStartActivity", "Failed to start activity", e);
                        }
                    });
                }
            });

            webViewSettingUpdate(newWebView.getSettings(), fixUaToBrowser);
            // Each pop-up gets its own chrome client, so it can open further pop-ups and its
            // cancelHandler closes only its own dialog.
            EnjoyWebChromeClient chromeClient = new EnjoyWebChromeClient(fixUaToBrowser);
            newWebView.setWebChromeClient(chromeClient);
            // Non-cancelable, so the dialog closes only through its button, which also destroys
            // the WebView, or through window.close via cancelHandler.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext()).
                setView(newWebView).
                setCancelable(false).setPositiveButton(android.R.string.cancel, (dialog1, which) -> newWebView.destroy());
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            // Needs the created dialog, so it can only be assigned after create.
            chromeClient.cancelHandler =  new Runnable() {
                @Override
                public void run() {
                    alertDialog.cancel();
                }
            };
            // The transport carried by resultMsg hands the new WebView to the opener, and
            // returning true tells the WebView that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
