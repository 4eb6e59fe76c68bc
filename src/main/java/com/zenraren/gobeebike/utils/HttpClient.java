package com.zenraren.gobeebike.utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用唯一的 OkHttpClient. When the system property "app.server" names a server (for example
 * http://127.0.0.1:8090), every request goes there with its path and query kept (toServer), as do
 * the help pages.
 */
public class HttpClient {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder()
                            .url(toServer(request.url().toString())).build());
                }
            }).build();
        }
        return client;
    }

    /**
     * The address on the server the "app.server" setting names, path and query kept; unset, the
     * address itself.
     */
    public static String toServer(String url) {
        String server = System.getProperty("app.server");
        if (server == null) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port())
                .build().toString();
    }
}
