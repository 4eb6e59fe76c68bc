/*
 * Edits the user's first name, last name and email. The current values arrive as a serialized user
 * object in the "userInfo" extra and prefill the fields. Save checks them locally and posts them
 * with the application-wide uid. On success it broadcasts the add-card action so the info screen
 * reloads, then closes.
 */
package com.zenraren.gobeebike.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.net.ApiService;
import com.zenraren.gobeebike.net.CallModel;
import com.zenraren.gobeebike.net.HttpCallBack;
import com.zenraren.gobeebike.net.RetrofitManager;
import com.zenraren.gobeebike.net.model.ModifyUserInfo;
import com.zenraren.gobeebike.personal.activity.MyInfoActivity;
import com.zenraren.gobeebike.personal.bean.CardListUserInfoBean;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.RequestDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息: 姓名和邮箱
 */
public class ModifyInfoActivity extends BaseActivity {
    private EditText etFirstName, etLastName, etEmail;
    private CardListUserInfoBean userInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void init() {
        // Null when the extra is absent; initView then leaves the three fields empty.
        userInfo = (CardListUserInfoBean) getIntent().getSerializableExtra("userInfo");
    }

    @Override
    protected void initView() {
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        // The fields can only be filled here, because init() runs before the layout exists.
        if (userInfo != null) {
            etFirstName.setText(userInfo.getFirstname());
            etLastName.setText(userInfo.getLastname());
            etEmail.setText(userInfo.getEmail());
        }
        findViewById(R.id.imb_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_save:
                // Values are trimmed first, so a field holding only spaces counts as empty: "  "
                // becomes "" and shows the not-null hint.
                String firstName = etFirstName.getText().toString().trim();
                String lastName = etLastName.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(email)) {
                    CommonUtils.hintDialog(this, getString(R.string.not_null));
                } else if (!CommonUtils.isEmailValid(email)) {
                    CommonUtils.hintDialog(this, getString(R.string.msg_email_format_invalid));
                } else {
                    modifyInfo(firstName, lastName, email);
                }
                break;
        }
    }

    private void modifyInfo(String firstName, String lastName, String email) {
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        // uid is 0 when no user is saved, as MyApplication reads it; it is sent as a decimal
        // string, e.g. 42 becomes "42".
        map.put("uid", String.valueOf(((MyApplication) getApplication()).uid));
        map.put("firstname", firstName);
        map.put("lastname", lastName);
        map.put("email", email);
        RetrofitManager.getInstance().create(ApiService.class).modifyInfo(map)
                .enqueue(new HttpCallBack<CallModel<ModifyUserInfo>>(this) {
                    @Override
                    public void onSuccess(CallModel<ModifyUserInfo> data) {
                        // 个人信息界面重新加载
                        sendBroadcast(new Intent(MyInfoActivity.ADD_CARD_SUCCESS));
                        // The screen closes only on success, so the typed values stay on screen
                        // when the request fails.
                        finish();
                    }
                });
    }
}
