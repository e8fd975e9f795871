/*
 * Implements Parser.Factory with Gson: it turns JSON into a typed object, an object into JSON, and
 * an object into a string-keyed map by round-tripping it through JSON. Each method prints and
 * swallows errors, returning null, an empty map or an empty string instead.
 */
package com.torlario.mobile.http.utils.gsonparse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Gson解析器
 */
public final class GsonParserFactory extends Parser.Factory {
    private final Gson gson;

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public GsonParserFactory() {
        this.gson = new Gson();
    }

    /**
     * 可以自己配置gson
     *
     * @param gson 解析器
     */
    public GsonParserFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object getObject(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public HashMap<String, String> getStringMap(Object object) {
        try {
            // The anonymous TypeToken subclass keeps the HashMap<String, String> type argument,
            // which a plain class literal would lose to erasure.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            return gson.fromJson(gson.toJson(object), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    @Override
    public String getString(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
