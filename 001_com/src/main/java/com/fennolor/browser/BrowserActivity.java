/*
 * Full-screen WebView browser configured entirely from its intent extras. onCreate picks the
 * orientation, builds the views in code (a title bar, a WebView filling the remaining height and a
 * bottom bar of four image buttons), sets up the WebView with two JavaScript bridges and a client,
 * then loads the url. Load progress goes out through ZLBrowser.callBack as START_LOAD, then
 * LOAD_FAILED or LOAD_SUCCESS, and every destroy ends with WEB_CLOSE. The static sInstance lets
 * other code check for the open browser or close it.
 */
package com.fennolor.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.browser.utils.DisplayUtil;
import com.fennolor.browser.utils.FileUtils;
import com.fennolor.browser.utils.SettingUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Full-screen in-app browser that ZLBrowser.open starts for types 0, 1 and 3. It reads the extras
 * ZLBrowser puts in, builds its views in code like BrowserWindow and reports its flags through
 * ZLBrowser.callBack. For the FUNTAP_CHECK entry a close by the user reports
 * FUNTAP_CHECK_RESULT_SKIP and a close by the page (custom.close()) FUNTAP_CHECK_RESULT_SUCCESS.
 */
public class BrowserActivity extends Activity implements View.OnClickListener {
    private static final String TAG = BrowserActivity.class.getSimpleName();
    private static final int BAR_HEIGHT_DP = 50;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
     * newer browser keeps its reference when an older one is destroyed.
     */
    private static BrowserActivity sInstance;

    private WebView mWebView;
    private ImageView ivBack;
    private ImageView ivFront;
    private ImageView ivRefresh;
    private ImageView ivClose;
    /**
     * Decided once in onCreate from the ENTRY extra; both closeByUser and custom.close() read it
     * to choose the check result.
     */
    private boolean mFunTapCheck;

    /**
     * finish() leads to onDestroy, which sends WEB_CLOSE, but no FUNTAP check result is sent on
     * this path.
     */
    public static void closeBrowserActivity() {
        if (sInstance != null) {
            sInstance.finish();
        }
    }

    /**
     * True from onCreate until the latest instance is destroyed.
     */
    public static boolean isShowBrowserActivity() {
        return sInstance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        // getExtras() is null when no extras were put in; the empty Bundle then gives the
        // defaults: portrait, title bar and bottom bar hidden, and a null url.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Any value other than landscape or auto-rotate, including a missing one, falls through to
        // sensor portrait.
        String orientation = extras.getString("orientation", IZLBrowser.ORIENTATION_PORTRAIT);
        if (IZLBrowser.ORIENTATION_LANDSCAPE.equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (IZLBrowser.ORIENTATION_AUTO_ROTATE.equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        mFunTapCheck = ZLBrowser.FUNTAP_CHECK.equals(extras.getString(ZLBrowser.ENTRY));
        // A missing or short array becomes four false flags, so generateLayout can always read
        // indexes 0 to 3 and the bottom bar stays hidden.
        boolean[] buttons = extras.getBooleanArray("buttonVisible");
        if (buttons == null || buttons.length < 4) {
            buttons = new boolean[4];
        }
        // The layout must be built before initWebView and loadUrl, because generateLayout is what
        // creates mWebView.
        setContentView(generateLayout(extras.getString("title"), extras.getBoolean("titleBarVisible"),
                extras.getBoolean("transparent"), buttons));
        initWebView(extras.getBoolean("disLongClickCopy"));
        loadUrl(extras.getString("url"), extras.getString("header"));
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
        // Sent after every close: by the user, by the page or by closeBrowserActivity. A FUNTAP
        // check close therefore reports its result first and WEB_CLOSE second.
        ZLBrowser.callBack(ZLBrowser.WEB_CLOSE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only closes the browser once there is no page
        // left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeByUser();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Back and forward do nothing when the history has no page in that direction; their images
        // are updated in onPageFinished.
        if (v == ivBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (v == ivFront) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (v == ivRefresh) {
            mWebView.reload();
        } else if (v == ivClose) {
            closeByUser();
        }
    }

    /**
     * Reports the skip before finish(), so it arrives ahead of the WEB_CLOSE that onDestroy sends.
     */
    private void closeByUser() {
        if (mFunTapCheck) {
            ZLBrowser.callBack(ZLBrowser.FUNTAP_CHECK_RESULT_SKIP);
        }
        finish();
    }

    private View generateLayout(String title, boolean titleBarVisible, boolean transparent, boolean[] buttons) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Rounded as in dip2px. For example, at density 3.0 the bar is 50 * 3 + 0.5 = 150.5, which
        // gives 150 px.
        int barHeight = DisplayUtil.dip2px(this, BAR_HEIGHT_DP);

        TextView tvTitle = new TextView(this);
        tvTitle.setBackgroundColor(Color.parseColor("#333333"));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(20);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        // GONE takes no space, so a hidden title bar leaves its height to the WebView.
        tvTitle.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        layout.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

        mWebView = new WebView(this);
        if (transparent) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        // A height of 0 with weight 1 gives the WebView all the height the title bar and bottom
        // bar leave free.
        layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Buttons arrive in the order refresh, forward, back, close; the bar shows back, forward,
        // refresh, close.
        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setBackgroundColor(Color.parseColor("#333333"));
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        ivBack = addButton(bottomBar, "zl_web_browser_back_disabled.png", buttons[2]);
        ivFront = addButton(bottomBar, "zl_web_browser_front_disabled.png", buttons[1]);
        ivRefresh = addButton(bottomBar, "zl_web_browser_refresh.png", buttons[0]);
        ivClose = addButton(bottomBar, "zl_web_browser_quit.png", buttons[3]);
        // The bar is hidden only when all four flags are false. GONE buttons take no width, so
        // with only close enabled that one button fills the whole bar.
        bottomBar.setVisibility(buttons[0] || buttons[1] || buttons[2] || buttons[3] ? View.VISIBLE : View.GONE);
        layout.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
        return layout;
    }

    /**
     * Width 0 with weight 1 shares the bar's width equally among the visible buttons. Each button
     * is 35 dp high with 5 dp margins on the left and right.
     */
    private ImageView addButton(LinearLayout bar, String asset, boolean visible) {
        ImageView button = new ImageView(this);
        setImage(button, asset);
        button.setOnClickListener(this);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(this, 35), 1);
        params.setMargins(DisplayUtil.dip2px(this, 5), 0, DisplayUtil.dip2px(this, 5), 0);
        bar.addView(button, params);
        return button;
    }

    /**
     * When the asset cannot be opened, the IOException is logged and the view keeps whatever image
     * it had.
     */
    private void setImage(ImageView view, String asset) {
        try {
            Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(this, asset));
            view.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * JavaScript must be enabled for pages to call the "usercenter" and "custom" objects added
     * below.
     */
    private void initWebView(boolean disLongClickCopy) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new ObjectForJS(), "usercenter");
        mWebView.addJavascriptInterface(new CustomObjectForJS(), "custom");
        // The listener consumes the long click by returning true, so the WebView never starts text
        // selection or shows the copy menu.
        if (disLongClickCopy) {
            mWebView.setOnLongClickListener(v -> true);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // Reset at each page start, so each main-frame load is judged on its own errors and a
            // past failure does not block a later LOAD_SUCCESS.
            private boolean isError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the url itself; false lets it load
                // the url in place.
                return openOutside(String.valueOf(request.getUrl()));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a
                // main-frame failure marks the page as failed.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Unlike the two handlers above, this one has no main-frame check, so an SSL error
                // on any request marks the page as failed. The default super implementation
                // cancels the request.
                isError = true;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished still runs after a failed load; because LOAD_FAILED was already
                // sent, no success is reported as well.
                if (!isError) {
                    ZLBrowser.callBack(ZLBrowser.LOAD_SUCCESS);
                }
                // After each page the back and forward images are switched to the normal or
                // disabled state, to match the history.
                setImage(ivBack, view.canGoBack() ? "zl_web_browser_back_normal.png" : "zl_web_browser_back_disabled.png");
                setImage(ivFront, view.canGoForward() ? "zl_web_browser_front_normal.png" : "zl_web_browser_front_disabled.png");
            }
        });
    }

    /**
     * START_LOAD goes out before either kind of load. The header text must be a JSON object; for
     * example {"a":1} becomes the header a: "1". Invalid JSON is logged, and the url then loads
     * without headers.
     */
    private void loadUrl(String url, String header) {
        ZLBrowser.callBack(ZLBrowser.START_LOAD);
        if (!TextUtils.isEmpty(header)) {
            try {
                JSONObject jsonObject = new JSONObject(header);
                Map<String, String> heads = new HashMap<>();
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    heads.put(key, jsonObject.getString(key));
                }
                mWebView.loadUrl(url, heads);
                return;
            } catch (JSONException e) {
                Log.w(TAG, "header is not a json object.input header: " + header);
            }
        }
        mWebView.loadUrl(url);
    }

    /**
     * http(s) stays in the WebView; other schemes go to the app that handles them.
     */
    private boolean openOutside(String url) {
        // Matches both http and https. Returning false lets the WebView load the page itself.
        if (url.startsWith("http")) {
            return false;
        }
        try {
            Intent intent;
            // An intent: url is parsed into an Intent. Its component and selector are cleared and
            // the browsable category is added, so the url cannot name a target activity and the
            // intent resolves only among activities that accept browsable intents.
            if (url.startsWith("intent")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL);
        }
        return true;
    }

    /**
     * Pages reach this object as "usercenter".
     */
    private class ObjectForJS {
        @JavascriptInterface
        public void openApplicationSetting() {
            SettingUtil.GoToSetting(BrowserActivity.this);
        }
    }

    /**
     * Pages reach this object as "custom".
     */
    private class CustomObjectForJS {
        @JavascriptInterface
        public void openUrlWithBrowser(String url) {
            // An empty or null url is ignored.
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

        @JavascriptInterface
        public void onTencentGraphicCaptcha(int errorCode, String rand, String ticket) {
            // Error code 0 reports success with the rand and ticket values in a map; any other
            // code reports that the captcha was closed.
            if (errorCode == 0) {
                Map<String, String> backMap = new HashMap<>();
                backMap.put("rand", rand);
                backMap.put("ticket", ticket);
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_SUCCESS, backMap);
            } else {
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_CLOSE);
            }
        }

        @JavascriptInterface
        public void close() {
            // JavaScript bridge methods run on a WebView background thread, so the callback and
            // finish() are posted to the UI thread.
            runOnUiThread(() -> {
                if (mFunTapCheck) {
                    ZLBrowser.callBack(ZLBrowser.FUNTAP_CHECK_RESULT_SUCCESS);
                }
                finish();
            });
        }
    }
}
