/*
 * Receives callbacks from the push SDK as an intent service and turns them into app-level work.
 * Pass-through payloads are decoded, optionally shown as a local notification, and forwarded as a
 * PUSH_MESSAGE event. Notifications shown by the SDK are forwarded on arrival with messageType
 * "receive" and on click with "click". After a payload or an arrival, a "cid-receive" tracking
 * event carrying the client id is sent from a background task once an appId preference exists. The
 * service also acts as its own notification callback, handed to LocalNotificationManager.
 */
package fox.core.push.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.obnozo.trace.EventTrack;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.preference.ConfigPreference;
import fox.core.push.bussiness.INotificationCallBack;
import fox.core.push.bussiness.MessageObject;
import fox.core.push.notification.LocalNotificationManager;
import fox.core.threadpool.YuExecutors;
import fox.core.util.AppUtils;
import fox.core.util.BadgeNumberUtil;
import fox.core.util.DeviceIdGenerator;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现透传服务的功能
 */
public class LocalIntentService extends GTIntentService implements INotificationCallBack {
    /**
     * Log tag passed to LogHelper as a class rather than a string.
     */
    private static final Class TAG = LocalIntentService.class;

    /**
     * Kept public and argument-free because Android creates services by reflection through this
     * constructor.
     */
    public LocalIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogHelper.info(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        LogHelper.info(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        // A null payload still falls through to the tracking call below, so the cid event is sent
        // whether or not there was data.
        if (payload == null) {
            LogHelper.info(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android; no encoding is
            // read from the message.
            String data = new String(payload);
            LogHelper.info(TAG, "receiver msg content = " + data);
            sendNotification(data);
        }

        LogHelper.info(TAG, "----------------------------------------------------------------------------------------------");
        //sdk接入push的事件统计
        eventPushCidReceive(cid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogHelper.info(TAG, "onReceiveClientId -> " + "clientid = " + clientid);


    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogHelper.info(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogHelper.info(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogHelper.info(TAG, "onNotificationMessageArrived -> " + "appid = " + gtNotificationMessage.getAppid()
                + "\ntaskid = " + gtNotificationMessage.getTaskId()
                + "\nmessageid = " + gtNotificationMessage.getMessageId()
                + "\npkg = " + gtNotificationMessage.getPkgName()
                + "\ncid = " + gtNotificationMessage.getClientId()
                + "\ntitle = " + gtNotificationMessage.getTitle()
                + "\ncontent = " + gtNotificationMessage.getContent());


        // The badge is set only when the manufacturer string matches, case-insensitively, and
        // other devices go straight to the event post. The count sent is the fixed value 2, passed
        // as the string "2".
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberUtil badgeNumberUtil = new BadgeNumberUtil();
            int numBadge = 2;
            badgeNumberUtil.setXiaoMiBadge(context, numBadge + "");
        }

        final GTNotificationMessage message = gtNotificationMessage;
        // The listener builds its payload when the bus calls it, reading from the final copy
        // captured above. Body and messageData both hold the notification content, and messageType
        // "receive" tells subscribers this was an arrival, not a click.
        YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
            @Override
            public void onEventHandler(EventObject eventObject, ICallback iCallback) {
                MessageObject messageObject = new MessageObject();
                messageObject.body = message.getContent();
                messageObject.messageData = message.getContent();
                messageObject.title = message.getTitle();

                messageObject.messageType = "receive";
                iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK,
                        GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK),
                        GsonHelper.toJsonString(messageObject)
                );
            }
        });

        // Arrivals count as a client-id sighting, the same as pass-through payloads; clicks do not
        // trigger tracking.
        eventPushCidReceive(gtNotificationMessage.getClientId());
    }



    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

        LogHelper.info(TAG, "onNotificationMessageClicked -> " + "appid = " + gtNotificationMessage.getAppid()
                + "\ntaskid = " + gtNotificationMessage.getTaskId()
                + "\nmessageid = " + gtNotificationMessage.getMessageId()
                + "\npkg = " + gtNotificationMessage.getPkgName()
                + "\ncid = " + gtNotificationMessage.getClientId()
                + "\ntitle = " + gtNotificationMessage.getTitle()
                + "\ncontent = " + gtNotificationMessage.getContent());

        final GTNotificationMessage message = gtNotificationMessage;
        // Same shape as the arrival event except that messageType is "click", so subscribers can
        // tell a tap from a delivery.
        YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
            @Override
            public void onEventHandler(EventObject eventObject, ICallback iCallback) {
                MessageObject messageObject = new MessageObject();
                messageObject.body = message.getContent();
                messageObject.messageData = message.getContent();
                messageObject.title = message.getTitle();

                messageObject.messageType = "click";
                iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK,
                        GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK),
                        GsonHelper.toJsonString(messageObject)
                );
            }
        });
    }

    /**
     * 解析透传到达的数据，显示在通知栏上
     *
     * @param msg
     */
    private void sendNotification(final String msg) {
        // Both start null and are filled in order, so the finally block sees how far parsing got.
        // Both stay null for text that is not JSON, and only msgObject is set when "options" is
        // missing or is not an object.
        JSONObject msgObject = null;
        JSONObject optionJson = null;

        try {
            msgObject = new JSONObject(msg);
            optionJson = msgObject.getJSONObject("options");
            // Defaults to true, so notifications are shown unless the autoNotify preference was
            // stored as false; the cast assumes the stored value is a Boolean.
            boolean autoNotify = (boolean) PreferencesUtil
                    .getInstance()
                    .init(getApplicationContext())
                    .getParam("autoNotify", true);

            if (autoNotify) {
                // Notification creation is posted to the top activity's UI thread. Foreground
                // state is checked when the runnable runs, not when the payload arrives, and the
                // raw msg string, not the parsed object, is handed over.
                Platform.getInstance().getTopRecordActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LocalNotificationManager.getInstance().
                                createNotification(getApplicationContext(), true,
                                        AppUtils.appIsForeGround(), msg, LocalIntentService.this);
                    }
                });
            }
        } catch (JSONException jsonException) {
            // A parse failure skips the notification, but the finally block still posts the event
            // with whatever was parsed.
            jsonException.printStackTrace();
        } finally {
            //eventPost
            eventPost(msg, optionJson, msgObject);
        }
    }

    /**
     * When msgObject is set, "content" must exist, and "title" and "subtitle" too when optionJson is
     * set, or the JSONException is logged and no callback runs.
     */
    private void eventPost(final String msg, final JSONObject optionJson, final JSONObject msgObject) {
        YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
            @Override
            public void onEventHandler(EventObject eventObject, ICallback iCallback) {
                try {

                    MessageObject messageObject = new MessageObject();
                    // Example: for plain text such as hello, body is hello while messageData,
                    // title and messageType all stay unset.
                    if (msgObject == null) {
                        messageObject.body = msg;
                    } else {
                        messageObject.body = msgObject.getString("content");
                        messageObject.messageData = msg;
                        // optionJson is null when msgObject parsed but "options" was missing, and
                        // title and subtitle are then left unset.
                        messageObject.title = optionJson == null ? null : optionJson.getString("title");

                        messageObject.messageType = "receive";
                        messageObject.subtitle = optionJson == null ? null : optionJson.getString("subtitle");
                    }

                    // Subscribers get a Gson JSON string of MessageObject, the same form the two
                    // SDK notification handlers above send.
                    iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK,
                            GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK),
                            GsonHelper.toJsonString(messageObject)
                    );
                } catch (JSONException e) {
                    LogHelper.info(TAG, " exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Both INotificationCallBack results are ignored. This service passes itself to
     * createNotification, but these handlers do nothing with any result.
     */
    @Override
    public void onFaild(String s, String s1, String s2) {

    }

    @Override
    public void onSuccess(String s, String s1, String s2) {

    }

    /**
     * eventPushCidReceive 调用
     *
     * @param cid Push获取的clientId
     */
    private void eventPushCidReceive(final String cid) {
        LogHelper.info(LocalIntentService.class, " eventPushCidReceive ");
        Context context = Platform.getInstance().getApplicationContext();
        // Builds {"eventId":"cid-receive","properties":{"ostype","deviceId","clintId"}} on the
        // caller's thread; appId is added later by the background task.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("eventId", "cid-receive");
        final JsonObject propertiesObject = new JsonObject();
        jsonObject.add("properties", propertiesObject);
        propertiesObject.addProperty("ostype", "Android");
        propertiesObject.addProperty("deviceId", DeviceIdGenerator.readDeviceId(context));
        propertiesObject.addProperty("clintId", cid);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String appId = ConfigPreference.getInstance().getString("appId_ebank", "");
                // Polls the appId_ebank preference once a second until it is non-empty, so the
                // event always carries an appId. An interrupt only cuts the current sleep short,
                // and the loop keeps waiting.
                while (TextUtils.isEmpty(appId)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    appId = ConfigPreference.getInstance().getString("appId_ebank", "");
                }
                propertiesObject.addProperty("appId", appId);
                EventTrack.track(jsonObject.toString(), true);
            }
        };

        // Runs on the shared executor so the wait above never blocks the SDK callback that called
        // this method.
        YuExecutors.getInstance().execute(runnable, "eventPushCidReceive");
    }
}
