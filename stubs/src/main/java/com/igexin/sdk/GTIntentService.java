/*
 * Stand-in for the Getui message service (the Getui client is not served). An intent delivered to
 * it carries EXTRA_TYPE and the message fields; it is turned into the on* call an app overrides.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_TYPE = "gt_type";
    public static final String TYPE_TRANSMIT = "transmit";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String EXTRA_TASK_ID = "gt_task_id";
    public static final String EXTRA_MESSAGE_ID = "gt_message_id";
    public static final String EXTRA_PAYLOAD = "gt_payload";
    public static final String EXTRA_TITLE = "gt_title";
    public static final String EXTRA_CONTENT = "gt_content";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        String clientId = PushManager.getInstance().getClientid(this);
        String taskId = intent.getStringExtra(EXTRA_TASK_ID);
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        if (TYPE_TRANSMIT.equals(type)) {
            String payload = intent.getStringExtra(EXTRA_PAYLOAD);
            onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), clientId, taskId, messageId,
                    payload == null ? null : payload.getBytes()));
        } else if (TYPE_NOTIFICATION_ARRIVED.equals(type) || TYPE_NOTIFICATION_CLICKED.equals(type)) {
            GTNotificationMessage message = new GTNotificationMessage(getPackageName(), clientId, taskId, messageId,
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
            if (TYPE_NOTIFICATION_ARRIVED.equals(type)) {
                onNotificationMessageArrived(this, message);
            } else {
                onNotificationMessageClicked(this, message);
            }
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
