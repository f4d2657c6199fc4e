package com.fennolor.browser;

import java.util.Map;

/**
 * Browser configuration contract: the setters record settings, and open or
 * pushBuiltInBrowserWebview applies them.
 */
public interface IZLBrowser {
    /**
     * These three strings are the only values ZLBrowser.setScreenOrientation accepts; any other
     * value is ignored.
     */
    String ORIENTATION_PORTRAIT       = "portrait";
    String ORIENTATION_LANDSCAPE      = "landscape";
    String ORIENTATION_AUTO_ROTATE    = "auto";

    /**
     * 在画面上添加一个WebView，参数由map传入。
     */
    void pushBuiltInBrowserWebview(Map<String, String> jsonData, ZLBrowser.ZLBrowserCallback mCallback);

    /**
     * 设置方向（仅对全屏场景有效）
     * @param orientation
     */
    void setScreenOrientation(String orientation);

    /**
     * 设置展示模式：全屏或小窗口
     * @param isFullScreen
     *              true:全屏
     *              false:小窗口
     */
    void setFullScreen(boolean isFullScreen);

    /**
     * 设置尺寸
     * @param width
     * @param height
     */
    void setSize(int width, int height);

    /**
     * Arguments are in the order refresh, forward, back, close, and that order carries through to
     * the bundle array.
     */
    void setButtonVisible(boolean refreshButtonVisible, boolean frontButtonVisible, boolean backButtonVisible, boolean closeButtonVisible);

    /**
     * 设置title的显示和隐藏
     * @param visible
     */
    void setTitleBarVisible(boolean visible);

    /***
     * 设置是否可以拖拽（仅对小窗口有效）
     * @param draggable
     */
    void setDraggable(boolean draggable);


    /***
     * 设置窗口透明度
     * @param transparent
     */
    void setTransparent(boolean transparent);

    /**
     * 调用接口
     * 打开webview
     * @param title 标题名字
     * @param url 打开链接
     */
    void open(String title, String url, ZLBrowser.ZLBrowserCallback mCallback);
}
