/*
 * Shows a splash screen and, when the network is available, decides where to go next. With no
 * stored phone it opens LoginActivity after 3 seconds. With a phone but no password it opens
 * LoginActivity at once. Otherwise it logs in with the stored phone and password, writes the
 * returned user fields into "save_name" preferences, and opens MainActivity no sooner than 3
 * seconds after the request started. All delayed navigation runs through one Handler whose
 * callbacks are cleared in onDestroy.
 */
package com.zenraren.gobeebike.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.login.Bean.LoginBean;
import com.zenraren.gobeebike.login.service.LoginService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;

/*进入应用前的欢迎页*/
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "---WelcomeActivity---";
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, so the
     * posted runnables start activities on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set just before the login request; handlerResult measures elapsed time from it.
     */
    private long startTime;

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        SharedPreferences sp = getSharedPreferences("save_name",MODE_PRIVATE);
        if (!CommonUtils.isNetwork(this)) {
            CommonUtils.networkDialog(this,true);
        } else {
            // Missing keys default to the literal string "null", which is treated the same as an
            // empty value below.
            String phone = sp.getString("phone", "null");
            String password = sp.getString("password", "null");
            //没有登录信息的，直接调转页面
            if ("null".equals(phone) || TextUtils.isEmpty(phone)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //跳转到登录页面
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                }, 3000);
            } else {//有登录信息的需要进行登陆操作
                Log.d(TAG, ">>>>> name=0.1.2" + " code=" + 12);
                startTime = System.currentTimeMillis();
                Map<String, String> map = new HashMap<>();
                map.put("industryType", "3");//行业类型
                map.put("requestType", "10001");//请求类型
                map.put("phone", phone);//手机号
                // Without a usable password no request is made, and LoginActivity opens
                // immediately rather than after the 3-second delay.
                if (!"null".equals(password) && !TextUtils.isEmpty(password)) {
                    map.put("password", password);//用户密码
                    RetrofitHttp.getInstance().create(LoginService.class).login(map)
                            .enqueue(new RetrofitCallBack<BaseBean<LoginBean>>(this) {
                                @Override
                                public void onSuccess(BaseBean<LoginBean> loginBeanBaseBean) {
                                    LoginBean loginBean = loginBeanBaseBean.getData();
                                    Log.i(TAG, "---->" + loginBean.toString());
                                    handlerResult(loginBean);
                                }
                            });
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    private void handlerResult(LoginBean loginBean) {
        //保存到SharedPreferences
        saveToSp(loginBean);
        long endTime = System.currentTimeMillis();
        // Pads the splash to 3000 ms in total: if login took 1200 ms the jump is posted with an
        // 1800 ms delay. Past 3000 ms it happens at once, and exactly 3000 ms posts with a 0 ms
        // delay.
        if (endTime - startTime > 3000){
            //跳转主页面
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            }, 3000 - (endTime - startTime));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending runnables keeps a delayed jump from starting an activity after this
        // one is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void saveToSp(LoginBean loginBean) {
        SharedPreferences sp = getSharedPreferences("save_name",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // These keys, token and authStatus among them, are what RegistrationInfoActivity reads
        // from the same preferences file.
        editor.putString("uId", loginBean.getuId());
        editor.putString("phone", loginBean.getPhone());
        editor.putString("nickName",loginBean.getNickName());
        editor.putString("industryId",loginBean.getIndustryId());
        editor.putString("token",loginBean.getToken());
        editor.putString("authStatus",loginBean.getAuthStatus());
        editor.apply();
    }
}
