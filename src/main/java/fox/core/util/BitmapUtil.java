/*
 * Static helpers that decode image files into Android bitmaps, transform them (sample, scale,
 * crop, rotate by EXIF orientation, stack, draw text) and write them back, usually over the same
 * path. Writers go through saveBitmap, which picks the encoding from the path's extension via
 * getCompressFormat and creates missing parent directories. The size-limited compressImage
 * overloads then re-read that file and re-encode it at falling quality. Images can also be loaded
 * asynchronously through Glide, and files read out as Base64 text.
 */
package fox.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import fox.core.IBitmap;
import fox.core.Platform;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitmapUtil {
    private static final Class TAG = BitmapUtil.class;
    private static Logger logger = LoggerFactory.getLogger(BitmapUtil.class);

    /**
     * 获取压缩格式
     */
    public static Bitmap.CompressFormat getCompressFormat(String ext) {
        // Matching ignores case, and a null or unknown extension falls back to PNG; e.g. "JPG"
        // gives JPEG and "gif" gives PNG.
        if ("jpeg".equalsIgnoreCase(ext))
            return Bitmap.CompressFormat.JPEG;
        else if ("jpg".equalsIgnoreCase(ext))
            return Bitmap.CompressFormat.JPEG;
        else if ("webp".equalsIgnoreCase(ext)) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return Bitmap.CompressFormat.PNG;
        }
    }

    /**
     * Decodes the whole file at full size; BitmapFactory returns null when the file is missing or
     * can't be decoded.
     */
    public static Bitmap loadBitmap(String path)  {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Encodes at quality 100 and returns the written File, or null without writing when image is
     * null. The format comes from the text after the last dot, so "/a/b.JPG" is written as JPEG
     * and "/a/b" as PNG. The path must contain a '/' for the directory check, and write errors
     * propagate after the stream is closed.
     */
    public static File saveBitmap(Bitmap image, String path) throws Exception {
           LogHelper.info(TAG," saveBitmap into path "+path+" image == null "+(image==null));
        if (image == null) {
            return null;
        }
        int lastDotPos = path.lastIndexOf(".");
        String ext = "png";
        if (lastDotPos != -1) {
            ext = path.substring(lastDotPos + 1);
        }
        Bitmap.CompressFormat format = getCompressFormat(ext);
        checkPathDirExsit(path);
        File f = new File(path);
        OutputStream fOut = null;
        try {
            fOut = new BufferedOutputStream(new FileOutputStream(f));
            image.compress(format, 100, fOut);
            fOut.flush();
        } finally {
            if (fOut != null) {
                fOut.close();
            }
        }
        return f;
    }

    /**
     * Rewrites the file in place, sampled down by roughly 1/ratio and encoded at the given
     * quality; ratio 1 with quality 100 leaves the file untouched.
     */
    public static void compressImage(String path, double ratio, double quality) throws Exception {
        if (ratio == 1 && quality == 100) {
            return;
        }
        //获取压缩格式
        int lastDotPos = path.lastIndexOf(".");
        String ext = "jpg";
        if (lastDotPos != -1) {
            ext = path.substring(lastDotPos + 1);
        }
        Bitmap.CompressFormat format = getCompressFormat(ext);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only pass reads dimensions without allocating pixels; the same options are reused
        // for the real decode below.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int height = opt.outHeight;
        int width = opt.outWidth;

        // 计算缩放比
        opt.inSampleSize = (int) (1 / ratio + 0.5);

        // 真正解析图片
        opt.inJustDecodeBounds = false;

        // inSampleSize is 1/ratio rounded to nearest, e.g. ratio 0.5 gives (int) 2.5 = 2 and ratio
        // 0.3 gives (int) 3.83 = 3; ratios of 1 or more give 1 or 0, which decode at full size.
        Bitmap scaleBmp = BitmapFactory.decodeFile(path, opt);
        int size = scaleBmp.getByteCount();
        LogHelper.info(BitmapUtil.class," ====zc bitmap size before compress "+size);

        OutputStream stream = null;
        try {
            // Opening the output truncates the source file, which works because scaleBmp already
            // holds every pixel in memory.
            stream = new BufferedOutputStream((new FileOutputStream(path)));
            scaleBmp.compress(format, (int) quality, stream);
            stream.flush();
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (scaleBmp != null) {
                scaleBmp.recycle();
            }
        }
    }


    /**
     * Quality starts at 100 and drops by 10 per pass until the result fits maxSize KB or reaches
     * 0, so there are at most 11 encodings; the last one overwrites the file.
     */
    public static void compressImage(String path, Bitmap.CompressFormat format, int maxSize) throws Exception {
        //先将图片读取出来，写入到byte数组中
        Bitmap image = loadBitmap(path);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            image.compress(format, options, baos);
            // Kilobytes come from integer division, so up to 1023 extra bytes still pass; e.g.
            // 205823 bytes counts as 200 KB and ends the loop at maxSize 200.
            while (baos.toByteArray().length / 1024 > maxSize && options > 0) {  //压缩后图片大于maxSize KB时继续压缩
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                options -= 10;//图片质量每次减少10
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            File f = new File(path);
            OutputStream stream = null;
            try {
                stream = new BufferedOutputStream((new FileOutputStream(f)));
                // The measured bytes are written as they are, not re-encoded, so the file matches
                // the size just checked.
                stream.write(baos.toByteArray());
                stream.flush();
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } finally {
            if (image != null) {
                image.recycle();
            }
        }
    }

    /**
     * 将图片缩放到指定大小
     *
     * @param path   图片地址（默认是图片所在文件）
     * @param format 图片压缩格式
     */
    @SuppressWarnings("deprecation")
    public static void compressImage(String path, Bitmap.CompressFormat format, int newWidth, int newHeight, int maxCompressSize) throws Exception {
        // An OutOfMemoryError anywhere in decode, scale, save or the follow-up compression is
        // logged and swallowed, leaving whatever was already written; other exceptions propagate.
        BitmapFactory.Options opts = null;

        // Only when both target sizes are positive is the image sampled down and scaled to them;
        // otherwise it is decoded and rewritten at full size. Then it is compressed to
        // maxCompressSize KB.
        boolean needSetSampleSize = newWidth > 0 && newHeight > 0;
        if (needSetSampleSize) {

            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Fills outWidth and outHeight; e.g. 4000x3000 with target 1000x1000 gives min(4, 3) =
            // 3 as the sample size.
            BitmapFactory.decodeFile(path, opts);

            // Decoding stays at least as large as the target, which the scaling below then meets.
            opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / newWidth, opts.outHeight / newHeight));

            // 真正解析图片
            opts.inJustDecodeBounds = false;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
        }
        Bitmap tmpBmp = null;
        try {
            // opts stays null when no target size is set, which decodes at full size.
            tmpBmp = BitmapFactory.decodeFile(path, opts);
            if (needSetSampleSize && tmpBmp != null) {
                // Both target sides are forced, so the source aspect ratio is not kept; a 4:3
                // photo scaled to 1000x1000 is stretched.
                tmpBmp = Bitmap.createScaledBitmap(tmpBmp, newWidth, newHeight, true);
            }
            // saveBitmap returns null when decoding failed, and then no size pass runs; the save
            // picks its format from the path, while format only governs the follow-up pass.
            if (saveBitmap(tmpBmp, path) != null) {
                compressImage(path, format, maxCompressSize);
            }
        } catch (OutOfMemoryError ex) {
            logger.error(ex.getMessage(), ex);
        } finally {
            if (tmpBmp != null) {
                tmpBmp.recycle();
            }
        }
    }

    /**
     * 给照片添加文字水印
     *
     * @param path     图片地址（默认是图片所在文件）
     * @param words    水印文字
     * @param rwidth   水印起始横坐标，-1 表示默认位置
     * @param rheight  水印起始纵坐标，-1 表示靠近图片底部
     * @param fontSize 字体大小，-1 表示按图片尺寸计算
     */
    public static boolean addWatermark(String path, String[] words, float rwidth, float rheight, float fontSize) throws Exception {
        // Decoded bitmaps can be immutable and Canvas needs a mutable one, so the pixels are
        // copied to a mutable ARGB_8888 bitmap before drawing and saving back over path. Always
        // returns true; failures surface as exceptions.
        Bitmap scourceImg = loadBitmap(path);
        // 创建一个可修改的位图副本
        Bitmap newb = scourceImg.copy(Bitmap.Config.ARGB_8888, true);
        scourceImg.recycle();
        addWatermark(newb, words, rwidth, rheight, fontSize);
        saveBitmap(newb, path);
        //清除图片
        newb.recycle();
        return true;
    }

    /**
     * Draws each entry of words as one line directly on src, which must be mutable, and returns
     * that same bitmap. A font size of -1 becomes ceil(min(w, h) / 800) * 10, so a 1080x1920 image
     * gets ceil(1.35) = 2 and size 20, and any side up to 800 px gives 10.
     */
    public static Bitmap addWatermark(Bitmap src, String[] words, float rwidth, float rheight, float fontSize) {
        int width = src.getWidth();
        int height = src.getHeight();
        Canvas cv = new Canvas(src);

        // 创建一个画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        //水印大小
        int ratio = (int) Math.ceil((width > height ? height : width) * 1.0 / 800);
        if (fontSize == -1) {
            fontSize = (int) (ratio * 10);
        }
        paint.setTextSize(fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        //水印颜色
        paint.setARGB(200, 255, 0, 0);

        float lineHeight = (float) Math.ceil(metrics.bottom - metrics.top);
        //起始坐标
        if (rheight == -1) {
            // By default the last line's baseline sits 5 px above the bottom edge; e.g. height
            // 1000, 3 lines and step 24 give baselines 947, 971 and 995.
            rheight = height - (words.length - 1) * lineHeight - 5;
        } else {
            // A given rheight marks the top of the text; ascent is negative, so subtracting it
            // moves down to the first baseline.
            rheight -= metrics.ascent;
        }
        if (rwidth == -1) {
            rwidth = 10;
        }

        for (int i = 0; i < words.length; i++) {

            cv.drawText(words[i], rwidth, rheight, paint);
            rheight += lineHeight;

        }
        cv.save();

        cv.restore();
        return src;
    }

    /**
     * Average glyph width, taken from a fixed four-character sample divided by four.
     */
    public float getFontAvgWidth(Paint paint) {
        return paint.measureText("水印文字") / 4;
    }

    /**
     * 图片优化
     *
     * @param path
     * @param isOptimize 是否进行图片优化
     */
    public static void optimizePicture(String path, boolean isOptimize) {
        // Only the 90, 180 and 270 rotation tags turn the image; other or unreadable orientations
        // leave degree 0. The file is rewritten at quality 100 even without rotation, and errors
        // are printed, not thrown.
        if (isOptimize) {
            Bitmap bitmap = loadBitmap(path);
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int degree = 0;
            if (exifInterface != null) {
                switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);

            }
            try {
                saveBitmap(bitmap, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales each axis independently, e.g. 200x100 to 100x100 uses 0.5 horizontally and 1.0
     * vertically, without filtering; a null origin returns null.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * 2 * inset must be smaller than both sides or createBitmap throws; e.g. inset 10 on 100x80
     * returns the 80x60 region starting at (10, 10).
     */
    public static Bitmap cropBitmap(Bitmap origin, int inset) {
        // Removes inset pixels from every edge.
        return Bitmap.createBitmap(origin, inset, inset, origin.getWidth() - 2 * inset, origin.getHeight() - 2 * inset, null, false);
    }

    /**
     * 用Glide 获取bitmap
     *
     * @param context
     * @param imagePath
     * @param iBitmap
     */
    public static void loadBitmapByGlide(final Context context, final String imagePath, final int width, final int height, final IBitmap iBitmap) {
        // The result arrives through iBitmap, either scaled to width x height or as a failure
        // message. The request is posted to the UI thread of the top recorded activity, since
        // Glide's into() must run on the main thread.
        LogHelper.info(TAG, "loadbitmap by glide imagePath " + imagePath);
        final SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                LogHelper.info(TAG, "loadbitmap by glide imagePath ready ");
                Bitmap returnBitMap = scaleBitmap(resource, width, height);
                iBitmap.bitMapCallBack(returnBitMap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                LogHelper.info(TAG, "loadbitmap by glide faild ");
                iBitmap.bitMapFaildCallBack("loadbitmap by glide faild");
            }

        };
        Platform.getInstance().getTopRecordActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).asBitmap().load(imagePath).into(simpleTarget);
                LogHelper.info(TAG, "loadbitmap by glide with path " + imagePath);
            }
        });
    }

    /**
     * Stacks bm2 under bm1, e.g. 100x50 over 80x30 gives 100x80; a null side returns the other,
     * and RGB_565 drops transparency.
     */
    public static Bitmap addBitmap(Bitmap bm1, Bitmap bm2) {
        if (bm1 == null) {
            return bm2;
        }
        if (bm2 == null) {
            return bm1;
        }
        // 高度相加 宽度取大值
        Bitmap bmOverlay = Bitmap.createBitmap(Math.max(bm1.getWidth(), bm2.getWidth()), bm1.getHeight() + bm2.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bm1, 0, 0, null);
        canvas.drawBitmap(bm2, 0, bm1.getHeight(), null);
        return bmOverlay;
    }

    /**
     * Takes everything before the last '/'; a path without one makes substring throw.
     */
    private static void checkPathDirExsit(String path) {
        String dir = path.substring(0, path.lastIndexOf("/"));
        LogHelper.info(TAG," checkPathDirExsit dir "+dir);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * Returns single-line Base64 of the file, "" for a null or empty path, and null when reading
     * fails.
     */
    public static String imageToBase64(String path) {
        LogHelper.info(TAG," image to base64 path "+path);
        if(TextUtils.isEmpty(path)){
            return "";
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //不换行编码
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


}
