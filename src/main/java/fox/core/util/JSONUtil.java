/*
 * Reads typed values from a JSONObject that may be null, returning "", 0 or null instead of
 * throwing. isNull guards every getter, and toMap flattens one level into strings.
 */
package fox.core.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 空安全的JSON读取工具: 对象为空或键不存在时返回默认值, 不抛受检异常
 */
public class JSONUtil {

    public static String getString(JSONObject json, String key) {
        // Because isNull runs first, a JSON null gives "" here.
        return isNull(json, key) ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return isNull(json, key) ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return isNull(json, key) ? 0L : json.optLong(key, 0L);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // Gives null both when the key is missing and when the value is not an object.
        return isNull(json, key) ? null : json.optJSONObject(key);
    }

    /**
     * 对象为空、键不存在或值为null时返回true
     */
    public static boolean isNull(JSONObject json, String key) {
        return json == null || key == null || json.isNull(key);
    }

    public static boolean hasKeyInJSON(String key, JSONObject json) {
        // Unlike isNull, a key that holds JSON null counts as present here.
        return json != null && key != null && json.has(key);
    }

    public static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays are stored as their JSON text.
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
