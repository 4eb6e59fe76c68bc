/*
 * Collects first name, last name, email and password from a form, checks them locally, then sends
 * them with the stored token as query parameters through a Retrofit instance built for each
 * submit. A RequestDialog is shown before the call and dismissed in both callbacks. On a
 * successful reply the password is saved to the shared "save_name" preferences. The screen then
 * goes on either to MembershipActivity, with the deposit amount stored, or back to MainActivity,
 * chosen by the flags read in init.
 */
package com.zenraren.gobeebike.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.login.Bean.RegistrationBean;
import com.zenraren.gobeebike.login.service.LoginService;
import com.zenraren.gobeebike.net.converter.JsonConverterFactory;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.HttpClient;
import com.zenraren.gobeebike.utils.RequestDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegistrationInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "====regInfoActivity====";

    private EditText etFirstName;
    private EditText etLastname;
    private EditText etEmail;
    private EditText etPassword;

    private SharedPreferences sp;
    private String firstName;
    private String lastname;
    private String email;
    private String password;
    /**
     * True when the starting intent carries is_register=true; a missing extra counts as false.
     */
    private boolean isRegister;
    /**
     * True only when the stored authStatus is exactly "2"; an absent value defaults to "0" and
     * gives false. Either flag sends a successful registration to MembershipActivity.
     */
    private boolean needToDeposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        init();
        initView();
        //初始时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private void init() {
        sp = getSharedPreferences("save_name", MODE_PRIVATE);
        isRegister = getIntent().getBooleanExtra("is_register", false);
        needToDeposit = "2".equals(sp.getString("authStatus", "0"));
    }

    private void initView() {
        etFirstName = (EditText) findViewById(R.id.et_surname);
        etLastname = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.imb_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_register:
                // The response callback reads these fields, not the views, when it saves the
                // password, so they must be filled before uploadUserInfo runs.
                firstName = etFirstName.getText().toString();
                lastname = etLastname.getText().toString();
                email = etEmail.getText().toString();
                password = etPassword.getText().toString();
                //判断内容不能为空
                if (!TextUtils.isEmpty(firstName)
                        && !TextUtils.isEmpty(lastname)
                        && !TextUtils.isEmpty(email)
                        && !TextUtils.isEmpty(password)) {
                    //邮箱格式验证
                    if (!CommonUtils.isEmailValid(email)) {
                        // Only the first failing check is reported: any blank field shows the
                        // not_null dialog, and email format is checked before password length, so
                        // if both are bad only the email message appears.
                        etEmail.requestFocus();
                        showDialog(getString(R.string.msg_email_format_invalid));
                    } else if (!CommonUtils.isPasswordLongEnough(password)) { //密码长度验证
                        etPassword.requestFocus();
                        showDialog(getString(R.string.msg_password_too_short));
                    } else {
                        // Reached only when all four fields are non-empty and both format checks
                        // pass.
                        uploadUserInfo();
                    }
                } else {
                    showDialog(getResources().getString(R.string.not_null));
                }
                break;
        }
    }

    /*用户实名认证信息上传*/
    private void uploadUserInfo() {
        Log.i(TAG, "uploadUserInfo: 上传信息");
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        // Parameter names are sent exactly as written, including "counTry"; address, zipCode and
        // counTry are fixed to "NA" because the form has no such inputs.
        map.put("requestType", "20005");//请求类型
        // If no token was saved, the literal string "null" is sent as the token.
        map.put("token", sp.getString("token", "null"));//token
        map.put("firstName", firstName);//first name
        map.put("lastName", lastname);//last name
        map.put("email", email);//email
        map.put("password", password);//password
        map.put("address", "NA");//address
        map.put("zipCode", "NA");//zipCode
        map.put("counTry", "NA");//counTry
        map.put("type", "1");//type

        // The converter set here decodes the reply for autonymRegister's Call<JSONObject>; a new
        // Retrofit instance is built on every submit.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://bikes.example/BikeShare//app/") //设置请求的主机网址
                .client(HttpClient.getInstance())
                .addConverterFactory(JsonConverterFactory.create()) //JSON数据解析器，将接收到的结果由JSON解析到T中
                .build();
        LoginService loginService = retrofit.create(LoginService.class);
        loginService.autonymRegister(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                RequestDialog.dismiss(RegistrationInfoActivity.this);
                // Retrofit leaves the body null for non-2xx replies, so such a reply is wrapped in
                // an HttpException and handled by the same error path as a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.i(TAG, "---->jsonString=" + response.body().toString());
                JSONObject retJson = response.body();
                Gson gson = new GsonBuilder().create();
                try {
                    // Only code 200 is read further; any other code goes to CommonUtils.onFailure,
                    // and a missing code or data key throws JSONException, which is only printed.
                    int code = retJson.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = retJson.getJSONObject("data");
                        RegistrationBean registrationBean = gson.fromJson(jsonObject.toString(), RegistrationBean.class);
                        String result = registrationBean.getResult();
                        // Both "1" and "0" in data.result count as success; any other result is
                        // only logged and the user stays on this screen.
                        if ("1".equals(result) || "0".equals(result)) {
                            //保存 password
                            SharedPreferences.Editor editor = sp.edit();
                            // Saved under the same "password" key that WelcomeActivity reads for
                            // automatic login at start-up.
                            editor.putString("password", password);
                            editor.apply();

                            if (isRegister || needToDeposit) {
                                float money = 0;
                                try {
                                    // A missing or non-numeric deposit throws and is caught, so
                                    // dep_amt is stored as 0; for example "15.5" stores 15.5f.
                                    money = Float.parseFloat(registrationBean.getDeposit());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sp.edit().putFloat("dep_amt", money).apply();

                                Intent intent = new Intent(RegistrationInfoActivity.this, MembershipActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(RegistrationInfoActivity.this, MainActivity.class);
                                // CLEAR_TOP removes activities stacked above an existing
                                // MainActivity instead of placing another copy on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Log.i(TAG, "======上传失败!!!");
                        }
                    } else {
                        CommonUtils.onFailure(RegistrationInfoActivity.this, code, TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Also reached from onResponse when the body is null.
                RequestDialog.dismiss(RegistrationInfoActivity.this);
                CommonUtils.serviceError(RegistrationInfoActivity.this, t);
            }
        });
    }

    /**
     * showDialog()显示dialog
     */
    private void showDialog(String result) {
        //❶创建AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //❷设置标题
        builder.setTitle(R.string.network_hint);

        //❸设置内容
        builder.setMessage(result);

        //❺将"确定"按钮添加到AlertDialog,同时添加按钮的监听
        builder.setPositiveButton(R.string.register_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //❻创建AlertDialog
        AlertDialog alertDialog = builder.create();

        //❼显示AlertDialog
        alertDialog.show();
    }
}
