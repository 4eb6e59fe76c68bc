/*
 * Static helpers for screens: number, email and password checks, two-decimal formatting, a
 * connectivity check, and alert dialogs for a missing network or a plain hint. onFailure maps
 * server error codes to a toast and also opens the login screen for 102. serviceError logs a
 * thrown failure and shows it in a toast.
 */
package com.zenraren.gobeebike.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.login.activity.LoginActivity;

import java.util.Locale;

/**
 * 公用的工具方法
 */
public class CommonUtils {

    /**
     * 保留两位小数
     */
    public static String DoubleRetainTwo(double value) {
        // Locale.US keeps a dot as the decimal mark on every device; 5 gives "5.00" and 0.1134
        // gives "0.11".
        return String.format(Locale.US, "%.2f", value);
    }

    public static boolean isNumber(String text) {
        // The whole text must be ASCII digits: "42" passes, while "", "-5", "1.5" and null fail.
        return text != null && text.matches("\\d+");
    }

    public static boolean isEmailValid(String email) {
        // A null email throws NullPointerException from matcher.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordLongEnough(String password) {
        // Counts UTF-16 chars: "abcde" fails and "abcdef" passes; null throws.
        return password.length() >= 6;
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is up, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void networkDialog(Context context) {
        networkDialog(context, false);
    }

    /**
     * 没有网络的提示框; finish 为 true 时点确定关闭当前界面
     */
    public static void networkDialog(final Context context, final boolean finish) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.network_hint)
                .setMessage(R.string.network_message)
                .setPositiveButton(R.string.register_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With finish true, the context must be an Activity, or the cast throws
                        // ClassCastException.
                        if (finish) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .create().show();
    }

    public static void hintDialog(Context context, String message) {
        // A null listener still lets the button close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.network_hint)
                .setMessage(message)
                .setPositiveButton(R.string.register_dialog_positive, null)
                .create().show();
    }

    /**
     * 服务器返回的错误码 (the same codes as HttpCallBack)
     */
    public static void onFailure(Context context, int code, String tag) {
        // Every code is logged, including those that show nothing.
        Log.d(tag, "onFailure: code=" + code);
        String msg;
        switch (code) {
            case 101:
                msg = "token error";
                break;
            case 102:
                msg = "token time out";
                // Token expiry also opens the login screen before the toast.
                context.startActivity(new Intent(context, LoginActivity.class));
                break;
            case 201:
                msg = "lack param";
                break;
            case 202:
                msg = "data null";
                break;
            case 203:
                msg = "data already existing";
                break;
            case 204:
                msg = "wrong password or code";
                break;
            case 500:
                msg = "service error";
                break;
            // Unknown codes, 200 among them, return after logging with no toast.
            default:
                return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void serviceError(Context context, Throwable t) {
        Log.e("CommonUtils", "serviceError", t);
        // A throwable without a message shows "service error: null".
        Toast.makeText(context, "service error: " + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
