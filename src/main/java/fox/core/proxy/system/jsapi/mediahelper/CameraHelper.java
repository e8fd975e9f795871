/*
 * Validates camera options, launches the routed camera screen for a result, and shapes the
 * captured file paths into JSON, with an optional size-based compression step. openCamera builds
 * an explicit Intent from CameraParam fields and starts it on the UI thread through ActivityResult
 * with MediaConstant.REQUEST_CODE; the ResultCallBack receives the outcome. checkParam relies on
 * ParameterCheckUtils.checkFilename, so validating can create files or folders on disk.
 */
package fox.core.proxy.system.jsapi.mediahelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import fox.core.Platform;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;
import fox.core.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 相机相关操作
 */

public class CameraHelper {
    /**
     * Back camera; CameraParam falls back to this when index is empty.
     */
    public static final String DEFAULT_INDEX = "1";

    public static boolean checkParam(CameraParam param) {
        //filename 文件名，需能创建对应的文件或目录
        if (!ParameterCheckUtils.checkFilename(param.filename)) {
            return false;
        }
        //picformat 是图片的格式选填
        if (!TextUtils.isEmpty(param.format)
                && !CameraParam.PICFORMATS.contains(param.format.toUpperCase())) {
            return false;
        }

        //index 1：后置摄像头；2：前置摄像头
        if (!"1".equals(param.index) && !"2".equals(param.index)) {
            return false;
        }
        //sizeType 是图片的尺寸的格式 选填
        if (!TextUtils.isEmpty(param.sizeType)
                && !CameraParam.SUPPORT_SIZE_TYPE.contains(param.sizeType)) {
            return false;
        }
        return true;
    }

    public static boolean checkIndex(String index) {
        return "1".equals(index) || "2".equals(index);
    }

    /**
     * 打开拍照或录像界面
     *
     * @param cameraParam
     * @param callback
     */
    public static void openCamera(final CameraParam cameraParam, final ResultCallBack callback) {
        final Activity activity = Platform.getInstance().getTopRecordActivity();
        // With no usable activity the call returns silently and the callback is never run.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Intent creation and launch are posted to the UI thread, so openCamera can be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = createCameraIntent(activity, cameraParam);
                ActivityResult.with(activity).setOnResultCallBack(callback)
                        .startActivityForResult(intent, MediaConstant.REQUEST_CODE);
            }
        });
    }

    private static Intent createCameraIntent(Context context, CameraParam param) {
        Postcard postcard = ARouter.getInstance().build("/plugin_system/CameraActivity");
        // completion resolves the route path to its registered class, so a plain explicit Intent
        // can be built instead of using ARouter navigation.
        LogisticsCenter.completion(postcard);
        Class dest = postcard.getDestination();
        Intent intent = new Intent(context, dest);
        intent.putExtra("mode", param.mode);
        // front is true only for index "2"; any other value, including null, selects the back
        // camera.
        intent.putExtra("front", CameraParam.CAMERA_FRONT.equals(param.index));
        intent.putExtra("quality", param.quality);
        intent.putExtra("scale", param.scale);
        intent.putExtra("maxWidth", param.maxWidth);
        intent.putExtra("maxHeight", param.maxHeight);
        intent.putExtra("minWidth", param.minWidth);
        intent.putExtra("minHeight", param.minHeight);
        intent.putExtra("path", param.filename);
        intent.putExtra("optimize", param.optimize);

        // A null format, or one not listed even after upper-casing, is replaced by JPG and written
        // back into param. The caller's object therefore changes too.
        if (param.format == null || !CameraParam.PICFORMATS.contains(param.format.toUpperCase())) {
            param.format = CameraParam.PICFORMATS.get(0);
        }
        intent.putExtra("format", param.format);
        intent.putExtra("videoMaximumDuration", param.videoMaximumDuration);
        return intent;
    }

    /**
     * 摄像头拍摄后jsonObject结果
     * 将capturedFiles集合转换为jsonArray
     * 将存在一个文件路径的字段转换为capturedFile字段
     *
     * @param capturedFileList
     * @param sizeType
     * @return
     */
    public static JSONObject convertResultToJsonObject(ArrayList<String> capturedFileList, String sizeType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null or empty input yields an empty JSONObject with no capturedFile key.
            if (capturedFileList != null && !capturedFileList.isEmpty()) {
                //返回多个拍摄图片
                if (capturedFileList.size() > 1) {
                    //定义jsonArray
                    JSONArray array = new JSONArray();
                    // 文件路径，每一个文件生成一个jsonObject
                    for (String capturedFile : capturedFileList) {
                        // With more than one path, capturedFile becomes an array of per-file
                        // objects; with exactly one it is a single object. Readers must handle
                        // both shapes.
                        JSONObject fileJson = PickHelper.getPickFileResultJson(capturedFile, sizeType);
                        //生成的每一个jsonObject放入jsonArray中
                        array.put(fileJson);
                    }
                    // 最后生成capturedFile对应jsonArray
                    jsonObject.put("capturedFile", array);
                } else {
                    // 返回单个文件
                    JSONObject fileResultJson = PickHelper.getPickFileResultJson(capturedFileList.get(0), sizeType);
                    jsonObject.put("capturedFile", fileResultJson);
                }
            }
        } catch (JSONException e) {
            // A put failure is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 图片压缩功能
     * @param filePath
     * @param maxSize  单位：KB，-1 表示不压缩
     * @param format 压缩格式
     */
    public static void compressImage(String filePath, int maxSize, String format) {
        // -1 disables compression entirely.
        if(maxSize == -1) {
            return;
        }
        try {
            File file = new File(filePath);
            long fileSize = file.length();
            // Example: a 600000-byte file is about 585.9 KB, so with maxSize 512 it is
            // recompressed. A missing file has length 0 and is left alone.
            double fileSizeInKB = (double) fileSize / 1024;
            if (fileSizeInKB > maxSize) {
                BitmapUtil.compressImage(filePath, BitmapUtil.getCompressFormat(format), maxSize);
            }
        }catch (Exception e) {
            // Compression errors are logged and not reported to the caller.
            e.printStackTrace();
        }
    }
}
