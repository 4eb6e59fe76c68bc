/*
 * Feeds a ListView with one text row per card, built from the shared row layout; the list it holds
 * can be swapped with setList.
 */
package com.zenraren.gobeebike.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.personal.bean.CardBean;

import java.util.List;

/**
 * 银行卡列表
 */
public class CardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CardBean> list;

    public CardAdapter(Context context, List<CardBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Only swaps the reference; the ListView redraws after notifyDataSetChanged is called.
     */
    public void setList(List<CardBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when ListView offers none to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_set_item, parent, false);
        }
        // Joins number, expiry and name with two spaces between each, so "A", "B", "C" give "A  B
        // C"; a null field prints as "null".
        CardBean card = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(String.format("%s  %s  %s",
                card.getCard_number(), card.getExp_date(), card.getName_on_card()));
        return convertView;
    }
}
