/*
 * Lets a newly registered user enter a friend's invitation code or skip straight to MainActivity.
 * Submitting needs a non-empty code, which is sent with request type 20007 and the token saved in
 * the "save_name" preferences through the shared RetrofitHttp client. Only a response whose data
 * is the string "1" moves on to MainActivity. Skip moves on at once, and back just closes the
 * screen.
 */
package com.zenraren.gobeebike.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.login.service.LoginService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;

public class RegisterSuccessActivity extends BaseActivity {

    private static final String TAG = "RegisterSuccessActivity";
    private String invitationCode;
    private EditText invitationCodeEdit;
    private SharedPreferences sp;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void init() {
        // Kept so submitInvitationCode can read the token written by the login screens.
        sp = getSharedPreferences("save_name", MODE_PRIVATE);
    }

    @Override
    protected void initView() {
        invitationCodeEdit = (EditText) findViewById(R.id.invitation_code_edit);
        findViewById(R.id.imb_back).setOnClickListener(RegisterSuccessActivity.this);
        findViewById(R.id.register_submit_bt).setOnClickListener(RegisterSuccessActivity.this);
        findViewById(R.id.register_skip).setOnClickListener(RegisterSuccessActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imb_back:
                finish();
                break;
            case R.id.register_submit_bt:
                invitationCode = invitationCodeEdit.getText().toString().trim();
                // An empty code shows a dialog and sends nothing.
                if(TextUtils.isEmpty(invitationCode)){
                    showDialog(getResources().getString(R.string.not_null));
                    return;
                }
                submitInvitationCode();
                break;
            case R.id.register_skip:
                startActivity(new Intent(RegisterSuccessActivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void submitInvitationCode() {
        RequestDialog.show(RegisterSuccessActivity.this);
        Map<String ,String> map = new HashMap<>();
        map.put("requestType", "20007");
        // If no token has been saved, the literal string "null" is sent as the token.
        map.put("token", sp.getString("token", "null"));
        map.put("code", invitationCode);
        RetrofitHttp.getInstance().create(LoginService.class).friendInvitationCode(map)
                .enqueue(new RetrofitCallBack<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The data is cast straight to String, so it has to arrive as a string.
                        // For any result other than "1" the screen stays open, and the user can
                        // edit the code or skip.
                        String result = (String) baseBean.getData();
                        Log.i(TAG, ">>>>>>>>>>" + result);
                        if ("1".equals(result)) {
                            startActivity(new Intent(RegisterSuccessActivity.this,MainActivity.class));
                            finish();
                        }
                    }
                });
    }
    /**
     * Reuses the network-hint title with the given message and one button that only dismisses the
     * dialog.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.network_hint);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.register_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
