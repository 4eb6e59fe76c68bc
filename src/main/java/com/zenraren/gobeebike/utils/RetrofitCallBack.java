/*
 * Base Retrofit callback for responses wrapped in BaseBean. It closes the request dialog, then
 * passes a body whose code is 200 to the subclass's onSuccess, and routes every other outcome to
 * shared error handling in CommonUtils.
 */
package com.zenraren.gobeebike.utils;

import android.content.Context;
import android.util.Log;

import com.zenraren.gobeebike.net.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class RetrofitCallBack<T extends BaseBean> implements Callback<T> {
    private final String TAG = RetrofitCallBack.class.getSimpleName();
    private Context context;

    public RetrofitCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        RequestDialog.dismiss(context);

        if (response.isSuccessful()) {
            int responseCode = response.body().getCode();
            // 200 here is the server's own result code in the body, checked only once the HTTP
            // status was already 2xx.
            if (responseCode == 200) {
                onSuccess(response.body());
            } else {
                onFailure(responseCode);
            }
        } else {
            // A non-2xx HTTP status is logged and handled as a failed request.
            int code = response.raw().code();
            String msg = response.raw().message();
            Log.i(TAG, "onResponse:http code=" + code + "---msg=" + msg);
            // Going through onFailure(call, t) dismisses the dialog a second time before the error
            // is reported.
            onFailure(call, new HttpException(response));
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        RequestDialog.dismiss(context);
        CommonUtils.serviceError(context, t);
    }

    public abstract void onSuccess(T data);

    public void onFailure(int code) {
        CommonUtils.onFailure(context, code, TAG);
    }

}
