/*
 * Converts JSON text into beans or lists through one shared Gson instance.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * 逐个元素解析 JSON 数组
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Throws if the text is not valid JSON or its root is not an array; any element that does
        // not fit cls fails the whole call.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }

    /**
     * 按 List&lt;T&gt; 类型一次解析 JSON 数组
     */
    public static <T> List<T> GsonToListTwo(String json, Class<T> cls) {
        // getParameterized builds List<cls> at run time, because a generic type parameter is
        // erased and cannot be passed directly.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
