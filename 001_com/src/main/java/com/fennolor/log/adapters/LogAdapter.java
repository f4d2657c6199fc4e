/*
 * Adapter for a list view that shows the log lines in the order they were added, with black text.
 * Both addLog and clearLog call notifyDataSetChanged, so the list redraws after every change.
 */
package com.fennolor.log.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of the log console, one TextView each.
 */
public class LogAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Grows without limit; only clearLog empties it.
     */
    private final List<String> mLogs = new ArrayList<>();

    public LogAdapter(Context context) {
        mContext = context;
    }

    public void addLog(String log) {
        mLogs.add(log);
        notifyDataSetChanged();
    }

    public void clearLog() {
        mLogs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id shifts when the list is cleared and filled
        // again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new TextView is
        // created.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setTextColor(Color.BLACK);
        textView.setText(mLogs.get(position));
        return textView;
    }
}
