/*
 * Keeps one view in a full-screen overlay window that can be dragged. The constructor builds the
 * window parameters once, and setView attaches the view and makes this object its touch listener.
 * show and close post addView or removeView to the main looper, so window manager calls run on the
 * main thread whichever thread asks. Dragging shifts the shared layout parameters by the finger's
 * movement and pushes them back with updateViewLayout.
 */
package com.fennolor.log.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatingWindow implements View.OnTouchListener {
    /**
     * Last raw screen position of the touch, so each move event applies only the change since the
     * previous event.
     */
    private int x, y;

    // view
    private View mView;

    // window params
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    // flag
    private boolean mShowing = false;

    // ui thread handler
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public FloatingWindow(Context context){
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = getLayoutParams();
    }

    public void setView(View view){
        if(view == null) return;
        mView = view;
        mView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x = (int)event.getRawX();
                y = (int)event.getRawY();
                // A non-clickable view consumes the press here; a clickable view gets false so its
                // own click handling still sees it.
                return !v.isClickable();
            case MotionEvent.ACTION_MOVE:
                int nwX = (int)event.getRawX();
                int nwY = (int)event.getRawY();
                int dX = nwX - x;
                int dY = nwY - y;
                x = nwX;
                y = nwY;

                // Example: pressing at (100, 200) and then moving to (110, 190) adds 10 to the
                // window's x offset and -10 to its y offset.
                mLayoutParams.x += dX;
                mLayoutParams.y += dY;
                mWindowManager.updateViewLayout(v, mLayoutParams);
                break;
        }
        return false;
    }

    public void show(){
        if(mView == null) return;
        if(isShowing()) return;

        // The flag is set before the posted addView runs, so a second show in between returns
        // early instead of adding the view twice.
        mShowing = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.addView(mView, mLayoutParams);
            }
        });
    }

    public void close() {
        if(!isShowing()) return;
        mShowing = false;
        if(mView == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.removeView(mView);
            }
        });
    }

    public boolean isShowing(){
        return mShowing;
    }



    private WindowManager.LayoutParams getLayoutParams(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // An application overlay window needs the draw-over-other-apps permission, which
        // LogConsole.show checks before calling show.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0; params.y = 0;
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        // Not touch-modal lets touches outside the window reach windows behind it; not focusable
        // keeps key input away from the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

}
