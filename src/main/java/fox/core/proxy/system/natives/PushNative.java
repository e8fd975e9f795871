/*
 * Maps push-notification bridge actions onto PushInfo: clearing and removing notifications,
 * creating a message, reading client info and all messages, toggling automatic notification, and
 * setting or deleting an alias. Each branch answers through the ICallback, using "0"/"OK" for
 * success and, for failure, GlobalCode.Push or GlobalCode.BridgeCode codes with their looked-up
 * messages. The param string is handed to PushInfo raw, without parsing here.
 */
package fox.core.proxy.system.natives;

import android.content.Context;
import android.util.Log;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.PushInfo;
import fox.core.push.bean.RemoveMsgBean;
import fox.core.push.bean.ResultBean;
import fox.core.push.bussiness.INotificationCallBack;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

import org.json.JSONException;

public class PushNative implements INative {
    private final Class TAG = PushNative.class;

    @Override
    public void call(final String action, String param, final ICallback callback) {
        Context context = Platform.getInstance().getContext();
        // Every incoming param is logged before dispatch.
        LogHelper.info(TAG, "call with params " + param);
        if ("clear".equalsIgnoreCase(action)) {
            // Whatever PushInfo.clean returns is passed back as the callback result.
            callback.run("0", "OK", PushInfo.clean(context));
            // 创建消息通知
        } else if ("createMessage".equalsIgnoreCase(action)) {
            // Completion is asynchronous, and both the success and failure paths forward the
            // listener's code, message and result unchanged to the bridge callback.
            PushInfo.createMessage(context, param, new INotificationCallBack() {

                @Override
                public void onSuccess(String code, String msg, String result) {
                    callback.run(code, msg, result);

                }

                @Override
                public void onFaild(String code, String msg, String result) {
                    callback.run(code, msg, result);

                }
            });
        }
        //获取当前客户端信息
        else if ("getClientInfo".equalsIgnoreCase(action)) {
            // Client info is serialized with Gson and returned as a JSON string.
            String jsonString = GsonHelper.toJsonString(PushInfo.getClientInfo(context));
            LogHelper.info(TAG, jsonString);
            callback.run("0", "OK", jsonString);
        }
        // 是否开启消息自动通知
        else if ("setAutoNotification".equalsIgnoreCase(action)) {
            // The bean's toString text is returned either way; a JSONException sets its result
            // flag to false and switches to the params-error code.
            ResultBean resultBean = new ResultBean(true, "");
            try {
                PushInfo.setAutoNotification(context, param);
                callback.run("0", "OK", resultBean.toString());
            } catch (JSONException e) {
                resultBean.result = false;
                callback.run(GlobalCode.Push.PUSH_EXCEPTION_PARAMS, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_PARAMS), resultBean.toString());
            }
        }
        //删除一条或多条指定的消息
        else if ("remove".equalsIgnoreCase(action)) {
            // A NumberFormatException is reported as a parameter error. Other exceptions are
            // sorted by message: text containing the localized no-notification string gets
            // PUSH_EXCEPTION_NO_NOTIFICATION, and anything else gets the params code. Failure
            // results are empty strings, not the bean.
            RemoveMsgBean removeMsgBean = new RemoveMsgBean(true);
            try {
                PushInfo.remove(context, param);
                callback.run("0", "OK", removeMsgBean.toString());
            } catch (NumberFormatException e) {
                removeMsgBean.result = false;
                callback.run(GlobalCode.Push.PUSH_EXCEPTION_PARAMS, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_PARAMS), "");
            } catch (Exception e) {
                removeMsgBean.result = false;
                if (e.getMessage().contains(ResourseUtil.getStringById(R.string.push_exception_no_notification))) {
                    callback.run(GlobalCode.Push.PUSH_EXCEPTION_NO_NOTIFICATION, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_NO_NOTIFICATION), "");
                } else {
                    callback.run(GlobalCode.Push.PUSH_EXCEPTION_PARAMS, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_PARAMS), "");
                }
            }

        }
        //返回所有消息
        else if ("getAllMessage".equals(action)) {
            // This action name is compared case-sensitively, unlike the others, so only the exact
            // spelling getAllMessage reaches this branch.
            String allMessage = PushInfo.getAllMessage();
            LogHelper.info(TAG, " getAllMessage result = " + allMessage);
            callback.run("0", "OK", allMessage);
        }
        // 设置用户别名
        else if ("setAlias".equalsIgnoreCase(action)) {
            try {
                Log.e("tag",action);
                LogHelper.info(TAG,"call setAlias with params "+param);
                // Any exception from setAlias is reported as PUSH_EXCEPTION_ALAIS with an empty
                // result.
                PushInfo.setAlias(param);
                callback.run("0", "OK", "");
            } catch (Exception e) {
                e.printStackTrace();
                callback.run(GlobalCode.Push.PUSH_EXCEPTION_ALAIS, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_ALAIS), "");
            }
        } else if ("deleteAlias".equalsIgnoreCase(action)) {
            LogHelper.info(TAG,"call deleteAlias with params "+param);
            // delAlias takes no argument, so param is only logged.
            PushInfo.delAlias();
            callback.run("0", "OK", "");
        }
        else {
            // Unknown actions get the bridge's generic bad-action code and its message.
            callback.run(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION), "");
        }

    }

}
