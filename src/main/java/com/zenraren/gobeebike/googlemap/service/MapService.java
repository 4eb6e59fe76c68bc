/*
 * Retrofit interface for the bike, pay and json endpoints, each relative to the base URL of the
 * Retrofit instance that creates it. Every call passes its parameters through @QueryMap, so even
 * POST requests carry them in the query string. Calls sharing a verb and path differ only in their
 * parameter maps.
 */
package com.zenraren.gobeebike.googlemap.service;

import com.zenraren.gobeebike.googlemap.bean.NearbyBike;
import com.zenraren.gobeebike.net.BaseBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MapService {
    @GET("bike")
    Call<BaseBean<List<NearbyBike>>> getBike(@QueryMap Map<String, String> params);

    @GET("bike")
    Call<JSONObject> getBikeUseInfo(@QueryMap Map<String, String> params);

    @POST("bike")
    Call<BaseBean> subscribeBike(@QueryMap Map<String, String> params);
    @POST("bike")
    Call<BaseBean> cancelSubscribeBike(@QueryMap Map<String, String> params);

    @POST("bike")
    Call<JSONObject> updateBikeWay(@QueryMap Map<String, String> params);

    @POST("bike")
    Call<BaseBean> unlocking(@QueryMap Map<String, String> params);

    /**
     * Methods typed Call<JSONObject> need a converter that can produce org.json objects.
     */
    @GET("pay")
    Call<JSONObject> bikeIndentPay(@QueryMap Map<String, String> params);

    @GET("json")
    Call<JSONObject> getRoute(@QueryMap Map<String, String> params);
    @POST("pay")
    Call<JSONObject> refundDeposit(@QueryMap Map<String, String> params);
}
