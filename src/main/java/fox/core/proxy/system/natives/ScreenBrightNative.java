/*
 * Handles screen bridge actions: setting and reading brightness, toggling keep-screen-on, and
 * subscribing to or unsubscribing from user screenshot events. Work starts in the four-argument
 * call, which requests READ_EXTERNAL_STORAGE and runs invoke only after a grant. invoke acts on
 * the top recorded activity and posts the brightness and wakelock work to the UI thread through
 * Platform. Screenshot subscription registers a ScreenShot listener that posts USER_CAPTURE_SCREEN
 * on the event bus and adds an event listener through EventListenerNative under the caller's
 * callbackId. offUserCaptureScreen removes the bus listener named in its param.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.mini.proxy.R;
import com.torlario.mobile.http.utils.gsonparse.ParseUtil;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.exception.YUParamsException;
import fox.core.proxy.system.INative;
import fox.core.proxy.utils.ScreenShot;
import fox.core.util.BrightUtil;
import fox.core.util.JsonHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenBrightNative implements INative {

    private Logger logger = LoggerFactory.getLogger(ScreenBrightNative.class);
    /**
     * Every action passes through this storage-permission request. invoke runs only from
     * onPermissionGranted, so no action proceeds before the grant, and a decline reports code 2
     * with a localized message.
     */
    public void call(final String action, final String param, final String callbackId, final ICallback callback) {
        final PermissionCallback permissionCallback = new PermissionCallback() {
            @Override public void onPermissionGranted(String[] permissions) {
                invoke(action,param,callbackId,callback);
            }
            @Override public void onPermissionDeclined(String[] permissions) {
                callback.run("2", ResourseUtil.getStringById(R.string.proxy_permission_no_file), "");
            }
        };
        // The single permission is accompanied by a matching one-element array of localized
        // strings.
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new String[]{ResourseUtil.getStringById(fox.core.R.string.read_phone_storage)}, permissionCallback);

    }

    @Override public void call(String action, String param, ICallback callback) {
    }

    /**
     * Actions are matched case-insensitively. Every action except getBrightness rejects an empty
     * param at the start with SCREEN_IS_EMPTY_PARAMS. Synchronous exceptions end in
     * SCREEN_EXCEPTION_ERROR_PARAMS.
     */
    public void invoke(String action,final String param,final String callbackId,final ICallback callback) {
        // The activity is read once here, before the runnables below capture it.
        final Activity activity = Platform.getInstance().getTopRecordActivity();
        try {
            if ("setBrightness".equalsIgnoreCase(action)) {
                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS, GlobalCode.Screen.getMsgByCode(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS), "");
                    return;
                }
                JSONObject jsonObj = JsonHelper.parser(param);
                // A missing value key defaults to 0f, which goes to BrightUtil unchanged; the
                // value is final so the runnable can capture it.
                final float brightValue = JsonHelper.getValueAsFloat(jsonObj, "value", 0f);
                Runnable r = new Runnable() {
                    public void run() {
                        BrightUtil.setScreenBrightness(activity, brightValue);
                        callback.run("0", "", "");
                    }
                };
                // The success callback runs inside the runnable, so it fires only after the
                // brightness has been set on the UI thread.
                Platform.getInstance().runOnUiThread(r);

            }
            else if ("getBrightness".equalsIgnoreCase(action)) {
                // Brightness is read on the calling thread; only building the {"value": ...}
                // result and running the callback are posted to the UI thread.
                final float brightness = BrightUtil.getScreenBrightness(activity);
                final JSONObject jsonObject = new JSONObject();
                Runnable r = new Runnable()
                {
                    public void run() {
                        try {
                            jsonObject.put("value", brightness);
                            callback.run("0", "", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                Platform.getInstance().runOnUiThread(r);

            } else if ("setWakelock".equalsIgnoreCase(action)) {

                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS, GlobalCode.Screen.getMsgByCode(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS), "");
                    return;
                }
                Runnable r = new Runnable()
                {
                    public void run() {
                        try
                        {
                            // Parsing happens inside the runnable, so a JSONException arises on
                            // the UI thread after invoke has returned and is outside invoke's
                            // catch. A param of "{}" passes the isEmpty check above but is
                            // rejected here as empty.
                            JSONObject jsonObj = JsonHelper.parser(param);
                            if (jsonObj != null && jsonObj.length() == 0)
                            {
                                callback.run(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS, GlobalCode.Screen.getMsgByCode(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS), "");
                                return;
                            }
                            // keepScreenOn defaults to false when the key is absent.
                            boolean keepScreenOn = JsonHelper.getValueAsBoolean(jsonObj, "keepScreenOn", false);
                            BrightUtil.setWakelock(activity, keepScreenOn);
                            callback.run("0", "", "");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                Platform.getInstance().runOnUiThread(r);

            } else if ("onUserCaptureScreen".equalsIgnoreCase(action)) {
                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS, GlobalCode.Screen.getMsgByCode(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS), "");
                    return;
                }
                // Each detected shot posts USER_CAPTURE_SCREEN, and the listener attached to that
                // post answers its own event callback with success; imagePath is not forwarded.
                ScreenShot.getInstance().register(activity.getApplicationContext(), new ScreenShot.CallbackListener() {
                    @Override
                    public void onShot(String imagePath) {
                        YUEventBus.getInstance().postEvent(YUEventType.USER_CAPTURE_SCREEN, new IEventListener() {
                            @Override public void onEventHandler(EventObject eventObj, ICallback callback) {
                                callback.run("0", "", "");
                            }
                        });
                    }
                });


                // Builds a non-global EventObject for the requested eventName and serializes it
                // with the ParseUtil factory to serve as the addEventListener param.
                JSONObject jsonObj = JsonHelper.parser(param);
                String eventName = JsonHelper.getValue(jsonObj, "eventName", null);
                EventObject obj = new EventObject();
                obj.setIsGlobel("0");
                obj.setEventName(eventName);
                String objStr = ParseUtil.getParserFactory().getString(obj);
                EventListenerNative invoke = new EventListenerNative();

                try
                {
                    // Subscribes under the caller's callbackId, and each delivery is forwarded to
                    // the bridge callback with code "1" and the event's result.
                    invoke.call("addEventListener", objStr, callbackId, new ICallback() {
                        @Override public void run(String errorCode, String status, Object result) {
                            callback.run("1", "", result);
                        }
                    });
                }
                catch (YUParamsException e)
                {
                    e.printStackTrace();
                }
            } else if ("offUserCaptureScreen".equalsIgnoreCase(action)) {
                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS, GlobalCode.Screen.getMsgByCode(GlobalCode.Screen.SCREEN_IS_EMPTY_PARAMS), "");
                    return;
                }
                JSONObject jsonObj = JsonHelper.parser(param);
                // The lower-case callbackid key names the bus listener to remove; it is null when
                // absent.
                String callbackid = JsonHelper.getValue(jsonObj, "callbackid", null);

                // Stops screenshot detection as a whole, removes that one bus listener, then
                // reports success.
                ScreenShot.getInstance().unregister();
                YUEventBus.getInstance().removeEventListener(callbackid);
                callback.run("0", "", "");

            } else {
                callback.run("2", "unknown action", "");
            }
        } catch (Exception e) {
            // Logs the underlying message, but the caller receives only the generic screen error
            // code and its looked-up message.
            String errorMsg = e.getMessage();
            logger.error(errorMsg, e);
            callback.run(GlobalCode.Screen.SCREEN_EXCEPTION_ERROR_PARAMS, GlobalCode.Screen.getMsgByCode(GlobalCode.Screen.SCREEN_EXCEPTION_ERROR_PARAMS), "");
        }
    }



}
