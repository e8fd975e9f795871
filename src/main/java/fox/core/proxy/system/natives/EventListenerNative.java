/*
 * Subscribes the JavaScript side to global events and unsubscribes it, using the shared YUEventBus
 * singleton. handlerEventCallback turns the JSON request into an EventObject, then either
 * registers it, after rejecting duplicates and names not listed in YUEventType, or removes a
 * listener by callback id. The NET_CHANGE event also turns DeviceInfo's network-change receiver on
 * or off. Replies use code "0" with "OK", code "2" with "failed", or EventType codes from
 * GlobalCode, always with "{}" as the payload.
 */
package fox.core.proxy.system.natives;

import android.text.TextUtils;

import com.torlario.mobile.http.utils.gsonparse.ParseUtil;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.event.EventObject;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.exception.YUParamsException;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.DeviceInfo;
import fox.core.util.JsonHelper;
import fox.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListenerNative implements INative
{

    /**
     * This variant passes a null callbackid, so handlerEventCallback always answers code "2" with
     * "failed" for it.
     */
    @Override
    @Deprecated
    public void call(String actionId, String jString, ICallback callback) throws YUParamsException {
        handlerEventCallback(actionId, jString, null, callback);

    }

    /**
     * The callbackid identifies the subscription and is required. Removal later looks listeners up
     * by this id.
     */
    public void call(String actionId, String jString, String callbackid, ICallback callback) throws YUParamsException {
        handlerEventCallback(actionId, jString, callbackid, callback);

    }

    /**
     * 全局事件订阅处理
     *
     * @param actionId   记录判断是否添加事件监听还是删除事件监听
     */
    private void handlerEventCallback(String actionId, String jString, String callbackid, ICallback callback) {
        // 数据 监听事件
        if (callbackid == null || jString == null) {
            // Missing either the callback id or the JSON body fails at once, before any parsing.
            callback.run("2", "failed", "{}");
        } else {
            EventObject eventObject = null;
            try {
                JSONObject object = JsonHelper.parser(jString);
                // "eventName" is read first and is required. A body without it throws
                // JSONException, which is swallowed below and ends in "failed".
                if (TextUtils.equals("locationDidChanged", object.getString("eventName"))) {
                    eventObject = new EventObject();
                    eventObject.setCallbackid(callbackid);
                    eventObject.setCallback(callback);
                    // For locationDidChanged, the object is built field by field. "isGlobel" and
                    // data.nameValuePairs must both be present, and the inner nameValuePairs
                    // object becomes the event data.
                    eventObject.setIsGlobel(object.getString("isGlobel"));
                    eventObject.setEventName("locationDidChanged");
                    JSONObject object1 = object.getJSONObject("data");
                    JSONObject params = object1.getJSONObject("nameValuePairs");
                    eventObject.setData(params);
                } else {
                    // Every other event is mapped straight from the JSON text into EventObject by
                    // the parser factory, so its callback id comes from the body, not from the
                    // callbackid argument.
                    eventObject = (EventObject) ParseUtil.getParserFactory().getObject(jString, EventObject.class);
                }
            } catch (JSONException e) {
                // Parse errors are only printed. eventObject stays null, and the check below turns
                // that into a "failed" reply.
                e.printStackTrace();
            }

            if (eventObject == null) {
                callback.run("2", "failed", "{}");
                return;
            }

            if ("addEventListener".equals(actionId)) {
                // On add, the callback id and callback from the call always replace any parsed
                // values, so the bus stores the live callback.
                eventObject.setCallbackid(callbackid);
                eventObject.setCallback(callback);
                //增加对重复订阅时的业务处理
                if (YUEventBus.getInstance().isHasExistEvent(eventObject)) {
                    callback.run(GlobalCode.EventType.EVENT_HAS_EXIST, GlobalCode.EventType.getMsgByCode(GlobalCode.EventType.EVENT_HAS_EXIST), "{}");
                    return;
                }

                //增加对event的判断
                if (!isValidEvent(eventObject)) {
                    callback.run(GlobalCode.EventType.EVENT_NOT_SUPPORT, GlobalCode.EventType.getMsgByCode(GlobalCode.EventType.EVENT_NOT_SUPPORT), "{}");
                    return;
                }

                // A successful add sends no immediate reply. The stored callback is left for later
                // event deliveries.
                boolean rc = YUEventBus.getInstance().addEventListener(eventObject);
                LogHelper.info(getClass(), "addEventListener  action : " + actionId + " name " + eventObject.getEventName());
                if (rc) {
                    if (TextUtils.equals(eventObject.getEventName(), YUEventType.NET_CHANGE.getEventName())) {
                        // The network receiver is registered only after a NET_CHANGE listener is
                        // added successfully.
                        DeviceInfo.registerNetChangeRecver();
                    }
                } else {
                    callback.run("2", "failed", "{}");
                }
            } else if ("removeEventListener".equals(actionId)) {
                // Removal uses the id inside the parsed body. For a locationDidChanged request,
                // that is the callbackid argument, set at construction above.
                String id = eventObject.getCallbackid();
                boolean rc = YUEventBus.getInstance().removeEventListener(id);
                if (rc) {
                    callback.run("0", "OK", "{}");
                    if (TextUtils.equals(eventObject.getEventName(), YUEventType.NET_CHANGE.getEventName())) {
                        // The receiver is unregistered after any successful NET_CHANGE removal,
                        // even if other NET_CHANGE listeners might still be registered.
                        DeviceInfo.unregisterNetChangeRecver();
                    }
                } else {
                    callback.run("2", "failed", "{}");
                }
            }
        }
    }

    /**
     * 判断event是否合法
     */
    private boolean isValidEvent(EventObject object) {
        // The name must equal the event name of one YUEventType constant exactly, with case
        // significant. A null object or empty name stays false.
        boolean isValid = false;
        if (object != null && !TextUtils.isEmpty(object.getEventName())) {
            YUEventType[] types = YUEventType.values();
            for (int i = 0; i < types.length; i++) {
                if (object.getEventName().equals(types[i].getEventName())) {
                    //只要在列表中含有直接返回true
                    return true;
                }
            }

        }
        // Reached only when no constant matched. A match returns true inside the loop.
        return isValid;
    }
}
