/*
 * Wraps org.json parsing and typed field reads. parser and parserArray hand the string to
 * JSONTokener and cast its single top-level value, so a top-level value of the other kind fails
 * with ClassCastException, not JSONException. The get readers share one pattern: a null object or
 * an absent key yields the caller's default, and a present value of the wrong runtime type throws
 * JSONException. An explicit JSON null counts as present, so it throws instead of giving the
 * default.
 */
package fox.core.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json操作工具
 * 
 * 
 */
public class YuJsonHelper {
	/**
	 * 判断是否一个空对象
	 * 
	 * @param str
	 *            判断的对象
	 * @return 是否空
	 */
	public static boolean isNullObject(String str) {
		// A null, a blank string after trimming, or the literal word undefined all count as empty;
		// the text "null" does not.
		if (str == null)
			return true;

		String strTrim = str.trim();
		if (strTrim.length() == 0)
			return true;
		if ("undefined".equals(strTrim))
			return true;

		return false;
	}

	public static JSONObject parser(String jsonString) throws JSONException {
		// Only the first value is read, so trailing text after it is not checked here.
		return (JSONObject) new JSONTokener(jsonString).nextValue();
	}

	public static JSONArray parserArray(String jsonString) throws JSONException {
		return (JSONArray) new JSONTokener(jsonString).nextValue();
	}

	public static int getInt(JSONObject json, String name, int defaultValue)
			throws JSONException {
		if (json == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			Object iObject = json.get(name);
			// Values are not coerced: a stored Long, a Double or a numeric string such as "5"
			// throws rather than converting.
			if (iObject instanceof Integer) {
				return (Integer) iObject;
			} else {
				throw new JSONException("value type is not int");
			}
		} else {
			return defaultValue;
		}
	}

	public static long getLong(JSONObject json, String name,
			long defaultValue) throws JSONException {
		if (json == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			Object iObject = json.get(name);
			// A small number usually parses to Integer, not Long, so both are accepted.
			if (iObject instanceof Long || iObject instanceof Integer) {
				return ((Number) iObject).longValue();
			} else {
				throw new JSONException("value type is not long");
			}
		} else {
			return defaultValue;
		}
	}

	public static double getDouble(JSONObject json, String name,
			double defaultValue) throws JSONException {
		if (json == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			Object iObject = json.get(name);
			// Whole numbers such as 3 parse to Integer or Long, not Double, and are converted here.
			if (iObject instanceof Double || iObject instanceof Integer
					|| iObject instanceof Long) {
				return ((Number) iObject).doubleValue();
			} else {
				throw new JSONException("value type is not double");
			}
		} else {
			return defaultValue;
		}
	}

	public static boolean getBoolean(JSONObject json, String name,
			boolean defaultValue) throws JSONException {
		if (json == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			Object iObject = json.get(name);
			// Only a real JSON boolean passes; the string "true" throws.
			if (iObject instanceof Boolean) {
				return (Boolean) iObject;
			} else {
				throw new JSONException("value type is not boolean");
			}
		} else {
			return defaultValue;
		}
	}

	public static String getString(JSONObject json, String name,
			String defaultValue) throws JSONException {
		if (json == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			Object iObject = json.get(name);
			// Numbers and nested objects are not turned into text; any non-String value throws.
			if (iObject instanceof String) {
				return (String) iObject;
			} else {
				throw new JSONException("value type is not String");
			}
		} else {
			return defaultValue;
		}
	}
}
