/*
 * Turns JSON text into an object of a given class, and objects back into JSON text, both through
 * fastjson.
 */
package com.ixsalin.genzong.utils;

import com.alibaba.fastjson.JSON;

/**
 * Thin wrapper over fastjson.
 */
public class JSONHelper {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
