package com.zenraren.gobeebike;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;

/**
 * 信用卡有效期输入: keeps the field as MM/YY. The filter lets through only text that can still
 * become MM/YY; the watcher pads a month 2-9 with 0 and adds the "/" after the month.
 */
public class ExpiryValidator implements TextWatcher, InputFilter {
    private boolean deleting;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches("((0[1-9]?|1[0-2]?|[2-9])(/\\d{0,2})?)?") ? null : "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (deleting) {
            return;
        }
        if (s.length() == 1 && s.charAt(0) > '1') {
            s.insert(0, "0");
        } else if (s.length() == 2 && s.charAt(1) != '/') {
            s.append("/");
        }
    }
}
