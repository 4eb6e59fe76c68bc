/*
 * Lazily builds a single Retrofit on the first getInstance call and returns that same instance
 * afterward; synchronized stops two first callers from each building one, and responses decode
 * only through Gson.
 */
package com.zenraren.gobeebike.net;

import com.zenraren.gobeebike.utils.HttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ApiService 使用的 Retrofit
 */
public class RetrofitManager {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiService.BASE_URL)
                    .client(HttpClient.getInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
