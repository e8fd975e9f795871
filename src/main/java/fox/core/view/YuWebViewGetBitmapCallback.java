package fox.core.view;

import android.graphics.Bitmap;

/**
 * WebView异步截图完成后的回调接口
 */

public interface YuWebViewGetBitmapCallback {
    /**
     * 截图完成后在主线程中回调
     *
     * @param bitmap 截取的位图
     */
    void onFinishGetBitmap(Bitmap bitmap);
}
