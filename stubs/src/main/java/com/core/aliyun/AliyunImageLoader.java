/* Stand-in for the cloud image library's loader API (not served): the same bucket stand-in as AliyunUploader, answering through the app's callback. */
package com.core.aliyun;

import android.content.Context;

import com.core.aliyun.bean.ResultBean;

import fox.core.ICallback;
import fox.core.exception.YUException;
import fox.core.exception.YUExceptionCode;

import org.json.JSONObject;

public class AliyunImageLoader {

    private static Context context() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    /**
     * @param json {"endpoint", "accessId", "accessKey"}
     */
    public static void initService(String json, ICallback callback) {
        try {
            JSONObject params = new JSONObject(json);
            String endPoint = params.optString("endpoint");
            if (endPoint.isEmpty() || params.optString("accessId").isEmpty() || params.optString("accessKey").isEmpty()) {
                callback.run(YUExceptionCode.YU_ALIYUN_PARAM_NULL.getErrorCode(), YUExceptionCode.YU_ALIYUN_PARAM_NULL.getMessage(), "");
                return;
            }
            AliyunUploader.initOOS(context(), endPoint, params.optString("accessId"), params.optString("accessKey"));
            callback.run("0", "ossaliyun initService success", "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }

    public static void uploadImg(String json, ICallback callback) {
        try {
            ResultBean result = AliyunUploader.uploadImg(json);
            JSONObject data = new JSONObject();
            data.put("objKey", result.getObjPath());
            callback.run("0", "OK", data);
        } catch (YUException e) {
            callback.run(e.getErrorCode(), e.getMessage(), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }
}
