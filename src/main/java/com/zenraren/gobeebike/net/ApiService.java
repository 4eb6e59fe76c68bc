/*
 * Declares the app's Retrofit endpoints for bikes, login, registration, unlocking, lock status,
 * location upload, bank cards, trips and user profiles, plus one route query. Each method returns
 * an unstarted Retrofit Call that only runs when it is enqueued or executed. The app's replies are
 * wrapped in CallModel, whose code and message HttpCallBack checks, while getRoute returns a bare
 * JSONObject. Several paths are shared and told apart by query parameters: three methods post to
 * login, and card serves the add, single-card and list requests.
 */
package com.zenraren.gobeebike.net;

import com.zenraren.gobeebike.model.HistoryRoute;
import com.zenraren.gobeebike.net.model.AddAccount;
import com.zenraren.gobeebike.net.model.AutoLogin;
import com.zenraren.gobeebike.net.model.Bike;
import com.zenraren.gobeebike.net.model.Card;
import com.zenraren.gobeebike.net.model.CardItem;
import com.zenraren.gobeebike.net.model.LockStatus;
import com.zenraren.gobeebike.net.model.Login;
import com.zenraren.gobeebike.net.model.ModifyUserInfo;
import com.zenraren.gobeebike.net.model.PhoneProving;
import com.zenraren.gobeebike.net.model.RegisterUserInfo;
import com.zenraren.gobeebike.net.model.TripItem;
import com.zenraren.gobeebike.net.model.UnLock;
import com.zenraren.gobeebike.net.model.UploadLocation;
import com.zenraren.gobeebike.net.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths have no leading slash, so Retrofit appends them after the last segment of whichever base
 * URL the service is built with; Retrofit rejects a base URL without a trailing slash.
 */
public interface ApiService {
    /**
     * Base URL for the app's own endpoints; the interface does not pick a base itself, the
     * Retrofit builder that creates it does.
     */
    String BASE_URL="https://api.bikeapp.example/app/";
    /**
     * Base for the route query; joined with getRoute's relative path json it names the Google
     * Directions JSON endpoint.
     */
    String GOOGLE_ROUTE_URL="https://maps.googleapis.com/maps/api/directions/";
    /**
     * Origin, destination and any other options go in as query pairs, and the reply stays raw JSON
     * because it has no CallModel wrapper.
     */
    @GET("json")
    Call<JSONObject> getRoute(@QueryMap Map<String, String> params);
     /*
    获取车辆列表
     */
    @GET("getBike")
    Call<CallModel<List<Bike>>>getBike();

    /*
   登陆
    */
    @POST("login")
    Call<CallModel<Login>>newLogin(@Query("type")int type,@Query("phone")String phone,@Query("password")String psd);

    /*
    自动登陆
     */
    @POST("login")
    Call<CallModel<AutoLogin>>autoLogin(@Query("type")int type,@Query("phone")String phone,@Query("password")String psd);

    /*
    登陆
    */
    @POST("login")
    Call<CallModel<AutoLogin>>login(@Query("type")int type,@Query("uid")int uid);



    /*
    添加账户
     */
    @POST("addAccount")
    Call<CallModel<AddAccount>>addAccount(@Query("uid")int uid,@Query("account")int account);
    /*
    手机认证
     */
    @POST("phoneProving")
    Call<CallModel<PhoneProving>>phoneProving(@Query("phone")String phone);
    /*
    注册页面发送用户数据
     */
    @POST("registerUserInfo")
    Call<CallModel<RegisterUserInfo>>registerInfo(@QueryMap Map<String,String> map);

    /*
    上传解锁
     */
    @POST("unlock")
    Call<CallModel<UnLock>>setUnLock(@Query("uid")int uid,@Query("n")String n);


    /*
   获取该车的锁状态(锁或开)
    */
    @GET("getLockStatus")
    Call<CallModel<LockStatus>>getLockStatus(@Query("bid")int bid);


    /*
   上传位置经纬度
    */
    @POST("uploadLocation")
    Call<CallModel<UploadLocation>>uploadLocation(@QueryMap Map<String,String> map);

    /*
    添加银行卡
     */
    @POST("card")
    Call<CallModel>addCard(@Query("uid")int uid,@QueryMap Map<String,String> map);



    /*
    获取卡信息
     */
    @GET("card")
    Call<CallModel<Card>>getCardInfo(@Query("type")int type,@Query("id")int id);

    /*
   获取卡列表
    */
    @GET("card")
    Call<CallModel<List<CardItem>>>getCardList(@Query("type")int type,@Query("uid")int uid);



    /*
      获取行程
     */
    @GET("tripList")
    Call<CallModel<List<TripItem>>>getTripList(@Query("uid")int uid);

    /*
    获取历史行程轨迹坐标
     */
    @GET("historyRoute")
    Call<CallModel<HistoryRoute>>getHistoryRoute(@Query("id")int id);

    /*
     获取个人信息
     */
    @GET("getUserInfo")
    Call<CallModel<UserInfo>>getUserInfo(@Query("uid")int uid);

    /*
     获取个人信息
     */
    @GET("modifyInfo")
    Call<CallModel<ModifyUserInfo>>modifyGetInfo(@Query("uid")int uid);

    /*
     发送个人信息修改
     */
    @POST("modifyInfo")
    Call<CallModel<ModifyUserInfo>>modifyInfo(@QueryMap Map<String,String> map);

}
