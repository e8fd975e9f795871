/*
 * Shows or hides the soft keyboard on the top recorded activity and manages keyboard-height
 * listening for the script side. Only the four-argument call does any work; the INative call is
 * empty, so callers must use the overload that carries a callId. Height-change subscription is
 * built on EventListenerNative: it registers a local event listener under the callId and forwards
 * non-empty event payloads as code "1" runs. Exceptions from any branch are logged and reported as
 * code "2".
 */
package fox.core.proxy.system.natives;

import android.app.Activity;

import com.torlario.mobile.http.utils.gsonparse.ParseUtil;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.event.EventObject;
import fox.core.exception.YUParamsException;
import fox.core.proxy.system.INative;
import fox.core.proxy.utils.KeybordUtil;
import fox.core.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 键盘Native封装
 */
public class KeyboardNative implements INative {

    private Logger logger = LoggerFactory.getLogger(KeyboardNative.class);

    /**
     * Does nothing; every action is handled by the overload below that also takes a callId.
     */
    @Override
    public void call(String action, String param, ICallback callback) {
    }

    public void call(String action, String param, final String callId, final ICallback callback) {
        Activity mContext = Platform.getInstance().getTopRecordActivity();
        try {
            if ("showSoftKeybord".equalsIgnoreCase(action)) {
                KeybordUtil.showSoftKeybord(mContext);
                callback.run("0", "", "");
            } else if ("hideSoftKeybord".equalsIgnoreCase(action)) {
                KeybordUtil.hideSoftKeybord(mContext);
                callback.run("0", "", "");
            } else if ("onKeyboardHeightChange".equalsIgnoreCase(action)) {
                JSONObject paramsObj = JsonHelper.parser(param);
                String localExtra = JsonHelper.getValue(paramsObj, "eventName", null);
                EventObject eventObject = new EventObject();
                // The event is local ("0") and named by the caller's eventName, then serialized
                // into the param string that addEventListener parses.
                eventObject.setIsGlobel("0");
                eventObject.setEventName(localExtra);
                String params = ParseUtil.getParserFactory().getString(eventObject);
                EventListenerNative eventListenerNative = new EventListenerNative();
                try {
                    eventListenerNative.call("addEventListener", params, callId, new ICallback() {
                        @Override
                        public void run(String code, String msg, Object data) {
                            try {
                                // Only data that parses to a JSON object with at least one key is
                                // forwarded; empty objects are dropped and non-JSON data only
                                // prints a stack trace.
                                JSONObject json = new JSONObject(data.toString());
                                if (json.length() != 0) {
                                    // Code "1" is the same code used for intermediate replies in
                                    // the HTTP bridge, fitting an event that can fire many times.
                                    callback.run("1", "", data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (YUParamsException e) {
                    e.printStackTrace();
                }
                // Listening starts only after the listener has been registered, so the first
                // height change already has a receiver.
                KeybordUtil.onKeyboardHeightChange(mContext);
            } else if ("offKeyboardHeightChange".equalsIgnoreCase(action)) {//仅移除监听
                // The raw param is handed to KeybordUtil; the event listener added by
                // onKeyboardHeightChange is not removed in this branch.
                KeybordUtil.offKeyboardHeightChange(param);
                callback.run("0", "", "");
            } else {
                callback.run("2", "unknown action", "");
            }

        } catch (Exception e) {
            String ex = e.getMessage();
            logger.error(ex, e);
            callback.run("2", ex, "");
        }
    }
}
