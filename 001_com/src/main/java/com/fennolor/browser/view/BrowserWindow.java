/*
 * Shows a web page in a draggable floating PopupWindow with an optional title bar and a bottom bar
 * of back, forward, refresh and close buttons, and can shrink it to a small dot docked at a screen
 * edge. The setters only store size, bar and behaviour options. show() reads them when it builds a
 * fresh view tree through generateLayout() and then configures the WebView in initWebview(), so
 * they must be called before show(). The window position is kept in mX/mY as offsets from the
 * screen centre; onTouch updates them while dragging and decides on release whether to minimise,
 * re-dock or expand. Load results, failed app launches, closing and script callbacks are reported
 * through ZLBrowser.callBack, and close() or a dismissal tears the WebView down through
 * releaseWebview().
 */
package com.fennolor.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.browser.ZLBrowser;
import com.fennolor.browser.utils.DisplayUtil;
import com.fennolor.browser.utils.FileUtils;
import com.fennolor.browser.utils.SettingUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义浮窗，需要处理和用户交互的逻辑。
 * 参照PopupWindow处理。
 */
@SuppressLint("ClickableViewAccessibility")
public class BrowserWindow implements IBrowserView,View.OnClickListener,View.OnTouchListener,
        View.OnKeyListener, PopupWindow.OnDismissListener {

    /**
     * Default popup width and web-area height in pixels; setSize falls back to DEFAULT_HEIGHT when
     * it is given a height of zero or less.
     */
    public static final int DEFAULT_WIDTH = 600;
    public static final int DEFAULT_HEIGHT = 800;

    /**
     * Size in pixels of the minimised dot. stepAside resizes the popup to this size, and onTouch
     * uses DOT_HEIGHT for the vertical drag limits while minimised.
     */
    private static final int DOT_WIDTH = 150;
    private static final int DOT_HEIGHT = 150;
    /**
     * Compared directly with the raw touch x in pixels: releasing a drag within 100 px of the left
     * or right screen edge minimises the window to a dot.
     */
    private int TRANSFORM_TO_DOT_AREA = 100; // 停留距离

    /**
     * Converted to pixels with DisplayUtil.dip2px only when setTitleBarVisible or setButtonEnable
     * runs; until then both bar heights stay 0, even though the visibility flags start out true.
     */
    private int BAR_HEIGHT_DP = 50;     // bar高度

    private int BUTTON_WIDTH_DP  = 75;  // button width
    private int BUTTON_HEIGHT_DP = 35;  // button height

    /**
     * Offsets of the popup centre from the screen centre, because show() places the popup with
     * Gravity.CENTER. show() resets both to 0, so a newly shown window always starts centred.
     */
    private double mX = 0;     // 相对于屏幕窗口的坐标系
    private double mY = 200;

    /**
     * mLastX/mLastY hold the previous raw touch point so each move adds only the delta.
     * mDownX/mDownY keep the press point so a release can be told apart from a tap.
     */
    private double mLastX = 0; // 记录上一次窗口移动的位置
    private double mLastY = 0;
    private double mDownX = 0; // 记录点击位置，判断是滑动还是点击
    private double mDownY = 0;

    private int mWidth = DEFAULT_WIDTH;
    /**
     * Set by setSize. generateLayout recomputes mHeight as this value plus both bar heights, e.g.
     * 800 + 150 + 150 = 1100 px when each bar is 150 px.
     */
    private int mWebHeight = DEFAULT_HEIGHT; // 当web有被设置，这个height对应web的高度
    private int mHeight = 0;

    private int mTitleBarHeight = 0;
    private int mBottomBarHeight = 0;

    private int mButtonWidth = 0;
    private int mButtonHeight = 0;


    /**
     * True while only the dot is shown. It selects the drag limits and the release handling in
     * onTouch, and stepAside does nothing while it is false.
     */
    private boolean minimize = false;   // 最小化标记

    private boolean refreshVisible = true;
    private boolean frontVisible = true;
    private boolean backVisible = true;
    private boolean closeVisible = true;
    private boolean titleBarVisible = true;
    private boolean draggable = true;
    private boolean mTransparent = false;

    /**
     * When true, initWebview installs a long-click listener that consumes the event, so the
     * WebView's own long-press handling does not run.
     */
    private boolean mDisLongClickCopy = false;

    /**
     * JSON object text whose entries are sent as request headers on the initial load; the empty
     * default means a plain load.
     */
    private String mHeader = "";

    /**
     * Created anew on each show() and set back to null by close(); a null or non-showing popup is
     * treated as closed.
     */
    private PopupWindow mPopupWindow; // 浮动窗体

    private static final String TAG = BrowserWindow.class.getSimpleName();

    private Context mContext;

    private String mTitle;
    private String mUrl;

    /**
     * Screen size in pixels, read once in the constructor. It is used to clamp sizes, set the drag
     * limits and position the docked dot.
     */
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;


    ImageView ivFront;
    ImageView ivBack;
    ImageView ivRefresh;
    ImageView ivClose;
    ImageView ivDot;

    TextView tvTitle;
    WebView mWebView;

    RelativeLayout layoutBrowser;


    /**
     * 创建浮窗
     * @param context
     * @param title 浮窗title
     * @param url 浮窗url
     */
    public BrowserWindow(Context context, String title, String url){
        SCREEN_WIDTH =  DisplayUtil.getScreenWidth(context);
        SCREEN_HEIGHT = DisplayUtil.getScreenHeight(context);
        this.mContext = context;
        this.mTitle = title;
        this.mUrl = url;
        initWindow();
    }

    private void initWindow() {

    }

    /**
     * 显示浮窗
     */
    @Override
    public void show() {
        // A new window is built only when none is showing, so a second show() leaves the visible
        // window alone.
        if( this.mPopupWindow == null || !this.mPopupWindow.isShowing()) {
            mX = 0;
            mY = 0;
            mLastX = 0;
            mLastY = 0;
            mPopupWindow = new PopupWindow(mContext);
            // generateLayout must run before initWebview, because it creates mWebView, and before
            // setHeight, because it computes mHeight.
            View childView = generateLayout();
            // The popup takes focus only when every bottom-bar button is hidden. Key events such
            // as Back reach the onKey listener on the root layout only while the popup is
            // focusable.
            mPopupWindow.setFocusable(!(backVisible || frontVisible || refreshVisible || closeVisible)); // 处理键监听/防止穿透
            mPopupWindow.setContentView(childView);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setOnDismissListener(this);
            // With clipping off, the window is not forced inside the screen bounds when it is
            // moved.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            initWebview(mUrl);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);

            // mContext must be an Activity here, or the cast fails. The offsets are measured from
            // the screen centre.
            mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, (int) mX, (int) mY);
        }
    }

    @Override
    public void close() {
        Log.e(TAG, "BrowserWindow close start");
        // Returns early when nothing is showing, so repeated calls do nothing.
        if( this.mPopupWindow == null || !this.mPopupWindow.isShowing())
            return;
        // The WebView is released before dismiss(). releaseWebview detaches it from its parent, so
        // the onDismiss callback triggered by dismiss() finds no parent and does not release it a
        // second time.
        releaseWebview();
        this.mPopupWindow.dismiss();
        this.mPopupWindow = null;
    }

    @Override
    public boolean isShowing() {
        Log.e(TAG, "BrowserWindow isShowing start");
        if( this.mPopupWindow == null )
            return false;
        return this.mPopupWindow.isShowing();
    }

    @Override
    public void setFullScreen(boolean full) {
        // Passing false leaves the current size unchanged.
        if( full )
            setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    @Override
    public void setSize(int w, int h) {
        // Size changes are ignored while the window is showing; new values take effect at the next
        // show().
        if( isShowing() )
            return;
        // A width of zero or less means full screen width, a height of zero or less means
        // DEFAULT_HEIGHT, and both are capped to the screen. E.g. on a 1080x1920 screen,
        // setSize(2000, 0) stores width 1080 and web height 800.
        int tempW = w > 0 ? w : SCREEN_WIDTH;
        w = tempW > SCREEN_WIDTH ? SCREEN_WIDTH : tempW;
        int tempH = h > 0 ? h : DEFAULT_HEIGHT;
        h = tempH > SCREEN_HEIGHT ? SCREEN_HEIGHT : tempH;
        this.mWidth = w;
        this.mWebHeight = h;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public void setUrl(String url){ this.mUrl = url; }

    @Override
    public void setButtonEnable(boolean refresh, boolean front, boolean back, boolean close){
        refreshVisible = refresh;
        frontVisible = front;
        backVisible = back;
        closeVisible = close;
        // The bottom bar gets 50 dp when at least one button is enabled and no height when all are
        // off; generateLayout adds this height to mHeight.
        if( !(refreshVisible || frontVisible || backVisible || closeVisible) ){
            mBottomBarHeight = 0;
        }else{
            mBottomBarHeight = DisplayUtil.dip2px(mContext, BAR_HEIGHT_DP);
        }
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        // A hidden title bar takes no height, so mHeight adds nothing for it.
        if( !titleBarVisible ){
            mTitleBarHeight = 0;
        }else{
            mTitleBarHeight = DisplayUtil.dip2px(mContext, BAR_HEIGHT_DP);
        }
    }

    /**
     * 是否可拖动
     * @param draggable
     */
    @Override
    public void setDraggable(boolean draggable){
        this.draggable = draggable;
    }

    /**
     * 设置背景透明
     * @param transparent
     */
    @Override
    public void setTransparent(boolean transparent) {this.mTransparent = transparent; }

    /**
     * 禁用长按复制
     * @param allow
     */
    @Override
    public void setDisLongClickCopy(boolean allow){ this.mDisLongClickCopy = allow; }

    /**
     * 设置http header
     * @param header
     */
    @Override
    public void setHeader(String header){
        // A null header keeps the previous value.
        if( header != null )
            this.mHeader = header;
    }


    /**
     * 监听按钮
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Compares against the views built by generateLayout, so it relies on show() having run.
        // The dot branch expands the minimised window.
        if( ivBack.equals(v) ) {
            backWebPage();
        }else if( ivFront.equals(v) ){
            frontWebPage();
        }else if( ivRefresh.equals(v) ){
            refreshWebPage();
        }else if( ivClose.equals(v) ){
            close();
        }else if ( ivDot.equals(v) ){
            switchDotToBrowser();
        }
    }

    private void backWebPage(){
        // The icons are refreshed after navigating so their enabled or disabled look follows the
        // history state.
        if( mWebView.canGoBack() )
            mWebView.goBack();
        updateImageState();
    }

    private void frontWebPage(){
        if (mWebView.canGoForward())
            mWebView.goForward();
        updateImageState();
    }

    private void refreshWebPage(){
        mWebView.reload();
    }

    private void initWebview(String url){
        // JavaScript must be on for the two script interfaces added below to be reachable.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 默认

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //这个属性能够缩小页面至能够完整放在手机内的宽度。

        // 密码存储
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Mixed content is always allowed, so http subresources still load inside https pages.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 添加javascript接口
        mWebView.addJavascriptInterface(new ObjectForJS(), "usercenter");
        // Page script reaches these objects as window.usercenter and window.custom. Only methods
        // marked @JavascriptInterface are exposed, and the WebView calls them on a background
        // thread rather than the UI thread.
        mWebView.addJavascriptInterface(new CustomObjectForJS(), "custom");

        if( mDisLongClickCopy ){
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        mWebView.setWebViewClient(new WebViewClient() {

            // isError is set by each reported error and cleared at every page finish, so one
            // failed load does not mark later loads as failed.
            private boolean isSuccess = false;
            private boolean isError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads go through loadUrl. Returning false lets the WebView load http(s)
                // URLs itself; returning true means another app was asked to handle the URL.
                return loadUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = String.valueOf(request.getUrl());
                return loadUrl(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors in subresources or frames are ignored; only a main-frame failure reports
                // LOAD_FAILED.
                if (!request.isForMainFrame())
                    return;
                isError = true;isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED); // 加载失败
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older overload has no request object, so it reports LOAD_FAILED for every
                // call it receives.
                isError = true;isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED); // 加载失败
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.isForMainFrame())
                    return;
                isError = true;isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED); // 加载失败
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient implementation cancels the request, so a certificate
                // error stops the load and is reported as LOAD_FAILED.
                super.onReceivedSslError(view, handler, error);
                isError = true;isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED); // 加载失败
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed load still reaches onPageFinished, so LOAD_SUCCESS is reported only if
                // no error arrived since the previous finish.
                if( !isError ) {
                    isSuccess = true;
                    ZLBrowser.callBack(ZLBrowser.LOAD_SUCCESS); // 加载成功
                }
                isError = false;
                updateImageState();
            }
        });

        // A null URL skips loading entirely, and START_LOAD is not reported.
        if (url != null){
            ZLBrowser.callBack(ZLBrowser.START_LOAD); // 开始加载
            // Each key of the JSON object becomes a header name and its getString value the header
            // value, e.g. {"X-Client":"app"} sends X-Client: app. Invalid JSON is logged, and the
            // page loads without headers.
            if( !TextUtils.isEmpty(mHeader) ){
                try {
                    JSONObject jsonObject = new JSONObject(mHeader);
                    Map<String,String> heads = new HashMap<>(); // 自定义头部
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        heads.put(key, value);
                    }
                    mWebView.loadUrl(url, heads);
                    // Returning here keeps the plain load below from running as well.
                    return;
                } catch (JSONException e) {
                    Log.w(TAG,"header is not a json object.input header: "+mHeader);
                }
            }
            mWebView.loadUrl(url);
        }
    }


    /**
     * 在浮层取消时进行资源回收
     */
    private void releaseWebview(){

        // Detaching first is what onDismiss checks through getParent(), so the release runs once
        // per window.
        layoutBrowser.removeView(mWebView);

        mWebView.stopLoading();
        // Loading is stopped and script turned off before destroy(). A destroyed WebView cannot be
        // reused, which is why show() always builds a new one.
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.removeAllViews();
        mWebView.destroy();
        ZLBrowser.callBack(ZLBrowser.WEB_CLOSE); // 关闭页面
    }

    private boolean loadUrl(WebView view, String url){
        // Any URL starting with "http", so both http and https, stays in the WebView by returning
        // false.
        if(url.startsWith("http"))
            return false;
        // intent: URIs are parsed into an Intent. Adding the browsable category and clearing the
        // component and selector make it resolve only to activities that accept browsable
        // launches, not to a named target.
        if (url.startsWith("intent")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.e("", "", e);
                ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL); // 调起系统应用失败
            }
        }else {
            // Any other scheme, such as tel: or mailto:, goes to whatever app handles ACTION_VIEW
            // for it; if starting fails, APP_UNINSTALL is reported.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.e("", "", e);
                ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL); // 调起系统应用失败
            }
        }
        // Both branches return true, so the WebView never tries to load a non-http URL itself,
        // even when the launch failed.
        return true;
    }

    private void updateImageState(){
        // The icons are read from assets on each call; a failed read is logged and the previous
        // image stays.
        if (mWebView.canGoBack()) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_back_normal.png"));
                ivBack.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }else{
            try {
                Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_back_disabled.png"));
                ivBack.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }

        if( mWebView.canGoForward() ){
            try {
                Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_front_normal.png"));
                ivFront.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }else{
            try {
                Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_front_disabled.png"));
                ivFront.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }
    }

    /**
     * 监听返回键，浏览器可以回退时进行页面栈的回退。
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back steps back in web history and consumes the key. With no history, or for other keys,
        // false leaves default handling, which may dismiss the popup.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including the one close() triggers; the parent check skips the
        // release when close() has already done it.
        minimize = false;
        if (mWebView != null && mWebView.getParent() != null)
            releaseWebview();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window under the finger moves during
                // the drag.
                mDownX = mLastX = (int) event.getRawX();
                mDownY = mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if( !draggable )
                    break;
                //获取到手指处的横坐标和纵坐标
                double x = event.getRawX();
                double y = event.getRawY();

                // 计算偏移量
                double offsetX = x - mLastX;
                double offsetY = y - mLastY;

                // Updating the last point on each move keeps every offset a small delta: a move
                // from x 300 to 340 adds 40 to mX.
                mLastX = x;
                mLastY = y;

                // 原始坐标加上偏移量即为新的坐标
                mX += offsetX;
                mY += offsetY;

                double yUpLimit = 0;
                double yDownLimit = 0;
                // The vertical limits keep the window inside the screen height. On a 1920 px
                // screen a 1100 px window may move ±410 px from centre and the 150 px dot ±885 px.
                // Horizontal position is not clamped.
                if(minimize){
                    yUpLimit = -(SCREEN_HEIGHT/2 - DOT_HEIGHT/2);
                    yDownLimit = SCREEN_HEIGHT/2 - DOT_HEIGHT/2;
                }else{
                    yUpLimit = -(SCREEN_HEIGHT/2 - mHeight/2);
                    yDownLimit = SCREEN_HEIGHT/2 - mHeight/2;
                }

                if( mY < yUpLimit )
                    mY = yUpLimit;

                if( mY > yDownLimit )
                    mY = yDownLimit;

                // A width and height of -1 keep the current size while moving.
                mPopupWindow.update((int) mX, (int) mY, -1, -1, true);
                break;
            case MotionEvent.ACTION_UP:
                if( !draggable )
                    break;
                //获取到手指处的横坐标和纵坐标
                x = event.getRawX();
                y = event.getRawY();
                // For the dot, a release more than 2 px from the press point counts as a drag and
                // re-docks the dot to the nearer side; otherwise it counts as a tap and expands
                // the browser.
                if (minimize){

                    // E.g. a press at (100,500) and release at (101,501) gives √2 ≈ 1.41, which
                    // counts as a tap.
                    double distance = Math.sqrt(Math.pow(x - mDownX, 2) + Math.pow(y - mDownY, 2));
                    if( distance > 2 ){ // 不是点击而是滑动操作
                        stepAside(x < SCREEN_WIDTH / 2);
                    }else{ // 展开浏览器
                        switchDotToBrowser();
                    }

                }else{
                    // Releasing the full window near a side edge minimises it to that side; on a
                    // 1080 px screen, x < 100 docks left and x > 980 docks right.
                    if( x < TRANSFORM_TO_DOT_AREA || x > SCREEN_WIDTH - TRANSFORM_TO_DOT_AREA ) {
                        switchBrowserToDot(x < SCREEN_WIDTH / 2);
                    }
                }
                break;
        }
        // The event is always consumed, including when dragging is off.
        return true;  // 消费事件
    }


    /**
     * 最小化浏览器
     */
    private void switchBrowserToDot(boolean left) {
        // minimize must be set before stepAside, which returns without moving while it is false.
        // The WebView is paused while only the dot shows.
        minimize = true;
        mWebView.onPause();
        layoutBrowser.setVisibility(View.GONE);
        ivDot.setVisibility(View.VISIBLE);
        stepAside(left);
    }

    private void switchDotToBrowser() {
        minimize = false;
        mWebView.onResume();
        layoutBrowser.setVisibility(View.VISIBLE);
        ivDot.setVisibility(View.GONE);
        // Expanding recentres the window horizontally but keeps mY as the dot left it, which may
        // lie beyond the full window's limits until the next drag move clamps it.
        mX = 0;
        mPopupWindow.update((int) mX, (int) mY, mWidth, mHeight, true);
    }


    /**
     * 将圆点贴靠到屏幕左侧或右侧
     */
    private void stepAside(boolean left){
        if( !minimize )
            return;

        // Docks the dot flush with an edge: with DOT_WIDTH 150 on a 1080 px screen, mX becomes 75
        // - 540 = -465 on the left or 465 on the right.
        if(left) {
            mX = DOT_WIDTH / 2 - SCREEN_WIDTH / 2;
        }else {
            mX = SCREEN_WIDTH / 2 - DOT_WIDTH / 2;
        }

        mPopupWindow.update((int) mX, (int) mY, DOT_WIDTH, DOT_HEIGHT, true);
    }

    private View generateLayout(){
        // mHeight is fixed here, so the bar options and setSize must be set before show().
        mHeight = mWebHeight + mTitleBarHeight + mBottomBarHeight;
        mButtonWidth = DisplayUtil.dip2px(mContext, BUTTON_WIDTH_DP);
        mButtonHeight = DisplayUtil.dip2px(mContext, BUTTON_HEIGHT_DP);
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams layoutParams;

        layoutBrowser = new RelativeLayout(mContext);
        // The root layout stacks layoutBrowser and the dot in the same full-size area;
        // generateLayout hides the dot, and the minimise and expand methods swap which one is
        // visible.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        //===========titleBar=============
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(Color.parseColor("#333333"));
        // Generated IDs let the web view sit below the title bar and above the bottom bar. Back
        // and forward also get IDs because the END_OF rules chain the buttons from the start edge.
        linearLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTitleBarHeight);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        tvTitle = new TextView(mContext);
        ViewGroup.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(20);
        linearLayout.addView(tvTitle,  textParam);

        layoutBrowser.addView(linearLayout, titleParams);

        //===========webView=============
        mWebView = new WebView(mContext);
        if( mTransparent )
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        //===========bottomBar=============
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setId(View.generateViewId());
        webParams.addRule(RelativeLayout.ABOVE, relativeLayout.getId());
        webParams.addRule(RelativeLayout.BELOW, linearLayout.getId());

        layoutBrowser.addView(mWebView, webParams);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBottomBarHeight);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        relativeLayout.setBackgroundColor(Color.parseColor("#333333"));
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams buttonParams;
        // 回退按钮
        ivBack = new ImageView(mContext);
        ivBack.setId(View.generateViewId());
        buttonParams = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        buttonParams.setMarginStart(DisplayUtil.dip2px(mContext,5));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        // Each icon is read from the app assets; a failed read is logged, and the button stays
        // without an image.
        try {
            Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_back_disabled.png"));
            ivBack.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        relativeLayout.addView(ivBack, buttonParams);

        // 前进按钮
        ivFront = new ImageView(mContext);
        ivFront.setId(View.generateViewId());
        buttonParams = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        buttonParams.setMarginStart(DisplayUtil.dip2px(mContext,5));
        buttonParams.addRule(RelativeLayout.END_OF, ivBack.getId());
        try {
            Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_front_disabled.png"));
            ivFront.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        relativeLayout.addView(ivFront, buttonParams);

        // 刷新按钮
        ivRefresh = new ImageView(mContext);
        buttonParams = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        buttonParams.setMarginStart(DisplayUtil.dip2px(mContext,20));
        buttonParams.addRule(RelativeLayout.END_OF, ivFront.getId());
        try {
            Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_refresh.png"));
            ivRefresh.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        relativeLayout.addView(ivRefresh, buttonParams);

        // 关闭按钮
        ivClose = new ImageView(mContext);
        buttonParams = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        buttonParams.setMarginEnd(DisplayUtil.dip2px(mContext, 5));
        // Close is aligned to the end edge, apart from the back, forward and refresh chain at the
        // start.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        try {
            Bitmap bm = BitmapFactory.decodeStream(FileUtils.getFileStreamByAssets(mContext,"zl_web_browser_quit.png"));
            ivClose.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        relativeLayout.addView(ivClose, buttonParams);

        if(mTitle!=null)
            tvTitle.setText(mTitle);

        ivBack.setOnClickListener(this);
        ivFront.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        layoutBrowser.addView(relativeLayout, bottomParams);

        layout.addView(layoutBrowser, layoutParams);

        // 标题栏
        tvTitle.setText(mTitle);
        linearLayout.setVisibility(titleBarVisible?View.VISIBLE:View.GONE);

        // 底部栏
        ivBack.setVisibility(backVisible?View.VISIBLE:View.GONE);
        ivFront.setVisibility(frontVisible?View.VISIBLE:View.GONE);
        ivRefresh.setVisibility(refreshVisible?View.VISIBLE:View.GONE);
        ivClose.setVisibility(closeVisible?View.VISIBLE:View.GONE);
        // 底部栏不可见则直接隐藏
        if(!(backVisible || frontVisible || refreshVisible || closeVisible ) ) {
            relativeLayout.setVisibility(View.GONE);
        }
         // dot
        ivDot = new ImageView(mContext);
        ivDot.setVisibility(View.GONE);
        ivDot.setOnClickListener(this);
        // The dot gets both a click listener and the drag listener; the same onTouch set on the
        // root layout below drags the expanded window.
        ivDot.setOnTouchListener(this);

        try {
            Bitmap bm = BitmapFactory.decodeStream(mContext.getAssets().open("zl_web_browser_dot.png"));
            ivDot.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        layout.addView(ivDot, layoutParams);

        // Touches that reach the root layout, such as on the bars, drag the window through
        // onTouch.
        layout.setOnTouchListener(this);
        layout.setOnKeyListener(this);

        return layout;
    }


    /**
     * Exposed to page script as "usercenter"; its single method opens settings through
     * SettingUtil, which needs mContext to be an Activity.
     */
    private class ObjectForJS {
        @JavascriptInterface
        public void openApplicationSetting(){
            SettingUtil.GoToSetting((Activity)mContext);
        }
    }

    private class CustomObjectForJS {
        @JavascriptInterface
        public void openUrlWithBrowser(String url){
            // A null or empty URL shows a short toast instead of launching anything.
            if(url == null||"".equals(url)){
                Toast.makeText(mContext,"url null",Toast.LENGTH_SHORT).show();
            }else{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri); // 启动浏览器
                mContext.startActivity(intent);
            }
        }

        /**
         * Error code 0 passes the two strings to ZLBrowser.callBack under the keys "rand" and
         * "ticket"; any other code reports only the close constant.
         */
        @JavascriptInterface
        public void onTencentGraphicCaptcha(int errorCode, String rand,String ticket){
            if( errorCode == 0 ) {
                Map<String,String> backMap = new HashMap<>();
                backMap.put("rand",rand);
                backMap.put("ticket",ticket);
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_SUCCESS, backMap); // 验证成功
            }else{
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_CLOSE); // 验证失败
            }
        }

        @JavascriptInterface
        public void close(){
            // Script calls this on a background thread, so the real close is posted to the UI
            // thread. The null check skips scheduling when no window exists or close() has already
            // run.
            if(mPopupWindow != null){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BrowserWindow.this.close();
                    }
                });
            }
        }
    }

}
