/*
 * Keeps uid in step with the "uId" string in the "save_name" preferences. It reads the string once
 * at start, then again whenever that key changes.
 */
package com.zenraren.gobeebike.activity;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * uid: the logged-in user's uId, as the login screens save it in "save_name"
 */
public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    public int uid;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("save_name", MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(sp, "uId");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Android passes a null key after clear() on recent versions, so logout also resets uid.
        if (key == null || "uId".equals(key)) {
            String uId = sp.getString("uId", null);
            // Missing or empty text gives 0.
            uid = TextUtils.isEmpty(uId) ? 0 : Integer.parseInt(uId);
        }
    }
}
