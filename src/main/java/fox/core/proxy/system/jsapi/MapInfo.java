/*
 * Static bridge methods that pass JSON parameter strings to the map manager singleton and report
 * results through an ICallback as a status code, a message and an empty third argument. openMap
 * reports only JSON format failures here and leaves success reporting to the map callback.
 * navigate reports "0" once the call returns, and "2" with a "navigate:"-prefixed error code when
 * it fails.
 */
package fox.core.proxy.system.jsapi;

import android.util.Log;

import fox.core.ICallback;
import fox.core.exception.YUException;
import fox.core.exception.YUExceptionCode;
import fox.core.livingmap.MapManager;
import fox.core.livingmap.bean.IMapCallBack;

import org.json.JSONException;

public class MapInfo {

    public static void openMap(String jsonParams, IMapCallBack mapCallBack, ICallback callback) {
        try {
            MapManager.getInstance().openMap(jsonParams, mapCallBack);
        } catch (JSONException e) {
            // Only JSONException is caught, so any other exception from openMap reaches the
            // caller.
            callback.run("2", "openMap:" + YUExceptionCode.YU_CURRENT_PARAM_JSON_FORMAT.getErrorCode(), "");
        }
    }

    public static void navigate(String jsonParams, ICallback callback) {
        try {
            MapManager.getInstance().navigate(jsonParams);
            callback.run("0", "navigate success", "");
        } catch (YUException yuException) {
            // The two specific catches have to come before the general Exception catch, so their
            // error codes are reported instead of "navigate:Exception".
            callback.run("2", "navigate:" + yuException.getErrorCode(), "");
        } catch (JSONException e) {
            callback.run("2", "navigate:" + YUExceptionCode.YU_CURRENT_PARAM_JSON_FORMAT.getErrorCode(), "");
        } catch (Exception e) {
            Log.e(MapInfo.class.getSimpleName(), e.getMessage());
            callback.run("2", "navigate:Exception", "");
        }
    }
}
