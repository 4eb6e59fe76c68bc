/*
 * Backs a list with a fixed two rows inflated from one item layout. The rows carry no data:
 * getItem gives null and getItemId gives 0 for every position.
 */
package com.zenraren.gobeebike.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.gobeebike.R;

public class MyRewardsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    public MyRewardsAdapter(Context mContext) {
        this.mContext = mContext;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Always two rows, whatever data exists elsewhere.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.adapter_my_rewards_item,null);
            holder.time=(TextView)convertView.findViewById(R.id.my_rewards_adapter_item_time);
            // The ViewHolder in the tag keeps the time TextView, so recycled rows reuse it instead
            // of searching the layout again.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolder{
        TextView time;
    }
}
