/*
 * Bridges two share actions to ShareInfo: listing the available share services and sending a
 * share. Listing answers at once, returning SHARE_OK with the JSON string, or a params error when
 * ShareInfo returns null. Sending is asynchronous through a ShareActionListener whose completion,
 * cancel and error callbacks each map to a GlobalCode result. Errors are classified by searching
 * the throwable's toString text for exception names or localized resource strings, in a fixed
 * order where the first match wins.
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.ShareInfo;
import fox.core.share.R;
import fox.core.share.mobshare.ShareActionListener;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

import java.util.HashMap;

public class ShareNative implements INative {
    private final Class TAG = ShareNative.class;

    @Override
    public void call(final String action, String param, final ICallback callback) {
        Platform.getInstance().getContext();
        //获取服务列表
        if ("getShareServices".equalsIgnoreCase(action)) {
            // param is forwarded as-is, and a null return is treated as bad parameters.
            String jsonString = ShareInfo.getShareServices(param);
            if (null != jsonString) {
                LogHelper.info(TAG, "getServices with value " + jsonString.toString());
                callback.run(GlobalCode.Share.SHARE_OK, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_OK), jsonString);
            } else {
                callback.run(GlobalCode.Share.SHARE_EXCEPTION_PARAMS, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_PARAMS), "");
            }
            //通过mobshare 第三方分享
        } else if ("sendWithSystem".equalsIgnoreCase(action)) {
            LogHelper.info(TAG, "sendWithSystem with params " + param);
            ShareInfo.sendWithSystem(param, new ShareActionListener() {
                @Override
                public void onComplete(String message, String code, HashMap<String, Object> objectHashMap) {
                    LogHelper.info(TAG, "share on " + message + " success ");
                    callback.run(GlobalCode.Share.SHARE_OK, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_OK), "");

                }

                @Override
                public void onError(String message, String code, Throwable throwable) {
                    // Classification relies on text, so order matters: a throwable whose text
                    // contains both "Permission denied" and "FileNotFoundException" is reported as
                    // a permission denial.
                    if (throwable.toString().contains("Permission denied")) {
                        callback.run(GlobalCode.Share.SHARE_EXCEPTION_PERMISSION_DENIED, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_PERMISSION_DENIED), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + " errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_PERMISSION_DENIED));
                    } else if (throwable.toString().contains("FileNotFoundException")) {
                        callback.run(GlobalCode.Share.SHARE_NOT_FOUND_FILE, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_NOT_FOUND_FILE), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + " errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_NOT_FOUND_FILE));
                    } else if (throwable.toString().contains("WechatClientNotExistException")) {
                        callback.run(GlobalCode.Share.SHARE_NO_WECHAT_CLIENT, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_NO_WECHAT_CLIENT), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + " errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_NO_WECHAT_CLIENT));
                    } else if (throwable.toString().contains(ResourseUtil.getStringById(R.string.exception_empty_params))) {
                        callback.run(GlobalCode.Share.SHARE_EXCEPTION_EMPTY_PARAMS, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_EMPTY_PARAMS), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + "  errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_EMPTY_PARAMS));
                    } else if (throwable.toString().contains("ParamsException") || throwable.toString().contains(ResourseUtil.getStringById(com.mini.proxy.R.string.error_check_args))) {
                        callback.run(GlobalCode.Share.SHARE_EXCEPTION_PARAMS, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_PARAMS), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + "  errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_PARAMS));
                    } else if (throwable.toString().contains("notSupportPlatformException")) {
                        // The callback receives the params code; only the log line carries the
                        // not-supported-platform message.
                        callback.run(GlobalCode.Share.SHARE_EXCEPTION_PARAMS, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_PARAMS), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + "  errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_EXCEPTION_NOT_SUPPORT_PLATFORM));
                    }else if (throwable.toString().contains("DingdingClientNotExistException")) {
                        callback.run(GlobalCode.Share.SHARE_NO_DINGDING_CLIENT, GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_NO_DINGDING_CLIENT), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + "  errormsg " + GlobalCode.Share.getMsgByCode(GlobalCode.Share.SHARE_NO_DINGDING_CLIENT));
                    }else if (throwable.toString().contains(ResourseUtil.getStringById(com.mini.proxy.R.string.proxy_not_support))) {

                        // For the localized not-supported text and for any unmatched error, the
                        // listener's own code and the raw throwable text are passed through; only
                        // this branch of the two also logs.
                        callback.run(code, throwable.toString(), "");
                        LogHelper.info(TAG, "share on " + message + "code =" + code + "  errormsg " + throwable.toString());
                    }else {
                        callback.run(code, throwable.toString(), "");
                    }
                }

                @Override
                public void onCancel(String message, String code) {
                    LogHelper.info(TAG, "share on " + message + " cancle ");
                    // Cancellation reports the bridge's general cancel code, not a share-specific
                    // one.
                    callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                }
            });

        } else {
            // Unknown actions get the bridge's generic bad-action code and its message.
            callback.run(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION), "");
        }

    }

}
