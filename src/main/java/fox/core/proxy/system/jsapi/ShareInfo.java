/*
 * Exposes the share tool to script callers. getShareServices returns the Gson-serialised service
 * list when params is empty or its "sdkType" matches "Mob". It returns null otherwise, including
 * for malformed JSON or a missing key. sendWithSystem parses params into a ShareBean and opens the
 * share UI, and reports parse failures through the listener's onError.
 */
package fox.core.proxy.system.jsapi;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import fox.core.share.bean.ShareBean;
import fox.core.share.mobshare.ShareActionListener;
import fox.core.share.mobshare.ShareTool;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo {

    private static final Class TAG = ShareInfo.class;

    public static String getShareServices(String params) {
        LogHelper.info(TAG, "getShareServices param " + params);
        if (TextUtils.isEmpty(params)) {
            return getJsonObjectServices();
        }

        try {
            JSONObject json = new JSONObject(params);
            String param = json.getString("sdkType");
            // The match ignores case, so {"sdkType":"mob"} returns the list, while
            // {"sdkType":"Other"} falls through to null.
            if (param.equalsIgnoreCase("Mob")) {
                return getJsonObjectServices();
            }
        } catch (JSONException e) {
            // do nothing
        }
        // Reached for any sdkType other than "Mob" and after a JSONException.
        return null;
    }

    private static String getJsonObjectServices() {
        return GsonHelper.toJsonString(ShareTool.getServices());
    }


    public static void sendWithSystem(String params, ShareActionListener callBack) {
        LogHelper.info(TAG, " sendWithSystem params " + params);

        try {
            final ShareBean shareBean = GsonHelper.toJsonObject(params, ShareBean.class);
            ShareTool.showShare(shareBean, callBack);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught here; the listener gets a Throwable whose message
            // is "ParamsException".
            callBack.onError("", "0", new Throwable("ParamsException"));
            LogHelper.info(TAG, " sendWithSystem exception with msg = " + e.getMessage());
        }
    }

}
