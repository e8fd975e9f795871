/*
 * Static helpers that parse JSON text with JSONTokener and read values from a JSONObject, falling
 * back to a default when a key is absent.
 */
package fox.core.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {

    /**
     * Treats null, blank text and the literal undefined as empty after trimming, so "  undefined "
     * gives true while "null" gives false.
     */
    public static boolean isNullObject(String json) {
        if (json == null) {
            return true;
        }
        json = json.trim();
        if (json.length() == 0) {
            return true;
        }
        return "undefined".equals(json);
    }

    /**
     * 解析一个json字符串
     *
     * @param sParams
     * @return
     * @throws JSONException
     */
    public static JSONObject parser(final String sParams) throws JSONException {
        // nextValue reads the first JSON value; the cast throws ClassCastException when that value
        // is not an object, such as an array or a number.
        JSONObject ret = (JSONObject) new JSONTokener(sParams).nextValue();
        return ret;
    }

    /**
     * 解析一个json数组
     *
     * @param sParams
     * @return
     * @throws JSONException
     */
    public static JSONArray parserArray(final String sParams) throws JSONException {
        // Same as parser but for arrays, so object text fails the cast.
        JSONArray ret = (JSONArray) new JSONTokener(sParams).nextValue();
        return ret;
    }

    /**
     * 获取json对象中的值
     *
     * @param jsonObject
     *            json对象
     * @param key
     *            键
     * @param defaultValue
     *            默认值
     * @return
     */
    public static String getValue(JSONObject jsonObject, String key,
                                  String defaultValue) throws JSONException {
        // Unlike the typed getters below, this one does not accept a null jsonObject. The default
        // covers only a missing key; a present key whose value getString cannot return throws
        // JSONException.
        if (jsonObject.has(key)) {
            return jsonObject.getString(key);
        } else {
            return defaultValue;
        }
    }

    public static int getValueAsInt(JSONObject jsonObject, String key,
                                    int defaultValue) throws JSONException {
        // A null object or a missing key yields the default; a present value that cannot be read
        // as int throws JSONException instead of falling back.
        if (jsonObject != null && jsonObject.has(key)) {
            return jsonObject.getInt(key);
        } else {
            return defaultValue;
        }
    }

    public static long getValueAsLong(JSONObject jsonObject, String key,
                                      long defaultValue) throws JSONException {
        if (jsonObject != null && jsonObject.has(key)) {
            return jsonObject.getLong(key);
        } else {
            return defaultValue;
        }
    }

    public static float getValueAsFloat(JSONObject jsonObject, String key,
                                        float defaultValue) throws JSONException {
        if (jsonObject != null && jsonObject.has(key)) {
            // Reads the value as double and narrows it, so digits beyond float precision are lost.
            return (float) jsonObject.getDouble(key);
        } else {
            return defaultValue;
        }
    }

    public static double getValueAsDouble(JSONObject jsonObject, String key,
                                          double defaultValue) throws JSONException {
        if (jsonObject != null && jsonObject.has(key)) {
            return jsonObject.getDouble(key);
        } else {
            return defaultValue;
        }
    }

    public static boolean getValueAsBoolean(JSONObject jsonObject, String key,
                                            boolean defaultValue) throws JSONException {
        if (jsonObject != null && jsonObject.has(key)) {
            return jsonObject.getBoolean(key);
        } else {
            return defaultValue;
        }
    }

}
