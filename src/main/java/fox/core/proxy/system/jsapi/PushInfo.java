/*
 * Static push entry points that combine local notification handling (clearing, creating,
 * scheduling, removing, listing) with JPush alias handling and client information. getClientInfo
 * merges two sources into one JSON array, with the JPush client info at index 0 and the local push
 * client info at index 1. It then turns that array into a typed list of ClientInfoBean with Gson.
 * Local notification results are passed back as strings taken from the notification manager.
 */
package fox.core.proxy.system.jsapi;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obnozo.jpush.JpushManager;

import fox.core.push.bean.ClientInfoBean;
import fox.core.push.bussiness.INotificationCallBack;
import fox.core.push.bussiness.LocalePushManager;
import fox.core.push.notification.LocalNotificationManager;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo {

    private static final String TAG = "PushInfo: ";

    public static String clean(Context context){
        LocalNotificationManager.getInstance().cleanNofications(context);
        // The string is returned even if the put fails, and in that case it is "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void createMessage(Context context, String params, INotificationCallBack callBack) {
        LogHelper.info(PushInfo.class, "createMessage  params: " + params);
        // The application context is passed instead of the given context.
        LocalNotificationManager.getInstance().createNotification(context.getApplicationContext(), params, callBack);
    }


    public static List<ClientInfoBean> getClientInfo(Context context) {

        List<ClientInfoBean> data = null;

        Object jpushInfo = JpushManager.Companion.getInstance().getCientInfo();
        ClientInfoBean localInfo = LocalePushManager.getInstance().getClientInfo(context);
        JSONArray jsonArray = new JSONArray();
        try {
            // The index order fixes the list order: JPush entry first, local entry second.
            jsonArray.put(0, jpushInfo);
            jsonArray.put(1, localInfo.toJsonObject());

            String str = jsonArray.toString();

            LogHelper.info(PushInfo.class, " jsonarray " + str);
        } catch (JSONException e) {
            e.printStackTrace();
            // When the array cannot be built, an empty list is returned instead of null.
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic List<ClientInfoBean> type at runtime,
        // so Gson can map each array element to one bean.
        data = GsonHelper.toJsonObject(jsonArray.toString(), new TypeToken<List<ClientInfoBean>>() {
        }.getType());
        return data;
    }

    /**
     * params must be a JSON object with an "alias" key; a JSONException from malformed input or a
     * missing key goes to the caller.
     */
    public static void setAlias(String params) throws Exception {
        JSONObject jsonObject = new JSONObject(params);
        String alias = jsonObject.getString("alias");
        JpushManager.Companion.getInstance().setAlias(alias);
    }


    public static void delAlias() {
        JpushManager.Companion.getInstance().deleteAlias();
    }


    public static String setAutoNotification(Context context, String params) throws JSONException {
        LogHelper.info(PushInfo.class, "setAutoNotification  params: " + params);
        return LocalNotificationManager.getInstance().setAutoNotification(context,params);
    }

    public static void remove(Context context, String params) throws Exception {
        LogHelper.info(PushInfo.class, "remove msg params " + params);
        try {
            // params is the notification id as a decimal string, such as "12"; input like "abc"
            // throws NumberFormatException.
            int id = Integer.parseInt(params);
            LocalNotificationManager.getInstance().removeNotificationById(context,id);
        } catch (NumberFormatException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    public static String getAllMessage() {

        String messages = LocalNotificationManager.getInstance().getAllMessage();

        return messages;
    }


}
