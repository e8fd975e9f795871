/*
 * Bridges two upload-service calls to AliyunUploader and reports each outcome through
 * ICallback.run(code, message, data), using "0" for success and "2" for generic failures.
 * initService configures the uploader from JSON credentials, and uploadImg passes its raw JSON to
 * the uploader. Each method catches every exception and turns it into a callback instead of
 * throwing.
 */
package fox.core.proxy.system.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.core.aliyun.AliyunUploader;
import com.core.aliyun.bean.ResultBean;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUExceptionCode;
import fox.core.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AliyunInfo {

    /**
     * 初始化oss参数
     * @param jsonparam
     * @param callback
     */
    public static void initService(final String jsonparam, final ICallback callback) {
        try {
            Context context = Platform.getInstance().getApplicationBaseContext();
            // Malformed JSON throws JSONException, which falls through to the generic catch and
            // yields code "2".
            JSONObject jsonObject = new JSONObject(jsonparam);
            String endPoint = JSONUtil.getString(jsonObject,"endpoint");
            // The JSON key accessId fills accessKey, and the key accessKey fills secretKey.
            String accessKey = JSONUtil.getString(jsonObject,"accessId");
            String secretKey = JSONUtil.getString(jsonObject,"accessKey");
            // If any of the three values is empty, the method stops before initialization and
            // reports the parameter-null code.
            if(TextUtils.isEmpty(endPoint)
                    ||TextUtils.isEmpty(accessKey)
                    ||TextUtils.isEmpty(secretKey)){
                callback.run(YUExceptionCode.YU_ALIYUN_PARAM_NULL.getErrorCode(),YUExceptionCode.YU_ALIYUN_PARAM_NULL.getMessage(),"");
            }else{
                AliyunUploader.initOOS(context,endPoint,accessKey,secretKey);
                callback.run("0","aliyun initService success","");
            }
        } catch (YUException e) {
            callback.run(e.getErrorCode(),e.getMessage(),"");
        } catch (Exception e) {
            callback.run("2",e.getMessage(),"");
        }
    }

    /**
     * 图片上传阿里云
     * @param jsonparam
     * @param callback
     */
    public static void uploadImg(String jsonparam, ICallback callback){
        try {
            ResultBean mResultBean = AliyunUploader.uploadImg(jsonparam);
            // Only status 200 counts as success; for example, 403 yields code "2" with 403
            // appended to the message.
            if(mResultBean.getStatusCode() == 200){
                JSONObject jsonObject = new JSONObject();
                // Success data is a JSON object whose objKey holds the uploaded object's path.
                jsonObject.put("objKey",mResultBean.getObjPath());
                callback.run("0","图片上传成功",jsonObject);
            }else{
                callback.run("2","阿里云影像服务返回异常,错误码："+mResultBean.getStatusCode(),"");
            }
        } catch (YUException e) {
            callback.run(e.getErrorCode(),e.getMessage(),"");
        } catch (JSONException e) {
            callback.run(YUExceptionCode.YU_ALIYUN_PARAM_JSON_FORMAT.getErrorCode(),YUExceptionCode.YU_ALIYUN_PARAM_JSON_FORMAT.getMessage(),"");
        } catch (Exception e) {
            callback.run("2",e.getMessage(),"");
        }
    }
}
