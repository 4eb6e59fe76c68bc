/*
 * Generic response wrapper with an int code, a payload of type T and error text; used raw, getData
 * returns Object.
 */
package com.zenraren.gobeebike.net;

/**
 * 接口返回的基本结构: {"code":200,"data":...,"error":...}
 */
public class BaseBean<T> {
    private int code;
    private T data;
    private String error;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
