/*
 * Settings list with three entries: the user agreement, a deposit refund request, and logout. The
 * refund posts the saved token and reports the result in a toast or a failure dialog. Logout
 * clears the saved preferences and opens the login screen in a fresh task.
 */
package com.zenraren.gobeebike.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.adapter.SetAdapter;
import com.zenraren.gobeebike.googlemap.service.MapService;
import com.zenraren.gobeebike.login.activity.LoginActivity;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.HintDialog;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 设置界面: 用户协议, 退押金, 退出登录
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to CommonUtils.onFailure together with the failing code.
     */
    private static final String TAG = "SettingActivity";
    /**
     * The same "save_name" preferences MyApplication reads; this screen uses them for the token
     * and for clearing on logout.
     */
    private SharedPreferences sp;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        sp = getSharedPreferences("save_name", MODE_PRIVATE);
    }

    @Override
    protected void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
        SetAdapter setAdapter = new SetAdapter(this);
        // Positions 0, 1 and 2 in onItemClick match these three entries in this order, so the
        // array and the switch must change together.
        setAdapter.setItemNameIds(new int[]{R.string.setting_item1, R.string.setting_item2, R.string.setting_item3});
        ListView lvSet = (ListView) findViewById(R.id.lv_set);
        lvSet.setAdapter(setAdapter);
        lvSet.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click just closes the
        // screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, UsersAgreementsActivity.class));
                break;
            case 1:
                refundDeposit();
                break;
            case 2:
                // The logout steps run only inside confirmClick, so nothing is cleared until the
                // dialog is confirmed.
                new HintDialog(this, new HintDialog.ConfirmBtn() {
                    @Override
                    public void confirmClick(View view) {
                        // Clearing the whole file removes the token and uId together.
                        sp.edit().clear().apply();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK drops every activity in the task, so going back
                        // from the login screen cannot reach screens of the logged-out user.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, R.style.myDialog);
                break;
        }
    }

    private void refundDeposit() {
        RequestDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("requestType", "40004");
        params.put("token", sp.getString("token", "null"));
        RetrofitHttp.getInstance().create(MapService.class).refundDeposit(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The progress dialog is dismissed before the body is checked, so it closes on
                // every response.
                RequestDialog.dismiss(SettingActivity.this);
                // A response without a parsed body, such as an HTTP error status, goes to
                // onFailure, so both error paths show the same service error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    int code = response.body().getInt("code");
                    // Success needs both code 200 and data "1"; a 200 with any other data goes to
                    // CommonUtils.onFailure with code 200.
                    if (code == 200 && "1".equals(response.body().getString("data"))) {
                        Toast.makeText(SettingActivity.this, R.string.refund_success, Toast.LENGTH_LONG).show();
                    } else {
                        CommonUtils.onFailure(SettingActivity.this, code, TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                RequestDialog.dismiss(SettingActivity.this);
                CommonUtils.serviceError(SettingActivity.this, t);
            }
        });
    }
}
