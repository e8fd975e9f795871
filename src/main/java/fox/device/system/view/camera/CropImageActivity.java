/*
 * An activity with no layout of its own. On first start it launches either the gallery picker or
 * the camera, then crops the returned image to a centered square, saves it as JPEG in the cache
 * directory and returns its path as "cropPath". A cancel, a missing image or a save error returns
 * RESULT_CANCELED, and the activity finishes after any result.
 */
package fox.device.system.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像: cropType 1 从相册选图, 其他从相机拍照; 取中间的正方形保存, 以 "cropPath" 返回
 */
@Route(path = "/plugin_system/CropImageActivity")
public class CropImageActivity extends Activity {
    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the picker or camera is already open, so it is not launched a
            // second time.
            return;
        }
        // When the extra is missing it defaults to 1, the gallery.
        Intent intent = getIntent().getIntExtra("cropType", 1) == 1
                ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap source = null;
        if (resultCode == RESULT_OK && data != null) {
            // The gallery returns a content URI. The camera, with no output URI given, returns
            // only a small thumbnail in the "data" extra.
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    source = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    source = null;
                }
            } else if (data.getExtras() != null) {
                source = (Bitmap) data.getExtras().get("data");
            }
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // For example, 1200x800 gives size 800 and a left offset of 200, which keeps the middle.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // A timestamp name keeps each crop from overwriting an earlier one.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The OK result is set only after compress has written the file without throwing.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("cropPath", file.getAbsolutePath()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
