/*
 * Turns any object into JSON through one shared Gson instance, so callers never build their own.
 */
package com.drarano.mwlive.base;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    /**
     * 对象转成 json 字符串
     */
    public static String createGsonString(Object object) {
        return gson.toJson(object);
    }
}
