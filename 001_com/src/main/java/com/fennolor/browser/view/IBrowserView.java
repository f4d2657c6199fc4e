/*
 * Declares the operations a browser window exposes: window style (full screen, transparency, title
 * bar, dragging, size), lifecycle (show, close, isShowing), page content (URL, header, title),
 * navigation button states and long-press copy behaviour.
 */
package com.fennolor.browser.view;

public interface IBrowserView {

    void setFullScreen(boolean isFullScreen);

    void setTransparent(boolean transparent);

    void setTitleBarVisible(boolean show);

    void setDraggable(boolean draggable);

    void setSize(int x, int y);

    void show();

    void close();

    void setUrl(String url);

    void setHeader(String header);

    void setTitle(String title);

    void setButtonEnable(boolean backEnable, boolean forwardEnable, boolean refreshEnable, boolean stopEnable);

    void setDisLongClickCopy(boolean longClickCopy);

    boolean isShowing();
}
