/*
 * Dispatches location and map actions: one-shot and continuous positioning plus their cancellation
 * go to the GetLocation singleton, while opening a map and navigating go to MapInfo. Only the
 * overload with a callId does any work; the INative call is empty. An empty param is replaced by
 * "{}" so later parsing always sees a JSON object.
 */
package fox.core.proxy.system.natives;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.livingmap.bean.IMapCallBack;
import fox.core.livingmap.bean.MapResult;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.MapInfo;
import fox.core.proxy.utils.GetLocation;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

public class LocationNative implements INative {

    /**
     * Tag for the map-related log lines.
     */
    private final String TAG = "mapdev";

    private final String OPEN_MAP = "openMap";

    @Override
    public void call(String action, String param, ICallback callback) {
    }

    public void call(String action, String param, String callId, final ICallback callback) {
        LogHelper.info("gaodelocation", param + "===callId=" + callId);
        Context mContext = Platform.getInstance().getContext();
        param = TextUtils.isEmpty(param) ? "{}" : param;

        if ("getCurrentPosition".equalsIgnoreCase(action)) {
            // The boolean separates a single fix (true) from a continuous watch (false); the
            // callId and callback are passed along with the request.
            GetLocation.getInstance().startLocation(mContext, param, true, callId, callback);
        } else if ("watchPosition".equalsIgnoreCase(action)) {
            GetLocation.getInstance().startLocation(mContext, param, false, callId, callback);
        } else if ("clearWatch".equalsIgnoreCase(action)) {
            GetLocation.getInstance().stopLocation(param, callback);
        } else if ("clearWatchAll".equalsIgnoreCase(action)) {
            GetLocation.getInstance().stopAllLocation(callback);
        } else if (OPEN_MAP.equalsIgnoreCase(action)) {
            LogHelper.info(TAG, " openMap with param " + param);
            // The map result arrives as an EventBus event on the main thread. The subscriber
            // unregisters itself when the first MapResult arrives and converts the string form of
            // shopInfo into a JsonObject for the reply data.
            MapInfo.openMap(param, new IMapCallBack() {
                @Subscribe(threadMode = ThreadMode.MainThread)
                public void onMessageEvent(MapResult result) {
                    EventBus.getDefault().unregister(this);
                    LogHelper.info(TAG, " openmap code  " + result.code + " msg " + result.msg + " shopinfo " + result.shopInfo.toString());
                    callback.run(result.code + "", result.msg, GsonHelper.toJsonObject(result.shopInfo.toString(), JsonObject.class));
                }
            }, callback);
        } else if ("navigate".equals(action)) {
            // Unlike the other branches, "navigate" is matched case-sensitively.
            MapInfo.navigate(param, callback);
        } else {
            callback.run("2", "unknown action", "");
        }
    }
}
