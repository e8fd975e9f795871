/*
 * Holds one notification request as parsed from JSON: content and payload, display options in
 * MessageOptions, and the flags and id that LocalNotificationManager fills in. toJsonObject writes
 * only content, payload and options, while toString hands every field to GsonHelper.toJsonString.
 */
package fox.core.push.bean;

import fox.core.util.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMessageBean {
    public String content;
    public String payload = "";
    /**
     * Must be non-null before toJsonObject, which calls options.toJsonObject() directly;
     * LocalNotificationManager rejects requests that lack it.
     */
    public MessageOptions options;
    public boolean isPushMessage;
    public boolean isOnline;
    public String notificationId;

    public Object toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            object.put("payload", payload);
            object.put("options", options.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }


    public static class MessageOptions {
        public String appid = "";
        /**
         * When true, a new notification takes the id of the last one shown instead of a fresh id,
         * replacing it.
         */
        public boolean cover = false;
        /**
         * LocalNotificationManager counts this in seconds; zero or negative shows the notification
         * at once.
         */
        public int delay = 0; //延迟显示
        public String icon = "";
        /**
         * Only the exact value "system" selects the channel with sound; any other value is silent.
         */
        public String sound = "system";
        public String title = "";
        public String subtitle = "";
        /**
         * Defaults to the moment the options object is constructed.
         */
        public long when = System.currentTimeMillis();

        public Object toJsonObject() {
            JSONObject object = new JSONObject();
            try {
                object.put("appid", appid);
                object.put("cover", cover);
                object.put("delay", delay);
                object.put("icon", icon);
                object.put("sound", sound);
                object.put("title", title);
                object.put("subtitle", subtitle);
                object.put("when", when);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public String toString() {
            return GsonHelper.toJsonString(this);
        }
    }

}
