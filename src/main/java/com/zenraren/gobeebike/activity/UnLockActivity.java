/*
 * Asks the server to unlock a bike by number and keeps polling while the server reports the unlock
 * as pending, moving a progress bar forward by random steps between polls. initView sends the
 * first request, and each pending reply schedules a handler message five seconds later that bumps
 * the progress and sends the next request. A run ends in one of three ways: a dialog that closes
 * the screen, a redirect to the account screen, or, for server code 30005, an UNLOCKING_SUCCESS
 * broadcast carrying the bike number. The pause and halted flags hold polling while the screen is
 * paused and restart it on resume.
 */
package com.zenraren.gobeebike.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.googlemap.BroadCastValues;
import com.zenraren.gobeebike.googlemap.service.MapService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.personal.activity.AccountActivity;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 解锁界面
 */
public class UnLockActivity extends BaseActivity {
    private static final String TAG = "UnLockActivity";
    private TextView txProgress;
    private ProgressBar pbLock;
    private SharedPreferences sp;
    private String number;
    /**
     * Coordinates arrive as strings; null or "0.0" makes unlock send fixed fallback coordinates
     * instead.
     */
    private String curLat;
    private String curLng;
    /**
     * Shown percentage, kept at most 99 while polling and set to 100 only on the success code.
     */
    private int progress = 0;
    /**
     * True between onPause and onResume; a pending reply that arrives then sets halted instead of
     * scheduling the next poll.
     */
    private boolean pause;
    /** Set when polling stopped because the screen was paused; onResume polls again. */
    private boolean halted;
    /**
     * Number of pending ("1") replies so far; the fifth one ends polling with the timeout dialog.
     */
    private int count = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_unlock;
    }

    @Override
    protected void init() {
        sp = getSharedPreferences("save_name", MODE_PRIVATE);
        number = getIntent().getStringExtra("number");
        curLat = getIntent().getStringExtra("curLat");
        curLng = getIntent().getStringExtra("curLng");
    }

    @Override
    protected void initView() {
        txProgress = (TextView) findViewById(R.id.tx_progress);
        pbLock = (ProgressBar) findViewById(R.id.pb_lock);
        unlock();
    }

    public void back(View view) {
        finish();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Adds a random step of 0 to 9. For example, at 95 a step of 7 gives 102,
                    // which is clamped to 99, so 100 stays reserved for success.
                    if (progress < 99) {
                        int addProgress = new Random().nextInt(10);
                        progress += addProgress;
                        if (progress > 99) {
                            progress = 99;
                        }
                        setProgressValue(progress);
                    }
                    // Polls again even when progress is already 99; only the reply count or a
                    // final result ends the loop.
                    unlock();
                    break;
            }
        }

    };

    /**
     * 解锁
     */
    private void unlock() {
        String lat = "";
        // Fixed fallback coordinates are sent when no location was passed or it is "0.0".
        if (curLat != null && !curLat.equals("0.0")) {
            lat = curLat;
        } else {
            lat = "22.144965";
        }
        String lng = "";
        if (curLng != null && !curLng.equals("0.0")) {
            lng = curLng;
        } else {
            lng = "113.796512";
        }
        Map<String, String> params = new HashMap<>();
        params.put("requestType", "30004");
        // A missing token sends the literal string "null".
        params.put("token", sp.getString("token", "null"));
        params.put("bikeNumber", number);
        params.put("startLat", lat);
        params.put("startLng", lng);
        MapService mapService = RetrofitHttp.getInstance().create(MapService.class);
        mapService.unlocking(params).enqueue(new RetrofitCallBack<BaseBean>(UnLockActivity.this) {
            @Override
            public void onSuccess(BaseBean t) {
                // data is cast to String: "1" means still pending and "0" means the bike number is
                // wrong. Any other value does nothing, so polling stops without a dialog.
                String result = (String) t.getData();
                Log.i("============", result);
                if ("1".equals(result)) {
                    count++;
                    // The first request comes from initView and a retry follows each of the first
                    // four pending replies, so the fifth pending reply, after about 20 s of
                    // delays, shows the timeout dialog.
                    if (count > 4) {
                        showDialog(getResources().getString(R.string.lock_timeout));
                    } else if (pause) {
                        halted = true;
                    } else {
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }
                } else if ("0".equals(result)) {
                    showDialog(getResources().getString(R.string.bike_numbers_wrong));
                }

            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                String reason = "subscribe fail";
                if (code == 30001) {
                    reason = "Bicycle is in use";
                } else if (code == 30002) {
                    reason = "Bicycle has been damaged";
                } else if (code == 30003) {
                    reason = "Bicycle has been scrapped";
                } else if (code == 30004) {
                    reason = "Bicycle has been reservation";
                } else if (code == 30005) {
                    setProgressValue(100);
                    Intent intent = new Intent();
                    intent.setAction(BroadCastValues.UNLOCKING_SUCCESS);
                    intent.putExtra("number", number);
                    sendBroadcast(intent);
                    // 解锁成功关闭此界面
                    finish();
                    return;
                } else if (code == 30006) {
                    reason = "Has a bike of appointment";
                } else if (code == 30007) {
                    // For 30007 a separate dialog sends the user to AccountActivity rather than
                    // only closing the screen.
                    reason = "Not through the certification";
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnLockActivity.this);
                    builder.setTitle("hint");
                    builder.setMessage(reason);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(UnLockActivity.this, AccountActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.create().show();
                    return;
                } else if (code == 30008) {
                    reason = "not sufficient funds";
                } else if (code == 30009) {
                    reason = "Unpaid orders";
                }
                // Codes not listed above keep the "subscribe fail" text.
                showDialog(reason);

            }
        });
    }

    /**
     * 显示失败提示框
     */
    private void showDialog(String message) {
        // Pressing OK also closes the screen, so every failure dialog ends the unlock attempt.
        AlertDialog.Builder builder = new AlertDialog.Builder(UnLockActivity.this);
        builder.setTitle("hint");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * 设置进度条的值
     */
    private void setProgressValue(int value) {
        // Formats 42 as "42%"; "%%" writes a literal percent sign.
        txProgress.setText(String.format("%s%%", value));
        pbLock.setProgress(value);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
        // Restarts a poll that was held back while paused, right away rather than after the usual
        // five-second delay.
        if (halted) {
            halted = false;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any scheduled poll message so no queued poll runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
