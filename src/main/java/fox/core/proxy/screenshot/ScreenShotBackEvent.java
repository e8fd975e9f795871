/*
 * Carries a screenshot result over EventBus: code and msg give the status, path the saved file and
 * bitmap the image; toString leaves out the bitmap.
 */
package fox.core.proxy.screenshot;

import android.graphics.Bitmap;

/**
 * <p/>
 * webview截屏后EventBus传递参数bean
 */

public class ScreenShotBackEvent {


    public String code;
    public String msg;
    public String path;


    public Bitmap bitmap;

    @Override
    public String toString() {
        return "ScreenShotBackEvent{" +
                "path='" + path + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
