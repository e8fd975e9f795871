/*
 * Turns UI requests into native dialogs on the top recorded activity: an action sheet, a waiting
 * dialog kept in the DialogUtil singleton, and a toast. showWaiting and closeWaiting act as a pair
 * on that shared DialogUtil instance. The action sheet and waiting actions hand the callback to
 * the helper instead of answering here, whereas toast is answered here once it is shown. Malformed
 * parameters and any other exception are reported as UI_PARAM_EXCEPTION_ERROR_PARAMS.
 */
package fox.core.proxy.system.natives;

import android.app.Activity;

import com.velraria.nativeui.util.DialogUtil;
import com.velraria.nativeui.util.NativeUiUtil;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UINative implements INative {

    @Override
    public void call(String action, String param, ICallback callback) {
        Activity activity = Platform.getInstance().getTopRecordActivity();

        try {
            if ("actionSheet".equalsIgnoreCase(action)) {
                try {
                    JSONObject jsonObj = JsonHelper.parser(param);
                    // title and cancel fall back to null when they are absent. A missing buttons
                    // array makes getJSONArray throw, which is reported as a parameter error.
                    String title = JsonHelper.getValue(jsonObj, "title", null);
                    String cancel = JsonHelper.getValue(jsonObj, "cancel", null);
                    JSONArray buttons = jsonObj.getJSONArray("buttons");
                    int count = buttons.length();
                    // Between two and eight buttons are accepted. For example, one or nine labels
                    // are rejected before any dialog is shown.
                    if (count < 2 || count > 8) {
                        callback.run(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.UI.getMsgByCode(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS), "");
                        return;
                    }
                    String[] buts = new String[count];
                    for (int i = 0; i < count; i++) {
                        buts[i] = buttons.getString(i);
                    }
                    NativeUiUtil.showActionSheet(activity, title, buts, cancel, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.run(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.UI.getMsgByCode(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS), "");
                    return;
                }
            } else if ("showWaiting".equalsIgnoreCase(action)) {
                DialogUtil.getInstance().show(activity, param, callback);
            } else if ("closeWaiting".equalsIgnoreCase(action)) {
                DialogUtil.getInstance().dismiss(callback);
            } else if ("toast".equalsIgnoreCase(action)) {
                try {
                    JSONObject jsonObj = JsonHelper.parser(param);
                    String message = JsonHelper.getValue(jsonObj, "message", null);
                    // styles is read as a string and parsed a second time, so it is expected to
                    // hold a nested JSON object.
                    JSONObject styles = JsonHelper.parser(JsonHelper.getValue(jsonObj, "styles", null));
                    NativeUiUtil.showToast(activity, message, styles);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.run(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.UI.getMsgByCode(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS), "");
                    return;
                }
                // Success is sent only after showToast has returned without throwing.
                callback.run("0", "", "");
            } else {
                callback.run("2", "unknown action", "");
            }

        } catch (Exception e) {
            callback.run(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.UI.getMsgByCode(GlobalCode.UI.UI_PARAM_EXCEPTION_ERROR_PARAMS), "");
        }
    }
}
