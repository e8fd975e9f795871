/*
 * Handles the single "jumpMadCore" action by passing the param to MadcoreInfo with the application
 * context. It replies with the bridge success code when that returns true, and with
 * MADCORE_PARAM_EXCEPTION plus the localized params error message when it returns false. Any other
 * action gets the bridge exception-action code.
 */
package fox.core.proxy.system.natives;

import android.content.Context;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.R;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.MadcoreInfo;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

/**
 * @className: fox.core.proxy.system.natives.MadcoreNative
 * @description: 统一适配器操作
 */
public class MadcoreNative implements INative {

    /**
     * Class object used as the LogHelper tag.
     */
    private final Class TAG = MadcoreNative.class;

    @Override
    public void call(String action, String param, ICallback callback) {
        Context context = Platform.getInstance().getContext();
        if ("jumpMadCore".equalsIgnoreCase(action)) {
            LogHelper.info(TAG, " jumpMadCore with param " + param);
            if (MadcoreInfo.jumpMadCore(context, param)) {
                callback.run(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS), "");
            } else {
                callback.run(GlobalCode.Madcore.MADCORE_PARAM_EXCEPTION, ResourseUtil.getStringById(R.string.err_params), "");
            }
        } else {
            callback.run(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION), "");
        }
    }
}
