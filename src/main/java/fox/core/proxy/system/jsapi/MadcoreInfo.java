/*
 * Reports whether params parse as a JSON object. It returns true when they do, and false with a
 * printed stack trace when parsing throws, for example on a JSON array string such as "[1]".
 */
package fox.core.proxy.system.jsapi;

import android.content.Context;

import org.json.JSONObject;

public class MadcoreInfo {
	private static final Class TAG = MadcoreInfo.class;

	public static Boolean jumpMadCore(Context context, String params) {
		try {
			new JSONObject(params);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
