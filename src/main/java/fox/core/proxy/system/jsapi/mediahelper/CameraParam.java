/*
 * Holds camera or video capture options parsed from a request's options object. The constructor
 * fills defaults and clamps ranges so that CameraHelper can validate the values and pass them to
 * the camera screen. The constructor's type argument chooses between image and video format
 * defaults. Static lists define the accepted picture formats, the single video format and the size
 * types.
 */
package fox.core.proxy.system.jsapi.mediahelper;

import android.text.TextUtils;

import fox.core.resource.utils.BaseInfo;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JsonHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraParam {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    /**
     * sizeType内容的尺寸的类型：
     * 0 原图
     * 1 压缩图
     * 2 原图与压缩图均选
     */
    static String TYPE_ORIGIN = "0";
    static String TYPE_COMPRESS = "1";
    static String TYPE_ORIGIN_AND_COMPRESS = "2";
    /**
     * Accepted sizeType values, checked by CameraHelper.checkParam.
     */
    static ArrayList<String> SUPPORT_SIZE_TYPE;
    static {
        SUPPORT_SIZE_TYPE = new ArrayList<>();
        SUPPORT_SIZE_TYPE.add(TYPE_ORIGIN);
        SUPPORT_SIZE_TYPE.add(TYPE_COMPRESS);
        SUPPORT_SIZE_TYPE.add(TYPE_ORIGIN_AND_COMPRESS);
    }

    static final String CAMERA_BACK = "1";
    static final String CAMERA_FRONT = "2";

    // 临时目录
    public static final String TMP_FILE_DIR = BaseInfo.sBaseResAppsDocPath + "gallery/";
    public static final String PARAM_DEVICE_RESULT = "deviceResult";

    public static final String PARAM_INDEX = "index";
    public static final String PARAM_FRONT = "front";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_QUALITY = "quality";
    public static final String PARAM_SCALE = "scale";
    public static final String PARAM_MAX_WIDTH = "maxWidth";
    public static final String PARAM_MAX_HEIGHT = "maxHeight";
    public static final String PARAM_MIN_WIDTH = "minWidth";
    public static final String PARAM_MIN_HEIGHT = "minHeight";
    public static final String PARAM_FILE_NAME = "filename";
    public static final String PARAM_FILE_PATH = "path";
    public static final String PARAM_OPTIMIZE = "optimize";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_MIN_SIZE = "minSize";
    public static final String PARAM_SIZETYPE = "sizeType";
    public static final String PARAM_VIDEO_MAXIMUM_DURATION = "videoMaximumDuration";

    String mode;
    int quality;
    double scale;
    int maxWidth;
    int maxHeight;
    int minWidth;
    int minHeight;
    String filename;
    boolean optimize;
    /**
     * This initialiser runs before the constructor body, so format stays JPG when the options
     * object cannot be read.
     */
    String format = CameraParam.PICFORMATS.get(0);
    int maxSize;
    String sizeType;
    String index;
    int videoMaximumDuration;
    /**
     * Entries are upper-case, so callers upper-case a format before testing membership. Index 0,
     * JPG, is the default.
     */
    static ArrayList<String> PICFORMATS;
    static {
        PICFORMATS = new ArrayList<>();
        PICFORMATS.add("JPG");
        PICFORMATS.add("PNG");
        PICFORMATS.add("JPEG");
    }

    static ArrayList<String> VIDEOFORMATS;
    static {
        VIDEOFORMATS = new ArrayList<>();
        VIDEOFORMATS.add("mp4");
    }
    /**
     * Used when videoMaximumDuration is absent or empty.
     */
    static int DEFAULT_VIDEO_DURATION = 10;

    /**
     * type is compared with IMAGE, and any other value takes the video defaults.
     */
    public CameraParam(JSONObject jsonParam, int type) {
        try {
            // getJSONObject throws when options is missing or is not an object. The catch below
            // then leaves the fields at their initial values: format JPG, other strings null,
            // numbers zero.
            JSONObject jsonObject = jsonParam.getJSONObject("options");
            //文件路径|缓存变量|绝对路径
            String path = JsonHelper.getValue(jsonObject, PARAM_FILE_NAME, "");
            // Only a path starting with "_" goes through FileOperate.convert2AbsFullPath; anything
            // else is kept as given.
            if (!TextUtils.isEmpty(path) && path.startsWith("_")) {
                filename = FileOperate.convert2AbsFullPath(path);
            } else {
                filename = path;
            }
            //文件格式
            format = JsonHelper.getValue(jsonObject, PARAM_FORMAT, "");
            //前后摄像头
            index = JsonHelper.getValue(jsonObject, PARAM_INDEX, "");
            // 录像最大时长
            String videoDuration = JsonHelper.getValue(jsonObject, PARAM_VIDEO_MAXIMUM_DURATION, "");
            // An empty duration falls back to 10, while non-numeric text such as "ten" becomes -1.
            if(TextUtils.isEmpty(videoDuration)) {
                videoMaximumDuration = DEFAULT_VIDEO_DURATION;
            }else {
                try {
                    videoMaximumDuration = Integer.parseInt(videoDuration);
                }catch (NumberFormatException e) {
                    videoMaximumDuration = -1;
                }
            }
            // 原图，压缩图，都选
            sizeType = JsonHelper.getValue(jsonObject, PARAM_SIZETYPE, "");
            //optimize
            optimize = JsonHelper.getValueAsBoolean(jsonObject, PARAM_OPTIMIZE, false);
            mode = JsonHelper.getValue(jsonObject, PARAM_MODE, "");
            // Missing values default to quality 100, scale 1, max dimensions -1 and min dimensions
            // 0, before the clamping below.
            quality = JsonHelper.getValueAsInt(jsonObject, PARAM_QUALITY, 100);
            scale = JsonHelper.getValueAsDouble(jsonObject, PARAM_SCALE, 1);
            maxWidth = JsonHelper.getValueAsInt(jsonObject, PARAM_MAX_WIDTH, -1);
            maxHeight = JsonHelper.getValueAsInt(jsonObject, PARAM_MAX_HEIGHT, -1);
            minWidth = JsonHelper.getValueAsInt(jsonObject, PARAM_MIN_WIDTH, 0);
            minHeight = JsonHelper.getValueAsInt(jsonObject, PARAM_MIN_HEIGHT, 0);
            // maxSize is read from the minSize key and defaults to 512.
            maxSize = JsonHelper.getValueAsInt(jsonObject, PARAM_MIN_SIZE, 512);

            // An empty filename means captures go to the shared temporary gallery folder.
            if (TextUtils.isEmpty(filename)) {
                filename = TMP_FILE_DIR;
            }
            if (TextUtils.isEmpty(format)) {
                if(type == IMAGE) {
                    format = PICFORMATS.get(0);
                }else {
                    format = VIDEOFORMATS.get(0);
                }

            }
            // Only image formats are upper-cased, so a video format keeps the caller's case.
            if(type == IMAGE) {
                format = format.toUpperCase();
            }
            if (TextUtils.isEmpty(index)) {
                index = CameraHelper.DEFAULT_INDEX;
            }
            if(TextUtils.isEmpty(sizeType)) {
                sizeType = CameraParam.TYPE_ORIGIN_AND_COMPRESS;
            }
            // quality is clamped: 150 becomes 100, and 0 or a negative value becomes 30.
            if (quality > 100)
                quality = 100;
            if (quality <= 0)
                quality = 30;
            // scale is clamped the same way: 2.0 becomes 1, and 0 or below becomes 0.3.
            if (scale > 1) {
                scale = 1;
            }
            if (scale <= 0) {
                scale = 0.3;
            }
        } catch (JSONException e) {
            // Only logged; the object stays usable with whatever fields were set before the
            // failure.
            e.printStackTrace();
        }


    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getFormat() {
        return format;
    }

    public String getSizeType() {
        return sizeType;
    }
}
