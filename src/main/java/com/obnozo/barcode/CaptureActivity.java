/*
 * Turns a picture into barcode or QR text with zxing. onCreate opens the gallery picker, or the
 * camera when extra_only_camera is true. onActivityResult loads the bitmap from the returned
 * content URI, or else from the camera's "data" extra. decode then feeds the pixels to
 * MultiFormatReader. With no image, the page ends with RESULT_CANCELED. An image with no readable
 * code still ends with RESULT_OK, and codedContent is null.
 */
package com.obnozo.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫码: 用相机拍照(extra_only_camera)或从相册选图, 以 zxing 识别, 结果以 "codedContent" 返回
 */
@Route(path = "/obnozo_barcode/CaptureActivity")
public class CaptureActivity extends Activity {
    /**
     * Request code of the single picker or camera launch.
     */
    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent().getBooleanExtra("extra_only_camera", false)
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            if (data.getData() != null) {
                // try-with-resources closes the stream even when decoding fails; any I/O or
                // permission error leaves bitmap null, so the page cancels.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            } else if (data.getExtras() != null) {
                // A camera intent without an output URI returns only a small thumbnail under the
                // "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("codedContent", decode(bitmap)));
        finish();
    }

    /**
     * @return 识别出的文字, 图中没有可识别的码时为 null
     */
    public static String decode(Bitmap bitmap) {
        // One ARGB int per pixel, row by row, e.g. 640 × 480 needs 307200 ints; the stride equals
        // the width because rows are packed.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer thresholds by local regions. Since no hints are passed, every
            // supported format is tried. A NotFoundException or any other failure becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
