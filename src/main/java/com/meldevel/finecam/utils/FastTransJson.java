/*
 * Thin wrappers over fastjson's JSON class that write an object as a JSON string and read such a
 * string back into a given class.
 */
package com.meldevel.finecam.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 与对象互转（fastjson）
 */
public class FastTransJson {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Keys are matched to the setters, so the PC's "AdjustAction" reaches setAdjustAction.
     */
    public static <T> T fromToJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
