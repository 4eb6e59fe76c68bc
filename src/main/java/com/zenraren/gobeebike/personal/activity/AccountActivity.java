/*
 * Shows the rider's account screen: a credit button, distance, duration and energy totals, and a
 * menu of further screens. Each time the screen resumes, getUserInfo posts request type 20001 with
 * the saved token and fills the labels from the "userInfo" and "useInfo" parts of the reply. The
 * same reply can close this screen and send the rider to registration, membership or card entry,
 * depending on "authStatus". Taps on the back and credit buttons reach onClick. Menu rows reach
 * onItemClick, which maps row positions to screens.
 */
package com.zenraren.gobeebike.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.AddAccountActivity;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.activity.SettingActivity;
import com.zenraren.gobeebike.login.activity.AddCardActivity;
import com.zenraren.gobeebike.login.activity.MembershipActivity;
import com.zenraren.gobeebike.login.activity.RegistrationInfoActivity;
import com.zenraren.gobeebike.net.converter.JsonConverterFactory;
import com.zenraren.gobeebike.personal.adapter.AccountAdapter;
import com.zenraren.gobeebike.personal.bean.PersonalCenterBean;
import com.zenraren.gobeebike.personal.bean.PersonalUseInfoBean;
import com.zenraren.gobeebike.personal.bean.PersonalUserInfoBean;
import com.zenraren.gobeebike.personal.service.PersonalService;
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

public class AccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG="AccountActivity";
    private Button btnCredit;
    private ListView lvSet;
    /**
     * Preferences file "save_name". init sets it and getUserInfo reads the login token from it.
     */
    private SharedPreferences sp;
    private TextView distanceText;
    private TextView durationText;
    private TextView energyText;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_account;
    }

    @Override
    protected void init() {
        sp = getSharedPreferences("save_name", Activity.MODE_PRIVATE);
    }

    @Override
    protected void initView() {
        distanceText= (TextView) findViewById(R.id.info_distance_text);
        durationText= (TextView) findViewById(R.id.info_duration_text);
        energyText= (TextView) findViewById(R.id.info_energy_text);
        btnCredit = (Button) findViewById(R.id.btn_credit);
        // Passing this as the click listener routes both button taps to onClick below.
        findViewById(R.id.imb_back).setOnClickListener(this);
        findViewById(R.id.btn_credit).setOnClickListener(this);
        lvSet = (ListView) findViewById(R.id.lv_set);
        // The row order AccountAdapter shows must line up with the positions handled in
        // onItemClick.
        lvSet.setAdapter(new AccountAdapter(this));
        lvSet.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once at creation refreshes credit and totals whenever the
        // rider comes back from a screen such as AddAccountActivity.
        getUserInfo();
    }

    private void getUserInfo() {
        // A new Retrofit instance is built on every call. It shares HttpClient's client and
        // converts replies to raw JSONObject, so fields are read by hand below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.bikeshare.example/BikeApp//app/")
                .client(HttpClient.getInstance()).addConverterFactory(JsonConverterFactory.create())
                .build();
        PersonalService personalService = retrofit.create(PersonalService.class);
        Map<String, String> map = new HashMap<>();
        map.put("requestType", "20001");
        // Without a stored token, the literal string "null" is sent.
        map.put("token", sp.getString("token", "null"));
        personalService.getPersonalCenterInfo(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A reply with no body is handled like a network failure: the dialog is dismissed
                // and the error is reported through CommonUtils.serviceError.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.i(TAG, "---->jsonString="+response.body().toString());
                JSONObject retJson = response.body();
                Gson gson = new GsonBuilder().create();
                try {
                    // "data" is read only once the code is 200. If "code", or "data" on a 200, is
                    // absent, the JSONException branch runs and the screen keeps its previous
                    // values.
                    int code = retJson.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = retJson.getJSONObject("data");
                        PersonalCenterBean personalCenterBean = new PersonalCenterBean();
                        PersonalUserInfoBean personalUserInfoBean = new PersonalUserInfoBean();
                        // Each userInfo field is copied only when present. nickName is also
                        // skipped when empty, so the bean keeps its default for missing keys.
                        JSONObject json = (JSONObject) jsonObject.get("userInfo");
                        if (json.has("authStatus"))
                            personalUserInfoBean.setAuthStatus(json.getString("authStatus"));
                        if (json.has("industryId"))
                            personalUserInfoBean.setIndustryId(json.getString("industryId"));
                        if (json.has("money")) personalUserInfoBean.setMoney(json.getString("money"));
                        if (json.has("nickName") && !"".equals(json.getString("nickName")))
                            personalUserInfoBean.setNickName(json.getString("nickName"));
                        if (json.has("phone")) personalUserInfoBean.setPhone(json.getString("phone"));
                        if (json.has("uId")) personalUserInfoBean.setuId(json.getString("uId"));
                        personalCenterBean.setPersonalUserInfoBean(personalUserInfoBean);
                        // useInfo is mapped whole by Gson, unlike userInfo, which is copied field
                        // by field.
                        personalCenterBean.setPersonalUseInfoBean(gson.fromJson(jsonObject.get("useInfo").toString(), PersonalUseInfoBean.class));
                        // Both an empty string and a missing money value show the default credit
                        // label. Otherwise the amount is formatted into the account_credit string.
                        if ("".equals(personalCenterBean.getPersonalUserInfoBean()
                                .getMoney()) || personalCenterBean.getPersonalUserInfoBean()
                                .getMoney() == null){

                            btnCredit.setText(getString(R.string.account_credit_default));
                        }else {
                            btnCredit.setText(String.format(getString(R.string.account_credit),personalCenterBean.getPersonalUserInfoBean()
                                    .getMoney()));
                        }
                        // Distance arrives as a string. It is parsed to a double and passed
                        // through CommonUtils.DoubleRetainTwo before display, while duration and
                        // calorie are shown as received.
                        double distance = Double.parseDouble(personalCenterBean.getPersonalUseInfoBean().getDistance());
                        distanceText.setText(CommonUtils.DoubleRetainTwo(distance));
                        durationText.setText(personalCenterBean.getPersonalUseInfoBean().getDuration());
                        energyText.setText(personalCenterBean.getPersonalUseInfoBean().getCalorie());
                        // The labels are set before this check. Status "1", "2" or "3" each opens
                        // its screen and finishes this one, so back does not return here. Any
                        // other value, or none, leaves the account screen in place.
                        if ("1".equals(personalUserInfoBean.getAuthStatus())) {
                            startActivity(new Intent(AccountActivity.this, RegistrationInfoActivity.class));
                            finish();
                        } else if ("2".equals(personalUserInfoBean.getAuthStatus())) {
                            startActivity(new Intent(AccountActivity.this, MembershipActivity.class));
                            finish();
                        } else if ("3".equals(personalUserInfoBean.getAuthStatus())) {
                            Intent intent = new Intent(AccountActivity.this, AddCardActivity.class);
                            // Register mode opens the card screen from this flow. MyInfoActivity
                            // opens the same screen in add mode.
                            intent.putExtra("mode", AddCardActivity.MODE_REGISTER);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Any code other than 200 is handed to CommonUtils.onFailure with the code
                        // itself, and no labels change.
                        CommonUtils.onFailure(AccountActivity.this, code, TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // onResponse also routes a bodiless reply here, so dismissal and error reporting
                // happen in one place.
                RequestDialog.dismiss(AccountActivity.this);
                CommonUtils.serviceError(AccountActivity.this, t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_credit:
                startActivity(new Intent(this,AddAccountActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick: position=" + position);
        // Positions 0 to 3 open profile, trip list, the FAQ page in an external browser, and
        // settings. Any other position does nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, TripListActivity.class));
                break;
            case 2:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("http://www.bikeshare.example/faq/"));
                startActivity(browserIntent);
                break;
            case 3:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
