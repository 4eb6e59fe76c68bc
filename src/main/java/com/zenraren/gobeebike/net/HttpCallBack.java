/*
 * Base Retrofit callback that sends every reply either to onSuccess or to the two-argument
 * onFailure, and hides the shared request dialog on each path. A 2xx HTTP reply whose body code is
 * 200 counts as success. Other body codes go to onFailure with the server's message, while non-2xx
 * replies and transport errors go there with code -1. Subclasses must implement onSuccess and may
 * override onFailure(int, String); the default shows an alert, a toast or the login screen, or
 * only logs, depending on the code.
 */
package com.zenraren.gobeebike.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zenraren.gobeebike.login.activity.LoginActivity;
import com.zenraren.gobeebike.utils.RequestDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 自定义Retrofit错误处理方式统一处理
 */
public abstract class HttpCallBack <T extends CallModel> implements Callback<T> {

    private final String TAG = HttpCallBack.class.getSimpleName();
    /**
     * Used for the dialog, alerts, toasts and starting login; with null, onFailure only dismisses
     * the dialog.
     */
    private Context context;

    public HttpCallBack(Context context) {
        this.context=context;
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // A 2xx reply is expected to carry a body, because the app's own status code lives
            // there, separate from the HTTP status.
            int code=response.body().getCode();
            if(code==200) {
                RequestDialog.dismiss(context);
                onSuccess(response.body());
            }else{
                // The dialog is dismissed inside onFailure(int, String), not here.
                onFailure(code,response.body().getMsg());
            }
        }else {
            RequestDialog.dismiss(context);
            // The HTTP status is only logged; onFailure gets -1 so the generic alert shows the
            // reason phrase, e.g. the text for a 404.
            int code=response.raw().code();
            String errorMsg=response.raw().message();
            Log.d(TAG, "onResponse:http code="+code);
            onFailure(-1, errorMsg);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Fallback text for throwables not matched below, with the exception message appended.
        String errorMsg = "get data error" + t.getMessage();
        if (t instanceof SocketTimeoutException) {
            errorMsg = "socket timeout error";
        } else if (t instanceof ConnectException) {
            errorMsg = "connect error";
        } else if (t instanceof RuntimeException) {
            errorMsg = "runtime error";
        }else if (t instanceof UnknownHostException) {
            errorMsg = "Unknown host,please check network";
        }else if(t instanceof UnknownServiceException){
            errorMsg="Unknown error";
        }
        // Passing -1 routes every transport error to the alert dialog.
        onFailure(-1,errorMsg);
    }

    public abstract void onSuccess(T data);

    /**
     * Each branch needs a non-null context; codes 101, 201 and 500 are only logged, and unmatched
     * codes such as 400 do nothing beyond dismissing the dialog.
     */
    public void onFailure(int code,String msg) {
        RequestDialog.dismiss(context);
        if(code==-1&&context!=null){
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("get data error");
            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }else if(code==101&&context!=null){
            Log.d(TAG, "onResponse:http code="+code+"-----token error");
        }else if(code==102&&context!=null){
            Log.d(TAG, "onResponse:http code="+code+"-----token time out");
            // Opens login on an expired token without finishing the current screen.
            context.startActivity(new Intent(context,LoginActivity.class));
        }else if(code==201&&context!=null){
            Log.d(TAG, "onResponse:http code="+code+"-----lack param");
        }else if(code==202&&context!=null){
            Log.d(TAG, "onResponse:http code="+code+"-----data null");
            Toast.makeText(context,"data null",Toast.LENGTH_LONG).show();
        }else if(code==203&&context!=null){
            Log.d(TAG, "onResponse:http code="+code+"-----data already existing");
            Toast.makeText(context,"data already existing",Toast.LENGTH_LONG).show();
        }else if(code==500&&context!=null){
            Log.d(TAG, "onResponse:http code="+code+"-----service error");
        }

    }
}
