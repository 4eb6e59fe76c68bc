/*
 * Feeds a list of trips into a list widget, one inflated adapter_trip_item row per trip. setList
 * swaps the backing list and asks the widget to redraw; getView then fills each row with the bike
 * number, the duration in minutes and a line holding the start time and total. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.zenraren.gobeebike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.net.model.TripItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行程 adapter
 */

public class TripAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Starts as an empty list; setList may replace it with any list, including null, which
     * getCount reports as 0.
     */
    private List<TripItem> list;
    /**
     * Shared slot reused by every getView call; each row's own holder lives in its view tag.
     */
    private ViewHolder holder;

    public TripAdapter(Context context){
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>(4);
    }

    /**
     * Keeps the caller's list by reference, so the adapter reads whatever that list holds when it
     * next redraws.
     */
    public void setList(List<TripItem> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 :list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id can point at a different trip after
        // setList.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A new row is inflated and its three TextViews looked up once; recycled rows get them
        // back from the tag.
        if (view == null){
            view = inflater.inflate(R.layout.adapter_trip_item,parent,false);
            holder = new ViewHolder();
            holder.txBikeNumber = (TextView) view.findViewById(R.id.tx_bike_number);
            holder.txDuration = (TextView) view.findViewById(R.id.tx_duration);
            holder.txInfo = (TextView) view.findViewById(R.id.tx_info);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        TripItem trip = list.get(i);
        holder.txBikeNumber.setText(String.valueOf(trip.getNumber()));
        // getDuration()/60 is printed with a min suffix; for an integer 150 that gives 2min, since
        // the division truncates.
        holder.txDuration.setText(String.format("%smin",trip.getDuration()/60));
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy-HH:mm");
        // Date takes milliseconds, so the start time is read as epoch seconds and multiplied by
        // 1000; the long literal keeps the product out of int overflow. The format uses the
        // device's default time zone.
        String start = df.format(new Date(trip.getStart_time()*1000L));
        // Reads as the start in dd/MM/yyyy-HH:mm, a dash and the total after a dollar sign.
        holder.txInfo.setText(String.format("%s-$%s",start,trip.getTotal()));
        return view;
    }

    private class ViewHolder{
        TextView txBikeNumber;
        TextView txDuration;
        TextView txInfo;
    }
}
