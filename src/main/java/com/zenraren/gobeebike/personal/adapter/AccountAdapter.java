/*
 * Feeds a list view one text row per string resource id in an int array, four by default. Count,
 * item text and row label all index that one array, and setItemNameIds replaces it wholesale.
 */
package com.zenraren.gobeebike.personal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.gobeebike.R;

public class AccountAdapter extends BaseAdapter {
    private int[] itemNameIds = {R.string.account_item1, R.string.account_item2, R.string.account_item4, R.string.account_item5};
    private LayoutInflater inflater;
    private Resources resources;

    public AccountAdapter(Context context) {
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    public int[] getItemNameIds() {
        return itemNameIds;
    }

    /**
     * Stored by reference, so getCount and getView read the new array the next time the list calls
     * them.
     */
    public void setItemNameIds(int[] itemNameIds) {
        this.itemNameIds = itemNameIds;
    }

    @Override
    public int getCount() {
        return itemNameIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resources.getString(itemNameIds[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txName;

        if (convertView == null) {
            // Passing attachToRoot false keeps the parent's layout params but leaves adding the
            // row to the list view.
            convertView = inflater.inflate(R.layout.adapter_set_item, parent, false);

            txName = convertView.findViewById(R.id.item_name);
            // The tag holds the TextView itself, so a recycled row skips the lookup.
            convertView.setTag(txName);
        } else {
            txName = (TextView) convertView.getTag();
        }

        txName.setText(itemNameIds[position]);

        return convertView;
    }
}
