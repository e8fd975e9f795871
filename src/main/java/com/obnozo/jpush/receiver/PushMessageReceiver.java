/*
 * Receives JPush SDK callbacks and forwards arrived custom messages, arrived notifications and
 * opened notifications to the app's event bus as JSON-serialised MessageObjects, marked "receive"
 * or "click". Custom messages and arrived notifications also report the device's JPush
 * registration ID through eventPushCidReceive. That method builds a cid-receive tracking event
 * and, on a pool thread, waits for an appId_ebank config value before passing it to EventTrack for
 * immediate sending. Tag, alias and mobile-number results are relayed to TagAliasOperatorHelper
 * before the superclass handler runs; the remaining callbacks only log.
 */
package com.obnozo.jpush.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.JsonObject;
import com.obnozo.jpush.TagAliasOperatorHelper;
import com.obnozo.jpush.bean.MessageObject;
import com.obnozo.trace.EventTrack;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.preference.ConfigPreference;
import fox.core.threadpool.YuExecutors;
import fox.core.util.BadgeNumberUtil;
import fox.core.util.DeviceIdGenerator;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

/**
 * Description :极光推送自定义广播接收器
 *
 */


public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * A Class rather than a String is used as the log tag for LogHelper.
     */
    private static final Class TAG=PushMessageReceiver.class;

    /**
     * 接收自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogHelper.info(TAG, "[onMessage] " + customMessage);
        //自定义消息不做处理，直接传递给插件
        String registerCid = JPushInterface.getRegistrationID(context);
        // The registration ID is reported on every custom message, so each message produces one
        // cid-receive tracking event.
        eventPushCidReceive(registerCid);

        // The listener is handed to the bus rather than run here; it builds the payload and passes
        // it to the callback the bus supplies.
        YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
            @Override
            public void onEventHandler(EventObject eventObj, ICallback iCallback) {
                MessageObject messageObj = new MessageObject();
                messageObj.body = customMessage.message;
                if (!TextUtils.isEmpty(customMessage.extra)) {
                    // The extra string is parsed as a JSON object; when it is empty, messageData
                    // stays null and serialises without that field.
                    messageObj.messageData = GsonHelper.toJsonObject(customMessage.extra, JsonObject.class);
                }
                messageObj.title = customMessage.title;
                // Custom messages use the same "receive" type as arrived notifications, so
                // listeners cannot tell the two apart by type.
                messageObj.messageType = "receive";
                // Arguments are the callback code, the message looked up for that code, and the
                // MessageObject serialised with Gson.
                iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK), GsonHelper.toJsonString(messageObj));
            }
        });

    }

    /**
     * 接收通知到达的函数。
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        //消息到达直接传递给插件，不予以处理
        LogHelper.info(TAG, "[onNotifyMessageArrived] " + message);
        //小米手机设置角标
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // Only on Xiaomi devices; the badge value passed is the constant "2", not a count of
            // unread messages.
            BadgeNumberUtil badgeNumberUtil = new BadgeNumberUtil();
            badgeNumberUtil.setXiaoMiBadge(context, "2");
        }

        YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
            @Override
            public void onEventHandler(EventObject eventObj, ICallback iCallback) {
                MessageObject messageObj = new MessageObject();
                messageObj.body = message.notificationContent;
                if (!TextUtils.isEmpty(message.notificationExtras)) {
                    messageObj.messageData = GsonHelper.toJsonObject(message.notificationExtras, JsonObject.class);
                }
                messageObj.title = message.notificationTitle;
                messageObj.messageType = "receive";
                iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK), GsonHelper.toJsonString(messageObj));
            }
        });
        // Here the registration ID is reported after the event is posted, the reverse of the order
        // in onMessage.
        String registerCid = JPushInterface.getRegistrationID(context);
        eventPushCidReceive(registerCid);
    }


    /**
     * 用于接收用户打开或点击
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
            @Override
            public void onEventHandler(EventObject eventObj, ICallback iCallback) {
                MessageObject messageObj = new MessageObject();
                messageObj.body = message.notificationContent;

                if (!TextUtils.isEmpty(message.notificationExtras)) {
                    messageObj.messageData = GsonHelper.toJsonObject(message.notificationExtras, JsonObject.class);
                }
                messageObj.title = message.notificationTitle;
                // "click" is the only value that separates an opened notification from an arrived
                // one for listeners.
                messageObj.messageType = "click";
                iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK), GsonHelper.toJsonString(messageObj));
            }
        });
        LogHelper.info(TAG, "[onNotifyMessageOpened] " + message);
    }

    /**
     * 接收通知栏按钮点击
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogHelper.info(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra attached to the tapped notification button; a null value means the
        // button carried no action extra.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            LogHelper.info(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // The three known values only produce different log lines; no other work is done for any
        // button.
        if (nActionExtra.equals("my_extra1")) {
            LogHelper.info(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            LogHelper.info(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            LogHelper.info(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            LogHelper.info(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * 接收通知栏删除的函数
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogHelper.info(TAG, "[onNotifyMessageDismiss] " + message);
    }

    /**
     * 接收注册广播
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        LogHelper.info(TAG, "[onRegister] " + registrationId);
    }

    /**
     * 接收socket连接广播
     *
     * @param context
     * @param connected
     */
    @Override
    public void onConnected(Context context, boolean connected) {
        LogHelper.info(TAG, "[onConnected] " + connected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogHelper.info(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * Tag操作结果回调
     *
     * @param context
     * @param jPushMessage
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper handles the result first, then the superclass handler runs; the same order is
        // used for the check, alias and mobile-number results below.
        TagAliasOperatorHelper.Companion.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.Companion.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.Companion.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }


    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.Companion.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 通知开关状态检查回调
     *
     * @param context
     * @param isOn
     * @param source
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Unlike the operator callbacks, the superclass runs before the log line here.
        super.onNotificationSettingsCheck(context, isOn, source);
        LogHelper.info(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * 上报cid接收事件，等待appId可用后再上送
     */
    private void eventPushCidReceive(final String cid) {
        LogHelper.info(PushMessageReceiver.class, " eventPushCidReceive ");
        final Context mContext = Platform.getInstance().getApplicationContext();
        final JsonObject data = new JsonObject();
        // Builds
        // {"eventId":"cid-receive","properties":{"ostype":"Android","deviceId":…,"clintId":cid}};
        // "appId" is added to properties later on the worker thread.
        data.addProperty("eventId", "cid-receive");
        final JsonObject properties = new JsonObject();
        data.add("properties", properties);
        properties.addProperty("ostype", "Android");
        properties.addProperty("deviceId", DeviceIdGenerator.readDeviceId(mContext));
        properties.addProperty("clintId", cid);
        // data holds a reference to properties, so the appId added inside the task still appears
        // in data.toString().
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String appId = ConfigPreference.getInstance().getString("appId_ebank", "");
                // Polls once a second with no upper bound; an interrupt is swallowed and the loop
                // keeps waiting, holding the pool thread until appId_ebank is set.
                while (TextUtils.isEmpty(appId)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    appId = ConfigPreference.getInstance().getString("appId_ebank", "");
                }
                properties.addProperty("appId", appId);
                // true sends at once on another pool thread; if the send fails, the event is
                // written to the SQLite queue.
                EventTrack.track(data.toString(), true);
            }
        }, "eventJPushCidReceive");
    }

    private void processCustomMessage(Context context, CustomMessage message) {
    }
}
