/*
 * Shows a fixed string array in a ListView, one text row per entry, reusing recycled rows.
 */
package com.zenraren.gobeebike.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.gobeebike.R;

/**
 * 帮助列表, 一行一项
 */
public class UserGuideAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] data;

    public UserGuideAdapter(Context context, String[] data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // The array must not be null, because getCount reads its length directly.
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids run from 0 to length-1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view arrives; otherwise the recycled row's
        // text is overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_set_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(data[position]);
        return convertView;
    }
}
