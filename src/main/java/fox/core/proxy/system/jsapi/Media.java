/*
 * Exposes media operations to a script bridge: photo and video capture, gallery picking, image
 * preview, saving an image from a path or a data URI to DCIM, getting a camera handle, cropping,
 * base64 encoding and certificate-camera OCR. Each entry point parses a JSON string, validates it,
 * then asks PermissionHelper for runtime permissions and does the real work only in the granted
 * callback. The work is usually a helper that reports back through a ResultCallBack, whose
 * Activity result code is turned into a code, message and payload on the ICallback. The instance
 * mutex is shared by captureImage and startVideoCapture, and both release it on every result or
 * error path. The two save flows decode the image with Glide into a Bitmap target on the UI
 * thread, write it under DCIM and broadcast a media-scan intent.
 */
package fox.core.proxy.system.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.resultfragment.ResultCallBack;
import fox.core.proxy.system.jsapi.mediahelper.CameraHelper;
import fox.core.proxy.system.jsapi.mediahelper.CameraParam;
import fox.core.proxy.system.jsapi.mediahelper.CropImageHelper;
import fox.core.proxy.system.jsapi.mediahelper.PickHelper;
import fox.core.proxy.system.jsapi.mediahelper.PreviewImageHelper;
import fox.core.proxy.system.jsapi.mediahelper.VideoHelper;
import fox.core.resource.utils.FileOperate;
import fox.core.threadpool.YuExecutors;
import fox.core.util.BitmapUtil;
import fox.core.util.JsonHelper;
import fox.core.util.Mutex;
import fox.core.util.ResourseUtil;
import fox.core.util.StringResUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import notchtools.geek.com.notchtools.helper.DeviceBrandTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import win.smartown.android.library.certificateCamera.CameraActivity;

/**
 * 媒体对象
 *
 */
public class Media {

    /**
     * Compared against pickType in pick; only this exact value turns multi-select off, so the
     * default "multiple" and any other string select many.
     */
    private static final String SINGLE_CHOICE = "1";

    private static final String TAG = "Media";

    private Logger logger = LoggerFactory.getLogger(Media.class);

    /**
     * One lock per Media instance, shared by photo and video capture, so a photo session in
     * progress also blocks a video start on the same instance.
     */
    private Mutex mutex = new Mutex();

    /**
     * 拍照时加锁，避免重复调起相机
     */
    public void captureImage(String jsonArrayParams, final ICallback callback) throws JSONException {
        // Invalid JSON throws JSONException out to the caller, so no code is sent through the
        // callback in that case.
        JSONObject param = JsonHelper.parser(jsonArrayParams);
        // The second argument is 1 here and 2 in startVideoCapture; each flow validates with its
        // own helper's checkParam.
        final CameraParam cameraParam = new CameraParam(param, 1);
        // Validation runs before the permission prompt, so bad input fails with code 53002 and the
        // user is never asked for the camera.
        if (!CameraHelper.checkParam(cameraParam)) {
            callback.run("53002", StringResUtil.getResString(R.string.proxy_param_error), "");
            return;
        }
        PermissionCallback cb = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permission) {
                // The lock is taken only after permission is granted; when obtain fails the
                // request returns after a debug log and this callback is not run.
                if (!mutex.obtain()) {
                    logger.debug(StringResUtil.getResString(R.string.proxy_camera_repeat_call));
                    return;
                } else {
                    logger.debug(StringResUtil.getResString(R.string.proxy_camera_start_call));
                }
                CameraHelper.openCamera(cameraParam, new ResultCallBack() {
                    @Override
                    public void onActivityResult(String className, int requestCode, int resultCode, Intent data) {
                        // Released before inspecting the result, so cancel, success and any
                        // unexpected result code all free the lock; onError releases it too.
                        mutex.release();
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                        } else if (resultCode == Activity.RESULT_OK) {
                            // The camera activity returns a list of image file paths under the
                            // "deviceResult" extra.
                            ArrayList<String> deviceResult = data.getStringArrayListExtra("deviceResult");
                            if (deviceResult != null && deviceResult.size() > 0) {
                                // Each path goes through compressImage with the requested maxSize
                                // and format before the same path list is turned into the JSON
                                // payload.
                                for (int index = 0; index < deviceResult.size(); index++) {
                                    CameraHelper.compressImage(deviceResult.get(index), cameraParam.getMaxSize(), cameraParam.getFormat());
                                }
                                // The result JSON is built from the same paths that were just
                                // compressed, with the requested sizeType.
                                callback.run("0", StringResUtil.getResString(R.string.status_success), CameraHelper.convertResultToJsonObject(deviceResult, cameraParam.getSizeType()));
                            } else {
                                // 没有拍摄图片
                                callback.run("0", StringResUtil.getResString(R.string.status_success), "");
                            }
                        } else {
                            // Reached for any result code other than cancel or OK.
                            callback.run("53001", StringResUtil.getResString(R.string.proxy_camera_capture_fail), "");
                        }
                    }

                    @Override
                    public void onError(String className, String msg) {
                        mutex.release();
                        // Errors from the helper are forwarded with code "2" and the helper's own
                        // message.
                        callback.run("2", msg, "");
                    }
                });
            }

            @Override
            public void onPermissionDeclined(String[] permission) {
                // The lock is never taken on this path, so nothing needs releasing.
                callback.run("52001", StringResUtil.getResString(R.string.proxy_camera_no_permission), "");
            }
        };
        //验证是否有照相权限
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, StringResUtil.getResString(R.string.camera), cb);
    }

    /**
     * Same flow as captureImage, but it needs both audio and camera permission and gets back one
     * video path string rather than a list, with no compression step.
     */
    public void startVideoCapture(String jsonArrayParams, final ICallback callback) throws JSONException {
        JSONObject param = JsonHelper.parser(jsonArrayParams);
        final CameraParam cameraParam = new CameraParam(param, 2);
        if (!VideoHelper.checkParam(cameraParam)) {
            callback.run("53002", StringResUtil.getResString(R.string.proxy_param_error), "");
            return;
        }
        PermissionCallback cb = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permission) {
                // Shares the lock with captureImage, so a video request while the photo camera is
                // open is dropped the same way.
                if (!mutex.obtain()) {
                    logger.debug(StringResUtil.getResString(R.string.proxy_camera_repeat_call));
                    return;
                } else {
                    logger.debug(StringResUtil.getResString(R.string.proxy_camera_start_call));
                }
                VideoHelper.openVideo(cameraParam, new ResultCallBack() {
                    @Override
                    public void onActivityResult(String className, int requestCode, int resultCode, Intent data) {
                        mutex.release();
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                        } else if (resultCode == Activity.RESULT_OK) {
                            // A single path under "deviceResult"; null or empty is reported as
                            // success with an empty payload.
                            String deviceResult = data.getStringExtra("deviceResult");
                            if (!TextUtils.isEmpty(deviceResult)) {
                                callback.run("0", StringResUtil.getResString(R.string.status_success), VideoHelper.convertResultToJsonObject(deviceResult));
                            } else {
                                // 没有拍摄视频
                                callback.run("0", StringResUtil.getResString(R.string.status_success), "");
                            }
                        } else {
                            callback.run("53001", StringResUtil.getResString(R.string.proxy_camera_capture_fail), "");
                        }
                    }

                    @Override
                    public void onError(String className, String msg) {
                        mutex.release();
                        callback.run("2", msg, "");
                    }
                });
            }

            @Override
            public void onPermissionDeclined(String[] permission) {
                callback.run("52001", StringResUtil.getResString(R.string.proxy_camera_no_permission), "");
            }
        };
        //验证是否有录音和照相权限
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new String[]{StringResUtil.getResString(R.string.record_audio), StringResUtil.getResString(R.string.camera)}, cb);
    }

    /**
     * 弹出图片选择器
     */
    public void pick(String params, final ICallback callback) throws JSONException {
        JSONObject param = JsonHelper.parser(params);
        // Example: pickType "1" gives multiSelect false; missing, "multiple" or "2" give true.
        boolean multiSelect = !SINGLE_CHOICE.equals(JsonHelper.getValue(param, "pickType", "multiple"));
        // getJSONObject throws JSONException when "options" is missing or not an object, so
        // options is required even though every field inside it has a default.
        JSONObject options = param.getJSONObject("options");
        // Both a missing key and an empty string fall back to "9".
        String maximumStr = JsonHelper.getValue(options, "maximum", "9");
        if (TextUtils.isEmpty(maximumStr)) {
            maximumStr = "9";
        }
        // A non-numeric maximum such as "abc" leaves -1, and checkParam decides whether that is
        // accepted.
        int maximum = -1;
        try {
            maximum = Integer.valueOf(maximumStr);
        } catch (NumberFormatException e) {
        }
        String filter = JsonHelper.getValue(options, "filter", "image");
        if (TextUtils.isEmpty(filter)) {
            filter = "image";
        }
        // Destination for the copied images; a leading underscore marks an app-relative path that
        // is resolved to an absolute one here before validation.
        String filename = JsonHelper.getValue(options, "filename", "_doc/gallery/");
        if (TextUtils.isEmpty(filename)) {
            filename = "_doc/gallery/";
        }
        if (filename.startsWith("_")) {
            filename = FileOperate.convert2AbsFullPath(filename);
        }
        String sizeType = JsonHelper.getValue(options, "sizeType", PickHelper.DEFAULT_SIZE_TYPE);
        if (TextUtils.isEmpty(sizeType)) {
            sizeType = PickHelper.DEFAULT_SIZE_TYPE;
        }
        if (!PickHelper.checkParam(maximum, filter, filename, sizeType)) {
            callback.run("65004", StringResUtil.getResString(R.string.proxy_param_error), "");
            return;
        }
        // Anonymous classes can only capture effectively final locals, and filename, sizeType,
        // filter and maximum were reassigned above, hence these copies.
        final String finalFilename = filename;
        final String finalSizeType = sizeType;
        try {
            final String finalFilter = filter;
            final int finalMaximum = maximum;
            PermissionCallback cb = new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    try {
                        // multiSelect is captured directly because it is assigned once and never
                        // changed.
                        PickHelper.picSelect(multiSelect, finalMaximum, finalFilter, new ResultCallBack() {
                            @Override
                            public void onActivityResult(String className, int requestCode, int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_CANCELED) {
                                    callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                                } else if (resultCode == Activity.RESULT_OK) {
                                    // The picker returns the chosen source paths under
                                    // "select_result".
                                    final ArrayList<String> resultStringArray = data.getStringArrayListExtra("select_result");
                                    if (resultStringArray != null && resultStringArray.size() > 0) {
                                        //复制图片
                                        YuExecutors.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The chosen files are copied into the destination
                                                // directory, and the JSON payload describes the
                                                // copies, not the original picks.
                                                ArrayList<String> imageInWorkspace = PickHelper.copyToSandboxDir(FileOperate.convert2AbsFullPath(finalFilename), resultStringArray);
                                                callback.run("0", StringResUtil.getResString(R.string.status_success), PickHelper.convertPicSelectorResultToJsonObject(imageInWorkspace, finalSizeType));
                                            }
                                        }, "pick");
                                    } else {
                                        // An OK result with no selection is reported as a cancel,
                                        // unlike captureImage, which reports success with an empty
                                        // payload.
                                        callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                                    }
                                }
                            }

                            @Override
                            public void onError(String className, String msg) {
                                callback.run("2", msg, "");
                            }
                        });
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        callback.run("2", e.getMessage(), "");
                    }
                }

                @Override
                public void onPermissionDeclined(String[] permission) {
                    callback.run("52002", StringResUtil.getResString(R.string.proxy_camera_pick_unauthorized), "");
                }

            };
            // 验证是否有读写权限
            PermissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StringResUtil.getResString(R.string.storage), cb);
        } catch (Exception e) {
            // Catches failures while building the callback or requesting permission, outside the
            // granted path.
            String message = e.getMessage();
            logger.error(message, e);
            callback.run("2", message, "");
        }
    }


    public void previewImage(String params, final ICallback callback) throws JSONException {
        JSONObject json = JsonHelper.parser(params);
        // current is 1-based: a missing key gives "0" and an empty value gives "1", and checkParam
        // receives that raw value while the helper later gets current - 1.
        String currentStr = JsonHelper.getValue(json, "current", "0");
        if (TextUtils.isEmpty(currentStr)) {
            currentStr = "1";
        }
        int current = -1;
        try {
            // A non-numeric current is logged and stays -1 for checkParam to judge.
            current = Integer.parseInt(currentStr);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        JSONArray urls = null;
        try {
            // A missing or non-array "urls" is only logged; urls stays null and the method ends
            // with code 65003.
            urls = json.getJSONArray("urls");
        } catch (JSONException e) {
            logger.error(e.getMessage(), e);
        }
        if (urls != null && urls.length() >= 1) {
            final ArrayList<String> images = new ArrayList<>();
            if (urls != null && urls.length() > 0) {
                for (int i = 0; i < urls.length(); i++) {
                    // Each entry is cast to String, so a number or object in the array throws
                    // ClassCastException out of this method.
                    String image = (String) urls.get(i);
                    // Underscore-prefixed entries are app-relative and resolved to absolute paths;
                    // other entries are kept as given.
                    if (image != null && image.startsWith("_")) {
                        // 图片路径转绝对路径
                        image = FileOperate.convert2AbsFullPath(image);
                    }
                    images.add(image);
                }

            }
            String indicator = JsonHelper.getValue(json, "indicator", "default");
            if (TextUtils.isEmpty(indicator)) {
                indicator = "default";
            }
            // Validation happens only after the url list is built, so checkParam sees the resolved
            // paths.
            if (!PreviewImageHelper.checkParam(current, indicator, images)) {
                callback.run("65004", StringResUtil.getResString(R.string.proxy_param_error), "");
                return;
            }
            // Example: current "3" opens the viewer at zero-based index 2.
            PreviewImageHelper.previewImageGo(current - 1, images, indicator, new ResultCallBack() {
                @Override
                public void onActivityResult(String className, int requestCode, int resultCode, Intent data) {
                    // Every result code other than cancel, OK included, goes to the else branch
                    // and is judged by its extras.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                    } else {
                        // -1 is the default when the viewer did not set the extra, meaning no tap
                        // or long press.
                        int indexTap = data.getIntExtra("click_index", -1);
                        int indexLong = data.getIntExtra("long_click_index", -1);
                        // Closing the viewer without tapping or long-pressing is reported as a
                        // cancel.
                        if (indexTap == -1 && indexLong == -1) {
                            callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                        } else {
                            JSONObject result = new JSONObject();
                            try {
                                // A tap wins over a long press: tap 2 with long press 0 yields
                                // only {"tapIndex":2}; the long press alone yields {"index":0}.
                                if (indexTap != -1) {
                                    result.put("tapIndex", indexTap);
                                } else if (indexLong != -1) {
                                    result.put("index", indexLong);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.run("0", StringResUtil.getResString(R.string.status_success), result);
                        }
                    }
                }

                @Override
                public void onError(String className, String msg) {
                    callback.run("2", msg, "");
                }
            });
        } else {
            callback.run("65003", StringResUtil.getResString(R.string.proxy_picture_mast_param_empty), "");
        }
    }

    /**
     * Static, so it needs no Media instance; it only requests storage permission and hands the
     * path to savePicture2Gallery.
     */
    public static void save(final String imagePath, final ICallback callback) {
        try {
            PermissionCallback pc = new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    // Glide's into() must be called on the main thread, which is why the save is
                    // posted to the UI thread rather than run in the permission callback.
                    Platform.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 在主线程中去处理图片保存、以及转成JsonObject返回
                            savePicture2Gallery(imagePath, callback);
                        }
                    });
                }

                @Override
                public void onPermissionDeclined(String[] permission) {
                    // A declined storage permission is reported with the generic code "2", not a
                    // dedicated code.
                    callback.run("2", StringResUtil.getResString(R.string.proxy_storage_need_permision), "");
                }
            };
            PermissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StringResUtil.getResString(R.string.storage), pc);
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }

    /**
     * 图片保存到相册
     */
    private static void savePicture2Gallery(String path, final ICallback callback) {
        // The context that Glide's request is tied to.
        final Context context = Platform.getInstance().getContext();
        if (TextUtils.isEmpty(path)) {
            // 路径为空
            callback.run("65003", StringResUtil.getResString(R.string.proxy_picture_mast_param_empty), "");
            return;
        }
        String fileName;
        // Only underscore-prefixed paths are resolved, checked for existence and keep their own
        // file name; any other string goes to Glide unchanged and is saved under a generated name.
        if (path != null && path.startsWith("_")) {
            path = FileOperate.convert2AbsFullPath(path);
            File file = new File(path);
            if (!file.exists()) {
                // 文件不存在
                callback.run("65001", StringResUtil.getResString(R.string.proxy_picture_resource_notexist), "");
                return;
            } else {
                fileName = file.getName();
            }
        } else {
            // The generated name is the current time in milliseconds followed by ".jpg".
            fileName = System.currentTimeMillis() + ".jpg";
        }

        final String finalFileName = fileName;
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        // Glide calls back onResourceReady with the decoded bitmap or onLoadFailed; every branch
        // below ends by running the callback once.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmap == null) {
                    //异常
                    callback.run("65001", StringResUtil.getResString(R.string.proxy_picture_resource_notexist), "");
                    return;
                }
                // Writing needs mounted external storage; otherwise code 65002 is sent before any
                // file is touched.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //异常
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                    return;

                }
                String CameraPath;
                //保存到数字相机路径下
                if (DeviceBrandTools.getInstance().isMiui()) {
                    CameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + finalFileName;
                } else if (DeviceBrandTools.getInstance().isHuaWei()) {
                    CameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + finalFileName;
                } else {
                    CameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + finalFileName;
                }
                File targetFile = new File(CameraPath);
                // An existing file with the same name is deleted first, so a resolved local file
                // saved twice replaces the earlier copy.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(targetFile);
                    // The bitmap is always re-encoded as JPEG at quality 100, whatever the source
                    // format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                    e.printStackTrace();
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Asks the media scanner to index the new file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(targetFile);
                intent.setData(uri);
                Platform.getInstance().getApplicationContext().sendBroadcast(intent);
                //拼接返回值
                try {
                    JSONObject result = new JSONObject();
                    JSONObject event = new JSONObject();
                    event.put("originalFilename", targetFile.getName());
                    // Size is the written file's length with a "B" suffix, for example "245760B".
                    event.put("size", targetFile.length() + "B");
                    event.put("url", Uri.fromFile(targetFile));
                    result.put("event", event);
                    callback.run("0", StringResUtil.getResString(R.string.status_success), result);
                } catch (Exception e) {
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                }
            }

            // Glide load failures, such as an unreadable path, are reported as code "2" with a
            // fixed message.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                //异常
                callback.run("2", "save fail", "");
            }
        };
        // The path here is either the resolved absolute path or the raw string given by the
        // caller.
        Glide.with(context).asBitmap().load(path).apply(options).into(target);
    }

    /**
     * @descriptions: 获取相机Camera
     */
    public static void getCamera(final String jsonParam, final ICallback callback) {
        // Parsing happens inside the granted callback, so malformed JSON is reported as code "2"
        // instead of being thrown to the caller.
        PermissionCallback permissionCallback = new PermissionCallback() {
            // 获取摄像头权限
            @Override
            public void onPermissionGranted(String[] permission) {

                try {
                    JSONObject jsonParams = JsonHelper.parser(jsonParam);
                    //判断传人参数是否存在
                    String index = JsonHelper.getValue(jsonParams, "index", "");
                    // A missing or empty index defaults to "1".
                    if (TextUtils.isEmpty(index)) {
                        index = "1";
                    }
                    //判断参数范围
                    if (!CameraHelper.checkIndex(index)) {
                        callback.run(
                                "53002",
                                StringResUtil.getResString(R.string.proxy_param_error),
                                "");
                        return;
                    }
                    // 1 is kept as a fallback if parsing fails after checkIndex has accepted the
                    // string.
                    int i = 1;
                    try {
                        i = Integer.parseInt(index);
                    } catch (NumberFormatException e) {

                    }
                    MediaCameraManager cameraManager = new MediaCameraManager(i);

                    JSONObject result = new JSONObject();
                    // The payload wraps the manager's script-facing camera object under the key
                    // "Camera".
                    result.put("Camera", cameraManager.getJsCamera());
                    callback.run("0",
                            StringResUtil.getResString(R.string.status_success),
                            result);

                } catch (JSONException e) {
                    callback.run("2", e.getMessage(), "");

                }

            }

            @Override
            public void onPermissionDeclined(String[] permission) {
                // Unlike captureImage, no mutex is involved, so repeated calls each build a new
                // manager.
                callback.run(
                        "52001",
                        StringResUtil.getResString(R.string.proxy_camera_no_permission),
                        ""
                );
            }

        };
        //拍照获取摄像头
        PermissionHelper.requestPermissions(
                new String[]{Manifest.permission.CAMERA},
                StringResUtil.getResString(R.string.camera),
                permissionCallback);

    }

    /**
     * @descriptions: 裁剪图片
     */
    public static void cropImage(String jsonParams, final ICallback callback) throws JSONException {
        // Assigned exactly once in each branch so the anonymous permission callback can capture
        // it.
        final int cropType;
        //如果传入参数不为空
        if (!TextUtils.isEmpty(jsonParams)) {
            JSONObject jsonArr = JsonHelper.parser(jsonParams);

            String type = JsonHelper.getValue(jsonArr, "type", "0");
            //判断裁剪参数是否合法
            if (!"0".equals(type) && !"1".equals(type)) {
                callback.run(
                        "65004",
                        StringResUtil.getResString(R.string.proxy_param_error),
                        "");
                return;
            }
            cropType = Integer.parseInt(type);
        } else {
            cropType = 1;
        }

        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permission) {
                try {
                    //启动裁剪
                    CropImageHelper.crop(cropType, new ResultCallBack() {
                        @Override
                        public void onActivityResult(
                                String className,
                                int requestCode,
                                int resultCode,
                                Intent data){
                            if (resultCode == Activity.RESULT_CANCELED) {
                            //cancel
                            callback.run(
                                    GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL,
                                    GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL),
                                    "");
                        }else if(resultCode == Activity.RESULT_OK){
                            // 裁剪完成
                            String cropPath = data.getStringExtra("cropPath");
                            // A missing cropPath extra or a file that does not exist is treated as
                            // a cancel rather than an error.
                            File file = TextUtils.isEmpty(cropPath) ? null : new File(cropPath);
                            if (file == null || !file.exists()) {
                                callback.run(
                                        GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL,
                                        GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL),
                                        ""
                                );
                            } else {
                                JSONObject result = new JSONObject();
                                try {
                                    // The absolute crop path is converted back to the app-relative
                                    // form that scripts use, and size gets a "B" suffix.
                                    result.put("path", FileOperate.convert2RelPath(cropPath));
                                    result.put("size", file.length() + "B");
                                } catch (JSONException e) {
                                    // A failed put is only printed; the success callback still
                                    // runs with whatever fields were added.
                                    e.printStackTrace();
                                }
                                callback.run("0", StringResUtil.getResString(R.string.status_success), result);
                            }
                        }
                    }

                        @Override
                        public void onError(String className, String msg) {
                            //异常
                            callback.run("2", msg, "");
                        }

                    });

                }catch(Exception e){
                    //异常
                    callback.run("2", e.getMessage(), "");
                }
            }
        // Declining either storage or camera is reported with code 52002.
        @Override
                public void onPermissionDeclined(String[] permission){
            callback.run("52002", StringResUtil.getResString(R.string.proxy_camera_pick_unauthorized), "");
        }

    };

        // Storage and camera are requested together, each with its own label.
        PermissionHelper.requestPermissions(
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                new String[] { StringResUtil.getResString(R.string.storage), StringResUtil.getResString(R.string.camera)},
                permissionCallback);

}

    /**
     * 图片转base64
     */
    public static void imageBase64(String imagePath, final ICallback callback) {
        // Only JSONException from building the result is caught; other exceptions from the
        // conversion pass to the caller.
        try {
            //如果传人路径为空返回
            if (TextUtils.isEmpty(imagePath)) {
                callback.run(
                        "65003",
                        StringResUtil.getResString(R.string.proxy_picture_mast_param_empty), ""
                );
            } else {
                //对相对路径进行处理
                if (imagePath.startsWith("_")) {
                    // Underscore-prefixed paths are app-relative and resolved first; other paths
                    // are used as given.
                    imagePath = FileOperate.convert2AbsFullPath(imagePath);
                }
                File file = new File(imagePath);
                // A missing file is reported as a parameter error (53002), not as a missing
                // resource.
                if (file.exists()) {
                    // The encoded string is returned under "imageBase64" in the payload.
                    String base64 = BitmapUtil.imageToBase64(imagePath);
                    JSONObject result = new JSONObject();
                    result.put("imageBase64", base64);
                    callback.run(
                            "0",
                            StringResUtil.getResString(R.string.status_success), result
                    );
                } else {
                    //参数错误,文件不存在
                    callback.run(
                            "53002",
                            StringResUtil.getResString(R.string.proxy_param_error), ""
                    );
                }
            }


        } catch (JSONException e) {
            callback.run("2", e.getMessage(), "");
        }
    }


    /**
     * OCR证件识别
     */

    public void vertificationIdentityCard(final Activity activity ,final String param, final ICallback callback) {

        // Camera and storage are both required; a decline is reported with the OCR recognition
        // code instead of a camera code.
        PermissionCallback permissionCallback = new PermissionCallback() {

            @Override
            public void onPermissionGranted(String[] permission) {
                startOCRProFile(param, callback, activity);
            }

            @Override
            public void onPermissionDeclined(String[] permission) {
                callback.run(GlobalCode.OCR.OCR_EXCEPTION_RECOGNIZE, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_RECOGNIZE), "");
            }
        };
        // Labels come from ResourseUtil.getStringById here, unlike the other methods, which use
        // StringResUtil.
        PermissionHelper.requestPermissions
                (new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new String[]{ResourseUtil.getStringById(R.string.camera), ResourseUtil.getStringById(R.string.storage)}, permissionCallback
                );
    }

    /**
     * 权限验证通过，开启OCR
     */
    private void startOCRProFile(final String param, final ICallback callback, final Activity activity) {

        // The direction must be exactly "1" or "2"; an empty param, a missing key (default "0") or
        // any other value gives 53002.
        if (!TextUtils.isEmpty(param)) {
            String direction = null;
            try {
                // A JSON parse failure is only printed and leaves direction null, which falls
                // through to the parameter-error branch.
                JSONObject jsonParams = JsonHelper.parser(param);
                direction = JsonHelper.getValue(jsonParams, "direction", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ("1".equals(direction)) {
                takePhoto(activity, 1, callback);
            } else if ("2".equals(direction)) {
                takePhoto(activity, 2, callback);
            } else {
                callback.run("53002", StringResUtil.getResString(R.string.proxy_param_error), "");
            }
        } else {
            callback.run("53002", StringResUtil.getResString(R.string.proxy_param_error), "");
        }
    }

    /**
     * 拍照
     */

    private void takePhoto(Activity activity,final int takeType, final ICallback callback) {
        // The callback is passed straight to the certificate camera, so this class sends no result
        // for OCR itself.
        CameraActivity.openCertificateCamera(activity, takeType,callback);

    }


    /**
     * Same permission and UI-thread flow as save, but the argument is a base64 data URI rather
     * than a path.
     */
    public static void save64(final String imageString, final ICallback callback) {
        try {
            PermissionCallback pc = new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    Platform.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 在主线程中去处理图片保存、以及转成JsonObject返回
                            savePicture64Gallery(imageString, callback);
                        }
                    });
                }

                @Override
                public void onPermissionDeclined(String[] permission) {
                    // A declined storage permission is reported with code "2", as in save.
                    callback.run("2", StringResUtil.getResString(R.string.proxy_storage_need_permision), "");
                }
            };
            PermissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StringResUtil.getResString(R.string.storage), pc);
        } catch (Exception e) {
            callback.run("2", e.getMessage(), "");
        }
    }

    /**
     * base64图片保存到相册
     */


    public static void savePicture64Gallery(String imageString, ICallback callback) {
        // Public and static, so it can also be called directly, bypassing the permission request
        // in save64.
        final Context context = Platform.getInstance().getContext();
        if (TextUtils.isEmpty(imageString)) {
            // 路径为空
            callback.run("65003", StringResUtil.getResString(R.string.proxy_picture_mast_param_empty), "");
            return;
        }
        // Only these four data-URI headers are accepted; anything else, raw base64 included, gets
        // code 65001.
        if (imageString.startsWith("data:image/png;base64,") || imageString.startsWith("data:image/*;base64,") || imageString.startsWith
                ("data:image/jpg;base64,")
                || imageString.startsWith("data:image/jpeg;base64,")) {

        } else {
            // 不是支持的图片数据
            callback.run("65001", StringResUtil.getResString(R.string.proxy_picture_resource_notexist), "");
            return;
        }
        boolean type = false;
        String end = "";
        // PNG encoding and ".png" are chosen when the string contains "png" anywhere; every other
        // input is written as JPEG with ".jpg".
        if (imageString.contains("png")) {
            type = true;
            end = ".png";
        } else {
            type = false;
            end = ".jpg";
        }


        // The file name is the current time in milliseconds plus the chosen extension, so it never
        // reuses a caller-supplied name.
        final String finalFileName = System.currentTimeMillis() + end;
        byte[] bytes;
        try {
            // Everything after the first comma is decoded. Example: "data:image/png;base64," with
            // no payload splits to a single element, and indexing [1] throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            String string = imageString.split(",")[1];
            // Base64.decode throws IllegalArgumentException on malformed input, and that is also
            // caught and reported as 65001.
            bytes = Base64.decode(string, Base64.DEFAULT);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // 不是有效的图片数据
            callback.run("65001", StringResUtil.getResString(R.string.proxy_picture_resource_notexist), "");
            return;
        }

        RequestOptions options = new RequestOptions();
        options.centerCrop();
        // Captured by the Glide target, so the format chosen from the header decides the encoding
        // used when writing.
        final boolean finalType = type;
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmap == null) {
                    //异常
                    callback.run("65001", StringResUtil.getResString(R.string.proxy_picture_resource_notexist), "");
                    return;
                }
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //异常
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                    return;

                }
                String CameraPath;
                //保存到数字相机路径下
                if (DeviceBrandTools.getInstance().isMiui()) {
                    CameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + finalFileName;
                } else if (DeviceBrandTools.getInstance().isHuaWei()) {
                    CameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + finalFileName;
                } else {
                    CameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + finalFileName;
                }
                File targetFile = new File(CameraPath);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(targetFile);
                    // PNG is lossless, so the quality value of 100 only affects the JPEG branch.
                    if (finalType) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                    }

                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                    e.printStackTrace();
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Same media-scan broadcast and result shape as savePicture2Gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(targetFile);
                intent.setData(uri);
                Platform.getInstance().getApplicationContext().sendBroadcast(intent);
                //拼接返回值
                try {
                    JSONObject result = new JSONObject();
                    JSONObject event = new JSONObject();
                    event.put("originalFilename", targetFile.getName());
                    event.put("size", targetFile.length() + "B");
                    event.put("url", Uri.fromFile(targetFile));
                    result.put("event", event);
                    callback.run("0", StringResUtil.getResString(R.string.status_success), result);
                } catch (Exception e) {
                    callback.run("65002", StringResUtil.getResString(R.string.proxy_picture_save_fail), "");
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                //异常
                callback.run("2", "save fail", "");
            }
        };
        // Glide decodes the in-memory bytes, so a payload that is valid base64 but not an image
        // reaches onLoadFailed with code "2".
        Glide.with(context).asBitmap().load(bytes).apply(options).into(target);
    }
}
