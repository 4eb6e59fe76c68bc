/*
 * Subclass of AccountAdapter that adds nothing; its constructor only passes the context up.
 */
package com.zenraren.gobeebike.adapter;

import android.content.Context;

import com.zenraren.gobeebike.personal.adapter.AccountAdapter;

public class SetAdapter extends AccountAdapter {
    public SetAdapter(Context context) {
        super(context);
    }
}
