/*
 * Same shape as BaseBean, except that a msg string replaces error; all three fields are read-only.
 */
package com.zenraren.gobeebike.net;

/**
 * ApiService 接口返回的结构: {"code":200,"msg":...,"data":...}
 */
public class CallModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
