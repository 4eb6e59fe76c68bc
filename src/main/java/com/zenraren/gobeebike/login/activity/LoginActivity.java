/*
 * Signs a user in with a phone number and password. The login button requires both fields and a
 * numeric phone, checks the network, and posts a request of type 10001 through the shared
 * RetrofitHttp client. On success the account fields and the typed password are saved to the
 * "save_name" preferences. The server's registration flag then sends the user either to the
 * registration info screen or to MainActivity. The register link opens the verification-code
 * screen and closes this one.
 */
package com.zenraren.gobeebike.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.login.Bean.LoginBean;
import com.zenraren.gobeebike.login.service.LoginService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "---LoginActivity---";
    private EditText etPhone;
    private EditText etPassword;

    private String phone;
    private String password;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.imb_back).setOnClickListener(this);
        // The back button is wired but made invisible, so it cannot be tapped while hidden.
        findViewById(R.id.imb_back).setVisibility(View.INVISIBLE);
        findViewById(R.id.tx_register).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_login:
                // Stored in fields because saveToSp and savePasswordToSp run later in the callback
                // and read them from there.
                phone = etPhone.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    Toast.makeText(this,getResources().getString(R.string.not_null),Toast.LENGTH_LONG).show();
                    return;
                }
                if (!CommonUtils.isNumber(phone)) {
                    Toast.makeText(this,getResources().getString(R.string.phone_incorrectness),Toast.LENGTH_LONG).show();
                    return;
                }
                if (CommonUtils.isNetwork(this)) {
                    login(phone, password);
                } else {
                    CommonUtils.networkDialog(this);
                }
                break;
            case R.id.tx_register:
                startActivity(new Intent(this, AuthenticationActivity.class));
                finish();
                break;
            default:break;
        }
    }

    /**
     * Only onSuccess is overridden, so every failure path is left to RetrofitCallBack.
     */
    private void login(final String phone, String password) {
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("industryType", "3");
        map.put("requestType", "10001");
        map.put("phone", phone);
        map.put("password", password);
        RetrofitHttp.getInstance().create(LoginService.class).login(map).enqueue(new RetrofitCallBack<BaseBean<LoginBean>>(this) {
            @Override
            public void onSuccess(BaseBean<LoginBean> baseBean) {
                LoginBean loginBean = baseBean.getData();
                Log.i(TAG, "---->" + loginBean.toString());
                handlerResult(loginBean);
            }
        });
    }

    //登录成功后保存数据
    private void handlerResult(LoginBean loginBean) {
        saveToSp(loginBean);
        savePasswordToSp();
        Intent intent;
        // Only the exact string "1" counts as registration, and null or any other value opens
        // MainActivity. Both branches finish this screen.
        if ("1".equals(loginBean.getIsRegister())) {
            Log.i(TAG, "handlerResult: 是注册");
            intent = new Intent(this,RegistrationInfoActivity.class);
            startActivity(intent);
            finish();
        } else {
            Log.i(TAG, "handlerResult: 是登录");
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //数据保存到sp
    private void saveToSp(LoginBean loginBean) {
        // Same keys and file as the code-login screen; phone is the value read at the last login
        // tap.
        final SharedPreferences sp = getSharedPreferences("save_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uId", loginBean.getuId());
        editor.putString("phone", phone);
        editor.putString("nickName", loginBean.getNickName());
        editor.putString("industryId", loginBean.getIndustryId());
        editor.putString("token", loginBean.getToken());
        editor.putString("authStatus", loginBean.getAuthStatus());
        editor.apply();
    }

    //保存输入的密码
    private void savePasswordToSp() {
        // Saves the password from the last login tap in the same "save_name" file, as a separate
        // apply() after saveToSp.
        final SharedPreferences sp = getSharedPreferences("save_name", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("password", password).apply();
    }
}
