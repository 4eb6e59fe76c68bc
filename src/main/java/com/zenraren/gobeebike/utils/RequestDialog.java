/*
 * Keeps at most one non-cancelable waiting dialog in a static field; show replaces any open one,
 * and dismiss closes it.
 */
package com.zenraren.gobeebike.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的等待框
 */
public class RequestDialog {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        dismiss(context);
        dialog = new ProgressDialog(context);
        dialog.setMessage("loading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if the dialog was not showing.
        dialog = null;
    }
}
