/*
 * List adapter that shows each string of an array as a padded TextView and reports the tapped
 * string through XiPuConfigCallback.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuConfigCallback;

public class ConfigAdapter extends BaseAdapter {

    private final Context mContext;
    private String[] mData;
    private final XiPuConfigCallback mCallback;

    public ConfigAdapter(Context context, String[] data, XiPuConfigCallback callback) {
        mContext = context;
        mData = data;
        mCallback = callback;
    }

    /**
     * Swaps in the new array reference without copying it and redraws; from then on getCount and
     * the click handlers read the new array.
     */
    public void notifyUserDataChange(String[] data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only relabelled, so it must be a TextView. The click
        // listener is set again each time, so a reused view reports the string at its new
        // position.
        TextView item = convertView == null ? new TextView(mContext) : (TextView) convertView;
        item.setText(mData[position]);
        item.setPadding(24, 12, 24, 12);
        item.setOnClickListener(v -> mCallback.configListItemClick(mData[position]));
        return item;
    }
}
