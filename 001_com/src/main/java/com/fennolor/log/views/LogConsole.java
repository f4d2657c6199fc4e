/*
 * Shows a log list inside a draggable overlay window, with a close control at the top and a clear
 * control at the bottom. The constructor builds the whole view tree once, creating the list
 * adapter on the way, and hands the tree to a FloatingWindow. addLog and clearLog then forward to
 * that adapter, while show, close and isShowing forward to the window. show does nothing unless
 * the app may draw over other apps.
 */
package com.fennolor.log.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.log.adapters.LogAdapter;

public class LogConsole {
    // context
    private Context mContext;

    // view views
    private FloatingWindow mFloatingWindow;
    private LinearLayout mLogLayout;
    private LogAdapter mAdapter;

    /**
     * getLogLayout creates mAdapter as a side effect, so the adapter exists once this constructor
     * returns.
     */
    public LogConsole(Context context){
        mContext = context;
        mFloatingWindow = new FloatingWindow(context);
        mLogLayout = getLogLayout();
        mFloatingWindow.setView(mLogLayout);
    }

    public void addLog(String log){
        // A log passed while no adapter exists is dropped, not buffered.
        if(mAdapter == null) return;
        mAdapter.addLog(log);
    }

    public void show(){
        // Without overlay permission the application overlay window could not be added, so the
        // request is ignored and isShowing stays false.
        if(!Settings.canDrawOverlays(mContext)){
            return;
        }
        if(mFloatingWindow == null) return;
        mFloatingWindow.show();
        // Refreshes the list from the adapter's current entries; the window itself is added later,
        // when the posted addView runs on the main thread.
        mAdapter.notifyDataSetChanged();
    }

    public void close(){
        if(mFloatingWindow == null) return;
        mFloatingWindow.close();
    }

    public boolean isShowing(){
        if(mFloatingWindow == null) return false;
        return mFloatingWindow.isShowing();
    }

    /**
     * Reached only from the clear button built in getLogLayout.
     */
    private void clearLog(){
        if(mAdapter == null) return;
        mAdapter.clearLog();
    }


    @SuppressLint("ResourceType")
    private LinearLayout getLogLayout(){
        LinearLayout logLayout = new LinearLayout(mContext);
        logLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        logLayout.setOrientation(LinearLayout.VERTICAL);
        logLayout.setBackgroundColor(Color.parseColor("#333333"));

        // top bar
        LinearLayout topBarLayout = new LinearLayout(mContext);
        topBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        {
            // close button
            {
                TextView closeView = new TextView(mContext);
                closeView.setText("close");
                closeView.setTextColor(Color.WHITE);
                // Close only hides the window; entries kept in the adapter are still there at the
                // next show.
                closeView.setOnClickListener((v)->{ close(); });

                // End gravity pushes the close text to the right edge, with 10 pixels of padding
                // after it.
                topBarLayout.setGravity(Gravity.END);
                topBarLayout.setPadding(0,0, 10, 0);
                topBarLayout.addView(closeView);
            }

        }
        logLayout.addView(topBarLayout);

        // log list container
        RelativeLayout listContainer = new RelativeLayout(mContext);
        listContainer.setBackgroundColor(Color.parseColor("#eeeeee"));
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ListView logListView = getLogListView();
        listContainer.addView(logListView);
        {
            LinearLayout logBottomLayout = new LinearLayout(mContext);
            logBottomLayout.setBackgroundColor(Color.parseColor("#aaaaaa"));
            // The generated id must be set before the list's ABOVE rule reads it below; without it
            // getId would give no usable id for that rule.
            logBottomLayout.setId(View.generateViewId());

            {
                // clear button
                TextView clearView = new TextView(mContext);
                clearView.setText("       clear");
                clearView.setOnClickListener((v)->{ clearLog(); });
                logBottomLayout.addView(clearView);
            }
            RelativeLayout.LayoutParams logBottomLayoutLayoutParams =
                    new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The bottom bar is pinned to the container's bottom and the list fills the space
            // above it, so the clear control stays visible however long the list grows.
            logBottomLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logBottomLayout.setLayoutParams(logBottomLayoutLayoutParams);

            RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            listLayoutParams.addRule(RelativeLayout.ABOVE, logBottomLayout.getId());
            logListView.setLayoutParams(listLayoutParams);
            listContainer.addView(logBottomLayout);

        }

        logLayout.addView(listContainer);

        return logLayout;
    }

    private ListView getLogListView() {
        ListView listView = new ListView(mContext);
        // Creating the adapter here is how the mAdapter field gets set during construction.
        mAdapter = new LogAdapter(mContext);
        listView.setAdapter(mAdapter);
        return listView;
    }

}
