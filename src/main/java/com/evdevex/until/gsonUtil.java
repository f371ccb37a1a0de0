/*
 * Shares one Gson instance for turning JSON into objects and back; the reading methods return null
 * instead of throwing on malformed JSON.
 */
package com.evdevex.until;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * json 与对象互转；解析失败返回 null
 */
public class gsonUtil {
    private static gsonUtil instance;
    private final Gson gson = new Gson();

    public static synchronized gsonUtil getInstance() {
        if (instance == null) {
            instance = new gsonUtil();
        }
        return instance;
    }

    /**
     * Takes a Type so that generic element types, such as a list's, reach Gson; T is inferred at
     * the call site and not checked against type.
     */
    public <T> T json2List(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public <T> T json2Bean(String json, Class<T> c) {
        try {
            return gson.fromJson(json, c);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /** 取 json 对象中的一个字段，文本形式 */
    public String getValue(String json, String key) {
        try {
            // Input that is not an object, such as an array, throws inside the try and gives null,
            // the same as malformed text.
            JsonElement e = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            // Strings come back without quotes and numbers as text, so {"a":1} with key a gives
            // "1"; objects and arrays come back as JSON text.
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
