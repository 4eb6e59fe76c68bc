package com.zenraren.gobeebike.personal.service;

import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.personal.bean.CardInfoBean;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The first two calls use the same "user" path. One returns raw JSON and the other a BaseBean
 * wrapping CardInfoBean. submitReport sends a help report on "other".
 */
public interface PersonalService {
    @GET("user")
    Call<JSONObject> getPersonalCenterInfo(@QueryMap Map<String, String> params);

    @GET("user")
    Call<BaseBean<CardInfoBean>> getPersonalCenterCardInfo(@QueryMap Map<String, String> params);

    @POST("other")
    Call<BaseBean> submitReport(@QueryMap Map<String, String> params);
}
