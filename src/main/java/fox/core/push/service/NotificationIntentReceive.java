/*
 * Handles a tap on a locally built notification. The broadcast's "msg_data" extra is parsed into a
 * CreateMessageBean and the app is brought to the front. For push messages, a PUSH_MESSAGE click
 * event is also posted with the message fields.
 */
package fox.core.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.push.bean.CreateMessageBean;
import fox.core.util.AppUtils;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationIntentReceive extends BroadcastReceiver {

    private final Class TAG = NotificationIntentReceive.class;
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("msg_data");

        LogHelper.info(TAG, " NotificationIntentReceive onReceive with params " + data);

        // An empty or missing extra ends here, so neither the activity launch nor the event
        // happens.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        final CreateMessageBean createMessageBean = GsonHelper.toJsonObject(data, CreateMessageBean.class);

        // Reopens the class of the top recorded activity when there is one, otherwise the
        // package's launch intent. NEW_TASK is required because a receiver's context has no
        // activity task to start into.
        Intent intentApp = null;
        if (null == Platform.getInstance().getTopRecordActivity()) {
            intentApp = AppUtils.getPackageIntent(context);
        } else {
            intentApp = new Intent(context, Platform.getInstance().getTopRecordActivity().getClass());
        }
        intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intentApp);

        LogHelper.info(TAG, " YUEventBus postEvent ");
        if (createMessageBean.isPushMessage) {
            YUEventBus.getInstance().postEvent(YUEventType.PUSH_MESSAGE, new IEventListener() {
                @Override
                public void onEventHandler(EventObject eventObject, ICallback iCallback) {
                    // Unlike the service's events, the callback here gets a JSONObject, not a
                    // string. messageData is the bean re-serialized by Gson, and title and
                    // subtitle come from options, which must be non-null.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("messageData", GsonHelper.toJsonString(createMessageBean));
                        jsonObject.put("title", createMessageBean.options.title);
                        jsonObject.put("subtitle", createMessageBean.options.subtitle);
                        jsonObject.put("body", createMessageBean.content);
                        jsonObject.put("messageType", "click");

                        iCallback.run(GlobalCode.Push.PUSH_EVENT_CALLBACK,
                                GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EVENT_CALLBACK),
                                jsonObject
                        );
                        LogHelper.info(TAG, " YUEventBus postEvent PUSH_MESSAGE with data : " + jsonObject);
                    } catch (JSONException e) {
                        LogHelper.info(TAG, " exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
