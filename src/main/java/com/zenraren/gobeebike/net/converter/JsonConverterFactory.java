/*
 * Lets Retrofit hand back a response body as an org.json JSONObject; Retrofit asks
 * responseBodyConverter for each return type, and this factory supplies a converter only for
 * JSONObject.
 */
package com.zenraren.gobeebike.net.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把返回的 body 转成 JSONObject
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Returning null tells Retrofit this factory declines the type, so a later factory such as
        // Gson handles it.
        if (type != JSONObject.class) {
            return null;
        }
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody value) throws IOException {
                try {
                    return new JSONObject(value.string());
                } catch (JSONException e) {
                    // Malformed JSON surfaces as an IOException, the checked type that convert may
                    // throw.
                    throw new IOException(e);
                }
            }
        };
    }
}
