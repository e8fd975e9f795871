/*
 * Draws text watermarks onto an image file for the "addWatermark" action and replies with the same
 * path, so the file given is the one BitmapUtil works on. Any exception during parsing or drawing
 * becomes code "2" with the exception message.
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.proxy.system.INative;
import fox.core.util.BitmapUtil;
import fox.core.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageNative implements INative {

    @Override
    public void call(String action, String param, ICallback callback) {
        try {
            if ("addWatermark".equalsIgnoreCase(action)) {

                JSONObject paramsObj = JsonHelper.parser(param);

                JSONArray waterMarks = paramsObj.getJSONArray("watermarks");
                int length = waterMarks.length();
                String[] watermarks = new String[length];

                for (int i = 0; i < length; i++) {
                    watermarks[i] = waterMarks.getString(i);
                }

                // Position defaults to (10, 10) when x or y is absent; fontSize defaults to -1,
                // and BitmapUtil decides what that value means.
                float x = JsonHelper.getValueAsFloat(paramsObj, "x", 10);
                float y = JsonHelper.getValueAsFloat(paramsObj, "y", 10);
                float fontSize = JsonHelper.getValueAsFloat(paramsObj, "fontSize", -1);

                String path = JsonHelper.getValue(paramsObj, "path", "");

                // An empty path short-circuits with "file not exist" without checking the
                // filesystem.
                if (path.length() == 0) {
                    callback.run("2", "file not exist", "");
                    return;
                }

                BitmapUtil.addWatermark(path, watermarks, x, y, fontSize);

                callback.run("0", "", path);
            }

        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }
}
