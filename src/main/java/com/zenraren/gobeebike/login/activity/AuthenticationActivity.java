/*
 * Lets a user sign in with a phone number and a verification code requested from the server.
 * Typing a phone number enables the code button and hides the other-login area. Tapping the button
 * validates the number, requests a code through a separate Retrofit instance and starts a
 * 60-second countdown on a Timer; each tick is passed to the Handler, which updates the button.
 * The ride button validates the phone and code, requires the agreement checkbox, then posts a
 * login through the shared RetrofitHttp client. On success the account fields go to the
 * "save_name" preferences and the registration info screen opens with an is_register flag.
 */
package com.zenraren.gobeebike.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.login.Bean.LoginBean;
import com.zenraren.gobeebike.login.service.LoginService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.net.converter.JsonConverterFactory;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.HttpClient;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AuthenticationActivity extends BaseActivity {
    private static final String TAG = "---Authentication---";
    private EditText etPhone;
    private EditText etCode;
    private TextView btnCode;
    private RelativeLayout otherLoginLayout;

    private String phone;
    private String code;

    /**
     * Countdown state: timer is replaced on each code request, and count holds the seconds left,
     * read and decremented on the timer's background thread.
     */
    private Timer timer;
    private int count;

    private CheckBox checkBox;

    /**
     * Created with the activity, so it runs on the main thread and is the only place the timer's
     * ticks touch views. What 0 cancels the countdown and restores the button's default label and
     * enabled state. What 1 shows the seconds passed in msg.obj and keeps the button disabled.
     * getVerificationCode also sends 0 when the server refuses a code, which ends the countdown
     * early.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    timer.cancel();
                    btnCode.setText(getResources().getString(R.string.verification_code));
                    btnCode.setEnabled(true);
                    break;
                case 1:
                    int countNum = (int) msg.obj;
                    btnCode.setText(countNum + "s");
                    btnCode.setEnabled(false);
                    break;
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_authentication;
    }


    @Override
    protected void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnCode = (TextView) findViewById(R.id.btn_code);
        otherLoginLayout = (RelativeLayout) findViewById(R.id.other_login_way_layout);

        findViewById(R.id.use_agreements_text).setOnClickListener(this);        // 使用协议
        findViewById(R.id.imb_back).setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.authentication_checkbox);
        btnCode.setOnClickListener(this);
        // Starts disabled; the phone watcher below enables it once the phone field has text.
        btnCode.setEnabled(false);
        findViewById(R.id.btn_ride).setOnClickListener(this);
        findViewById(R.id.activity_login_text_click).setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged, which runs before afterTextChanged, so
            // afterTextChanged can test its length.
            CharSequence s;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                this.s = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the code button and hides the other-login layout, and
                // clearing the field reverses both. Only the length is checked here; the number
                // check happens on click.
                if(s.length() > 0){
                    otherLoginLayout.setVisibility(View.GONE);
                    btnCode.setEnabled(true);
                    btnCode.setBackground(ContextCompat.getDrawable(AuthenticationActivity.this, R.drawable.register_code_btn_bg));
                }else {
                    otherLoginLayout.setVisibility(View.VISIBLE);
                    btnCode.setEnabled(false);
                    btnCode.setBackground(ContextCompat.getDrawable(AuthenticationActivity.this,R.color.verification_code_default_color));

                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_code:
                // Kept in the field because getVerificationCode reads phone rather than taking it
                // as a parameter, so this must be set and both checks passed before that call.
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this,getResources().getString(R.string.not_null),Toast.LENGTH_LONG).show();
                    return;
                }
                if (!CommonUtils.isNumber(phone)) {
                    Toast.makeText(this,getResources().getString(R.string.phone_incorrectness),Toast.LENGTH_LONG).show();
                    return;
                }
                //点击后请求验证码并开启timer计时60s
                getVerificationCode();
                // The countdown starts as soon as the request is queued, without waiting for the
                // reply. The first tick runs at once with count 60, so the button shows 60s, then
                // 59s each second down to 1s; on the 61st tick count is 0 and message 0 restores
                // the button.
                count = 60;
                // Stops a countdown left from an earlier tap before a new timer takes over the
                // shared count.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (count == 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = count;
                            message.sendToTarget();
                        }
                        // Decrements after posting, so each tick shows the value read before the
                        // decrement.
                        count--;
                    }
                }, 0, 1000);
                break;
            // Both the agreement text and the login text link open the terms page in an external
            // browser.
            case R.id.use_agreements_text:
            case R.id.activity_login_text_click:
                //点击跳转使用协议
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/terms-conditions/"));
                startActivity(browserIntent);
                break;
            case R.id.btn_ride:
                // Re-read here; saveToSp later stores this phone value, not the one from the code
                // request.
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this,getResources().getString(R.string.not_null),Toast.LENGTH_LONG).show();
                    return;
                }
                if (!CommonUtils.isNumber(phone)) {
                    Toast.makeText(this,getResources().getString(R.string.phone_incorrectness),Toast.LENGTH_LONG).show();
                    return;
                }
                // The code gets only the number check, not the separate empty check the phone
                // gets.
                if (!CommonUtils.isNumber(code)) {
                    Toast.makeText(this,getResources().getString(R.string.code_is_not_correct),Toast.LENGTH_LONG).show();
                    return;
                }
                // With the agreement unticked a dialog is shown and nothing is sent; the login
                // goes out only once the box is ticked and the network check passes.
                if(!checkBox.isChecked()){
                    showDialog();
                    break;
                }
                if (CommonUtils.isNetwork(this)) {
                    login(phone, code);
                } else {
                    CommonUtils.networkDialog(this);
                }
                break;
            default:break;
        }
    }

    /**
     * Alert built from the register_dialog strings with one button that only dismisses it.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.register_dialog_title);
        builder.setMessage(R.string.register_dialog_message);
        builder.setPositiveButton(R.string.register_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the phone and code with request type 10002 and industry type 3. RetrofitCallBack
     * delivers a parsed BaseBean, and onSuccess passes its data to handlerResult. A transport
     * failure dismisses the progress dialog shown at the start and shows the invalid-code hint.
     */
    private void login(String phone, String code) {
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("industryType", "3");
        map.put("requestType", "10002");
        map.put("phone", phone);
        map.put("code", code);
        RetrofitHttp.getInstance().create(LoginService.class).login(map).enqueue(new RetrofitCallBack<BaseBean<LoginBean>>(this) {
            @Override
            public void onSuccess(BaseBean<LoginBean> baseBean) {
                //登录成功
                LoginBean loginBean = baseBean.getData();
                Log.i(TAG, "---->" + loginBean.toString());
                handlerResult(loginBean);
            }

            @Override
            public void onFailure(Call<BaseBean<LoginBean>> call, Throwable t) {
                RequestDialog.dismiss(AuthenticationActivity.this);
                CommonUtils.hintDialog(AuthenticationActivity.this,getResources().getString(R.string.invalid_code));
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                // Status 204 gets the same invalid-code hint as a transport failure, after the
                // base class has handled the status.
                if(code == 204){
                    CommonUtils.hintDialog(AuthenticationActivity.this, getResources().getString(R.string.invalid_code));
                }
            }
        });
    }

    /**
     * Builds its own Retrofit instance with the shared HttpClient and the JSON converter, so the
     * reply arrives as a raw JSONObject rather than a BaseBean. Sends the phone field with request
     * type 50002.
     */
    private void getVerificationCode() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.company.example/app/")
                .client(HttpClient.getInstance())
                .addConverterFactory(JsonConverterFactory.create())
                .build();

        Map<String, String> map = new HashMap<>();
        map.put("industryId", "3");
        map.put("requestType", "50002");
        map.put("phone", phone);
        retrofit.create(LoginService.class).getVerificationCode(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A missing body is passed to onFailure as an HttpException, so empty replies get
                // the same service-error handling as transport errors.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                JSONObject jsonObject = response.body();
                try {
                    int result = jsonObject.getInt("code");
                    String ok = jsonObject.getString("data");
                    // Success needs code 200 and data "1". A 200 with any other data, or a body
                    // missing either key, stops the countdown with message 0 and shows the
                    // fail-to-get hint. Any other code goes to CommonUtils.onFailure, and the
                    // countdown keeps running.
                    if (result == 200) {
                        if ("1".equals(ok)) {
                            Log.i(TAG, "=========获取验证码成功ok");
                        } else {
                            handler.sendEmptyMessage(0);
                            CommonUtils.hintDialog(AuthenticationActivity.this, getResources().getString(R.string.fail_to_get));
                        }
                    } else {
                        CommonUtils.onFailure(AuthenticationActivity.this, result, TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    CommonUtils.hintDialog(AuthenticationActivity.this, getResources().getString(R.string.fail_to_get));
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CommonUtils.serviceError(AuthenticationActivity.this, t);
            }
        });
    }


    //登录成功后保存数据
    private void handlerResult(LoginBean loginBean) {
        // Saves first, then opens the next screen and finishes this one so it is not returned to.
        // is_register is true only when the server returns the string "1".
        saveToSp(loginBean);
        Intent intent = new Intent(this,RegistrationInfoActivity.class);
        intent.putExtra("is_register", "1".equals(loginBean.getIsRegister()));
        startActivity(intent);
        finish();
    }

    //数据保存到sp
    private void saveToSp(LoginBean loginBean) {
        // Writes to the same "save_name" file the other login screens read. phone comes from the
        // field set in onClick, not from the response, and apply() writes in the background.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread when the screen is destroyed, so it no longer posts to the
        // handler.
        if (timer != null) {
            timer.cancel();
        }
    }
}
