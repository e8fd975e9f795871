/*
 * Starts customer service for the JavaScript side. "manualService" is handed to CustomerInfo with
 * the raw param, and "onlineService" opens WebCustomActivity on a URL taken from the param JSON.
 * An empty or null param is rejected before any action is examined, and exceptions are reported
 * with code "2".
 */
package fox.core.proxy.system.natives;

import android.content.Intent;
import android.text.TextUtils;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.exception.YUExceptionCode;
import fox.core.proxy.system.jsapi.CustomerInfo;
import fox.core.proxy.webfileupload.WebCustomActivity;
import fox.core.util.JsonHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerNative {

    private static Logger logger = LoggerFactory.getLogger(CustomerNative.class);

    private static final String MANUALSERVICE = "manualService";
    private static final String ONLINESERVICE = "onlineService";

    public void call(String action, final String param, final ICallback callback) {
        // The check applies to every action, including unknown ones, which otherwise get no
        // callback at all.
        if (TextUtils.isEmpty(param)) {
            callback.run(YUExceptionCode.YU_ALIYUN_PARAM_NULL.getErrorCode(), YUExceptionCode.YU_ALIYUN_PARAM_NULL.getMessage(), "");
            return;
        }
        try {
            if ((MANUALSERVICE).equalsIgnoreCase(action)) {
                // CustomerInfo receives the callback and is responsible for reporting the outcome
                // of manualService.
                CustomerInfo.startService(param, callback);
            } else if ((ONLINESERVICE).equalsIgnoreCase(action)) {
                // param must be a JSON object with a "url" string. If the key is missing,
                // getString throws and the error path reports code "2".
                String webUrl = JsonHelper.parser(param).getString("url");
                Intent intent = new Intent(Platform.getInstance().getContext(),WebCustomActivity.class);
                // The URL is passed to WebCustomActivity under the extra key "tmpUrl".
                intent.putExtra("tmpUrl",webUrl);
                // The activity is started from the Context returned by Platform. A successful
                // onlineService never invokes the callback.
                Platform.getInstance().getContext().startActivity(intent);
            }
        } catch (Exception e) {
            String errMsg = e.getMessage();
            logger.error(errMsg, e);
            callback.run("2", errMsg, "");
        }
    }
}
