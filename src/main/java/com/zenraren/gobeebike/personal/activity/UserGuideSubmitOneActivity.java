/*
 * Shows a problem-report form, checks both fields, and sends them with the stored token and this
 * screen's row number as the report type. initView titles the form from the help-list strings.
 * onClick routes the back and submit buttons. submit builds the request map and closes the screen
 * once the answer's data equals "1". Subclasses change only getRow, which drives both the title
 * and the type sent.
 */
package com.zenraren.gobeebike.personal.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.personal.service.PersonalService;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助 - 上报问题 (row 1 of the help list); rows 2 and 3 only change the row
 */
public class UserGuideSubmitOneActivity extends BaseActivity {
    private EditText etBikeNumber, etDescription;

    /**
     * 帮助列表中的行
     */
    protected int getRow() {
        // Used as a zero-based array index for the title, so 1 picks the second user_guide_item
        // entry and 3 picks the fourth.
        return 1;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_guide_submit;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.submit_title)).setText(getResources().getStringArray(R.array.user_guide_item)[getRow()]);
        etBikeNumber = (EditText) findViewById(R.id.et_bike_number);
        etDescription = (EditText) findViewById(R.id.et_description);
        findViewById(R.id.imb_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_submit:
                String number = etBikeNumber.getText().toString().trim();
                String description = etDescription.getText().toString().trim();
                // Both values are trimmed first, so text made only of spaces counts as empty and
                // no request goes out.
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(description)) {
                    CommonUtils.hintDialog(this, getString(R.string.not_null));
                } else {
                    submit(number, description);
                }
                break;
        }
    }

    private void submit(String number, String description) {
        // show() first closes any dialog still open, so only one waiting dialog exists at a time.
        RequestDialog.show(this);
        SharedPreferences sp = getSharedPreferences("save_name", MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("requestType", "50003");
        // With no saved token, the literal text "null" is sent.
        map.put("token", sp.getString("token", "null"));
        map.put("type", String.valueOf(getRow()));
        map.put("bikeNumber", number);
        map.put("description", description);
        RetrofitHttp.getInstance().create(PersonalService.class).submitReport(map)
                .enqueue(new RetrofitCallBack<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Only a string data value of "1" counts as success; null or any other
                        // value leaves the form open with nothing shown here.
                        if ("1".equals(baseBean.getData())) {
                            Toast.makeText(UserGuideSubmitOneActivity.this, R.string.submit_success, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }
}
