/*
 * Bridges HTTP calls from the script side to the Volley-based YUHttpVolleyClient singleton. The
 * "request" action parses the JSON param into HttpInputData, rewrites its encryption flag, sets
 * isLivingCustom to "1" and sends it; the client answers through IBridgeCallback, whose methods
 * become callback runs. "doCancel" cancels pending requests by URL. Action names here are matched
 * case-sensitively, and unknown actions reply with code "2".
 */
package fox.core.proxy.system.natives;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mini.proxy.R;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;
import com.torlario.mobile.http.utils.gsonparse.ParseUtil;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.exception.YUParamsException;
import fox.core.proxy.system.INative;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.StringResUtil;
import fox.core.util.StringUtil;

import java.lang.reflect.Type;

/**
 * @ClassName: HttpRequestNative
 * @Description: Http请求
 */
public class HttpRequestNative implements INative {

    @Override
    public void call(String action, String param, final ICallback callback) throws YUParamsException {

        if ("request".equals(action)) {
            LogHelper.info(HttpRequestNative.class, "http with param " + param);
            // TypeToken keeps the generic argument JsonObject so the parser can build
            // HttpInputData<JsonObject> instead of losing the body type to erasure.
            Type type = new TypeToken<HttpInputData<JsonObject>>() {
            }.getType();
            HttpInputData inputData = (HttpInputData) ParseUtil.getParserFactory().
                    getObject(param, type);

            //处理加密操作,如果为2，则设置为不加密
            if (TextUtils.equals("2", inputData.getIsEncrypt())) {
                // A caller value of "2" means send unencrypted and is mapped to "0"; any other
                // value, including a missing one, is set to "1".
                inputData.setIsEncrypt("0");
            } else {
                inputData.setIsEncrypt("1");//1加密0不加密
                // The flag was just set to "1", so this check passes and the header gains
                // isencrypt=1; getHeader() must return a non-null map here.
                if (TextUtils.equals(inputData.getIsEncrypt(), "1")) {
                    inputData.getHeader().put("isencrypt", "1");
                }
            }

            inputData.setIsLivingCustom("1");
            YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                @Override
                public void onSuccess(HttpResultData resultdata) {
                    // The full result is serialized (second argument true), escaped for embedding
                    // in a JSON string, and returned with code "0".
                    String resultjson = GsonHelper.toJsonString(resultdata, true);
                    LogHelper.info(HttpRequestNative.class, " request resultdata " + resultjson);
                    resultjson = StringUtil.stringJsonEscape(resultjson, true);
                    callback.run("0", "OK", resultjson);

                }

                @Override
                public void onError(HttpResultData resultdata) {
                    String result = GsonHelper.toJsonString(resultdata);
                    LogHelper.info(HttpRequestNative.class, "onerror request resultdata " + result);
                    String body = GsonHelper.toJsonString(resultdata);
                    // Errors pass the result's own status code and message through, with the
                    // serialized result, not escaped, as data.
                    callback.run(resultdata.getStatusCode(), resultdata.getMessage(), body);

                }

                @Override
                public void onProgress() {
                    // Progress notifications use the same callback with code "1" and an empty
                    // object, so the script side may receive several runs before the final one.
                    callback.run("1", null, "{}");

                }
            });
        } else if ("doCancel".equals(action)) {
            HttpInputData httpInputData = (HttpInputData) ParseUtil.getParserFactory().getObject(param, HttpInputData.class);
            // A null parse result or an empty URL is rejected with HTTP_PARAM_ERROR before the
            // client is touched.
            if (httpInputData == null || TextUtils.isEmpty(httpInputData.getUrl())) {
                callback.run(GlobalCode.HttpCode.HTTP_PARAM_ERROR, StringResUtil.getResString(R.string.http_param_error), "{}");
                return;
            }
            YUHttpVolleyClient.getInstance().cancelHttpRequest(httpInputData.getUrl());
            callback.run("0", "OK", "{}");
        } else {
            callback.run("2", "unknown action", "{}");
        }
    }
}
