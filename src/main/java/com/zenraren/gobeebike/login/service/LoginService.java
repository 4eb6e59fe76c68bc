/*
 * Declares Retrofit endpoints relative to the caller's base URL. Every method sends its map
 * entries as query parameters through @QueryMap, including the POST methods. login decodes to
 * BaseBean<LoginBean>, while autonymRegister and getVerificationCode return a raw JSONObject,
 * which needs a converter that can produce one.
 */
package com.zenraren.gobeebike.login.service;

import com.zenraren.gobeebike.login.Bean.LoginBean;
import com.zenraren.gobeebike.net.BaseBean;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Description:登陆
 */
public interface LoginService {
    /*登录请求*/
    @GET("login")
    Call<BaseBean<LoginBean>> login(@QueryMap Map<String, String> paramMap);

    @POST("user")
    Call<BaseBean> friendInvitationCode(@QueryMap Map<String, String> paramMap);

    @POST("user")
    Call<BaseBean> bindingBankCard(@QueryMap Map<String, String> paramMap);

    @POST("pay")
    Call<BaseBean> stripePay(@QueryMap Map<String, String> paramMap);

    @POST("user")
    Call<JSONObject> autonymRegister(@QueryMap Map<String, String> paramMap);

    @GET("other")
    Call<JSONObject> getVerificationCode(@QueryMap Map<String, String> paramMap);
}
