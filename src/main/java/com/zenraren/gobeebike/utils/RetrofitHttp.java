/*
 * Lazily builds one shared Retrofit over the HttpClient OkHttpClient; getInstance is synchronized,
 * so first callers cannot build two.
 */
package com.zenraren.gobeebike.utils;

import com.zenraren.gobeebike.net.converter.JsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * token 接口使用的 Retrofit: JSONObject answers as they are, the others through Gson
 */
public class RetrofitHttp {
    private static final String BASE_URL = "https://api.bikeservice.example/BikeService//app/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            // Retrofit tries converter factories in the order they were added:
            // JsonConverterFactory takes JSONObject returns and declines every other type, which
            // then goes to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(HttpClient.getInstance())
                    .addConverterFactory(JsonConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
