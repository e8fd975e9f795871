/*
 * Compresses an image described by a JSON string. It decodes src, scales it when a size is given,
 * writes it to dst as JPEG or PNG, and reports target, final width, final height and file size
 * through the callback with code "0". Each failure (missing params, missing source file, image
 * that can't be decoded, or any exception) reports its Compress code with "" as data and stops.
 */
package fox.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.resource.utils.FileOperate;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩: {src, dst, quality(1~100, 默认50), width, height(像素, 只给一个时按比例), format(jpg|png)}
 */
public class ZipUtil {

    public static void getBitmap(String json, ICallback callback) {
        try {
            // A malformed JSON string throws here and is reported by the outer catch as an operate
            // failure.
            JSONObject params = new JSONObject(json);
            String src = params.optString("src");
            String dst = params.optString("dst");
            if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
                callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS,
                        GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS), "");
                return;
            }
            // Both paths go through convert2AbsFullPath, but the result reports dst as it was
            // given.
            File srcFile = new File(FileOperate.convert2AbsFullPath(src));
            if (!srcFile.isFile()) {
                callback.run(GlobalCode.Compress.COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST,
                        GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST), "");
                return;
            }
            // The full-size image is decoded into memory before any scaling.
            Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
            if (bitmap == null) {
                callback.run(GlobalCode.Compress.COMPRESS_PICTURE_EXCEPTION_INFO_FAIL,
                        GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_PICTURE_EXCEPTION_INFO_FAIL), "");
                return;
            }
            int width = params.optInt("width", 0);
            int height = params.optInt("height", 0);
            // Giving one side keeps the aspect ratio: a 4000x3000 image with width 800 gets height
            // 3000*800/4000 = 600. The integer division truncates.
            if (width > 0 && height <= 0) {
                height = bitmap.getHeight() * width / bitmap.getWidth();
            } else if (height > 0 && width <= 0) {
                width = bitmap.getWidth() * height / bitmap.getHeight();
            }
            // With neither side given the bitmap keeps its size. With both given it may be
            // stretched.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            // PNG is lossless and ignores quality. A value outside 0..100 makes compress throw,
            // and the catch reports it as an operate failure.
            int quality = params.optInt("quality", 50);
            // Any format other than "png", including none, writes JPEG whatever dst's extension
            // is.
            boolean png = "png".equalsIgnoreCase(params.optString("format"));
            File dstFile = new File(FileOperate.convert2AbsFullPath(dst));
            File parent = dstFile.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                // If the folders can't be created, opening the stream below throws and the catch
                // reports it.
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(dstFile)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            }
            JSONObject result = new JSONObject();
            result.put("target", dst);
            // Reports the scaled size, not the source size.
            result.put("width", bitmap.getWidth());
            result.put("height", bitmap.getHeight());
            result.put("size", dstFile.length());
            callback.run("0", "OK", result);
        } catch (Exception e) {
            // The exception message can be null.
            callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL, e.getMessage(), "");
        }
    }
}
