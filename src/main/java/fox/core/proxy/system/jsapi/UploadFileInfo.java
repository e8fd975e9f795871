/*
 * Bridges JSON-string requests to the YUUploader queue and reports each outcome through an
 * ICallback as a code, a message and a data string. Most methods parse the argument with org.json,
 * read an identify, url or state field, call the matching YUUploader method and answer "0" with
 * the uploader's result string as data. UploadException goes through handleUploadException, and
 * JSONException gets the missing-parameter code. Other exceptions get code "2" with their message,
 * except in createUpload, which reports them as a parameter error. createUpload, addFile and
 * addData forward the raw request string to the uploader, not the parsed object. stateChanged is
 * the one method whose callback can run more than once.
 */
package fox.core.proxy.system.jsapi;

import android.text.TextUtils;

import com.mini.proxy.R;
import com.obnozo.upload.OnStateChangeListener;
import com.obnozo.upload.UploadException;
import com.obnozo.upload.YUUploader;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.util.JSONUtil;
import fox.core.util.StringResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileInfo {

    /**
     * 创建上传任务
     * 根据ICallback 处理结果
     *
     * @param uploadMap
     * @param callback
     */
    public static void createUpload(String uploadMap, ICallback callback) {
        try {
            JSONObject object = new JSONObject(uploadMap);
            String url = JSONUtil.getString(object, "url");
            // An absent or empty url stops here with the missing-parameter code, before the scheme
            // is looked at.
            if (TextUtils.isEmpty(url)) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("url"), "");
                return;
            }
            if (!(url.startsWith("http://")
                    || url.startsWith("https://"))) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_PARAM_ERROR, StringResUtil.getResString(R.string.proxy_param_error), "");
                return;
            }
            // The original request text is forwarded, so every field the caller sent reaches the
            // uploader. The uploader's return value becomes the callback data.
            String result = YUUploader.createUpload(uploadMap);
            callback.run("0", "CreateUpload Success", result);
        } catch (JSONException jsonE) {
            // mast param url is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("url"), "");
        } catch (Exception e) {
            // param error not is json
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_PARAM_ERROR, StringResUtil.getResString(R.string.proxy_param_error), "");
        }
    }

    /**
     * 添加需要上传的文件
     *
     * @param uploadFile
     * @param callback
     */
    public static void addFile(String uploadFile, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadFile);
            // getString throws JSONException when identify is absent, and the handler below
            // reports that as a missing identify. The whole request string is handed to the
            // uploader under that identify.
            YUUploader.addFile(jsonObject.getString("identify"), uploadFile);
            callback.run("0", "addFile success", "");
        } catch (UploadException uploadE) {
            // Uploader-specific failures are turned into distinct reply codes by their exception
            // code in handleUploadException.
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            // Any other exception answers code "2" with its message, which can be null.
            callback.run("2", e.getMessage(), "");
        }
    }

    /**
     * 添加需要上传的data
     *
     * @param uploadData
     * @param callback
     */
    public static void addData(String uploadData, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadData);
            String key = JSONUtil.getString(jsonObject, "key");
            String value = JSONUtil.getString(jsonObject, "value");
            // Unlike key and value, identify is read with getString. A missing identify therefore
            // throws and lands in the JSONException handler, while an empty one is stopped by the
            // check below.
            String identify = jsonObject.getString("identify");
            if (TextUtils.isEmpty(key)
                    || TextUtils.isEmpty(value)
                    || TextUtils.isEmpty(identify)) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
                return;
            }
            // The full request string, including key and value, is passed to the uploader for this
            // identify.
            YUUploader.addData(identify, uploadData);
            callback.run("0", "addData success", "");
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }

    }


    /**
     * 开始上传
     *
     * @param uploadTask
     * @param callback
     */
    public static void start(String uploadTask, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            String identify = jsonObject.getString("identify");
            // The uploader's returned string is passed back unchanged as the callback data.
            String result = YUUploader.start(identify);
            callback.run("0", "start success", result);
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }

    }


    /**
     * 开始全部上传
     *
     * @param uploadTask
     * @param callback
     */
    public static void startAll(String uploadTask, ICallback callback) {
        try {
            String result = YUUploader.startAll();
            callback.run("0", "startAll success", result);
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (Exception e) {
            // No JSON is parsed here, so only uploader failures and generic exceptions can be
            // reported.
            callback.run("2", e.getMessage(), "");
        }

    }


    /**
     * 恢复上传
     *
     * @param uploadTask
     * @param callback
     */
    public static void resume(String uploadTask, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            String identify = jsonObject.getString("identify");
            // Same identify lookup and error mapping as start; only the uploader call and the
            // success message differ.
            String result = YUUploader.resume(identify);
            callback.run("0", "resume success", result);
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }

    }


    /**
     * 暂停上传
     *
     * @param uploadTask
     * @param callback
     */
    public static void pause(String uploadTask, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            String identify = jsonObject.getString("identify");
            // Same identify lookup and error mapping as start; only the uploader call and the
            // success message differ.
            String result = YUUploader.pause(identify);
            callback.run("0", "pause success", result);
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }


    /**
     * 清空上传
     *
     * @param uploadTask
     * @param callback
     */
    public static void clear(String uploadTask, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            // getInt accepts a JSON number or a numeric string such as "3". Non-numeric text
            // throws JSONException and gets the missing-parameter reply.
            int state = jsonObject.getInt("state");
            String result = YUUploader.clear(state);
            callback.run("0", "clear success", result);
        } catch (JSONException jsonE) {
            // mast param state is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }


    /**
     * 中止上传
     *
     * @param uploadTask
     * @param callback
     */
    public static void abort(String uploadTask, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            String identify = jsonObject.getString("identify");
            // Same identify lookup and error mapping as start; only the uploader call and the
            // success message differ.
            String result = YUUploader.abort(identify);
            callback.run("0", "abort success", result);
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }

    /**
     * 遍历队列
     *
     * @param uploadTask
     * @param callback
     */
    public static void enumerate(String uploadTask, ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            // state is read as a string, so a JSON number 3 becomes "3" before parseInt. Text such
            // as "abc" throws NumberFormatException and answers code "2", not the
            // missing-parameter code.
            String state = jsonObject.getString("state");
            String result = YUUploader.enumerate(Integer.parseInt(state));
            callback.run("0", "enumerate success", result);
        } catch (JSONException jsonE) {
            // mast param state is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("state"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }

    /**
     * 监听上传状态
     *
     * @param uploadTask
     * @param callback
     */
    public static void stateChanged(final String uploadTask, final ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(uploadTask);
            // The listener outlives this call. Each later state change, success or error of the
            // identified task is pushed through the same callback, so the caller must keep it
            // usable after this method returns.
            String result = YUUploader.stateChanged(jsonObject.getString("identify"), new OnStateChangeListener() {
                // Code "1" marks an intermediate report rather than a final result; the task
                // identify is sent as data.
                @Override
                public void onStateChange(String identify) {
                    // 状态发生改变后调用
                    callback.run("1", "stateChanged", identify);
                }

                @Override
                public void onSuccess(String identify) {
                    // 请求到服务器成功后调用
                    callback.run("0", "onSuccess", identify);
                }

                // Errors carry the uploader's message and the task identify as data, whereas the
                // other error replies in this class send empty data.
                @Override
                public void onError(String errorMsg, String identify) {
                    // 请求到服务器错误后调用
                    callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_EXCEPTION, errorMsg, identify);
                }
            });
            // Registration is acknowledged with code "1", like the listener's intermediate
            // reports, not "0"; the uploader's result is the data.
            callback.run("1", "add stateChanged success", result);
        } catch (UploadException uploadE) {
            handleUploadException(callback, uploadE);
        } catch (JSONException jsonE) {
            // mast param identify is empty
            callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }

    }

    /**
     * Looks the message text up through Platform's resources on every call.
     */
    private static String emptyParamTip(String key) {
        return Platform.getInstance().getResources().getString(R.string.proxy_param_empty);
    }


    /**
     * Maps UploadException codes to reply codes. Code 1 gives need-add-file, with the upload id
     * formatted into the message; -1 gives not-exist; 4 and 5 both give add-file-running. Codes 6,
     * 7 and 8 give their key or path errors, and any other code gives the general exception code
     * with the exception's own message. Nothing is sent when the callback or the exception is
     * null.
     */
    private static void handleUploadException(ICallback callback, UploadException uploadE) {
        //根据不同错误回传
        if (callback != null
                && uploadE != null) {
            if (uploadE.getExceptionCode() == 1) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_NEED_ADDFILE,
                        Platform.getInstance().getResources().getString(R.string.proxy_uploadfile_task_disablestart, uploadE.getUploadId()), "");
            } else if (uploadE.getExceptionCode() == -1) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_NOEXIST, Platform.getInstance().getResources().getString(R.string.proxy_uploadfile_task_notexist), "");
            } else if (uploadE.getExceptionCode() == 4 || uploadE.getExceptionCode() == 5) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_ADDFILE_RUNNING, Platform.getInstance().getResources().getString(R.string.proxy_uploadfile_task_running), "");
            } else if (uploadE.getExceptionCode() == 6) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_ADDDATA_KEY_EXIST, Platform.getInstance().getResources().getString(R.string.proxy_uploadfile_task_key_exist), "");
            } else if (uploadE.getExceptionCode() == 7) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_ADDFILE_KEY_EXIST, Platform.getInstance().getResources().getString(R.string.proxy_uploadfile_task_optionskey_exist), "");
            } else if (uploadE.getExceptionCode() == 8) {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_ADDFILE_PATH_ERROR, Platform.getInstance().getResources().getString(R.string.proxy_uploadfile_task_path_error), "");
            } else {
                callback.run(GlobalCode.UploadFileErrorCode.UPLOAD_FILE_EXCEPTION, uploadE.getMessage(), "");
            }
        }
    }
}
