/*
 * Resolves a string resource through the platform's application context, giving an empty string
 * when that context is null.
 */
package fox.core.util;

import android.content.Context;

import fox.core.Platform;

public class StringResUtil {
	public static String getResString(int res) {
		String rtn = "";
		Context context = Platform.getInstance().getApplicationContext();
		if (context != null) {
			rtn = context.getString(res);
		}
		return rtn;
	}

}
