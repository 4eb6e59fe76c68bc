package com.zenraren.gobeebike.utils;

/**
 * HTTP 请求工具类
 */
public class HttpUtils {

}
