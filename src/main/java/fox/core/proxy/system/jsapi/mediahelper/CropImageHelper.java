/*
 * Opens the routed crop screen for a result, passing the crop type. The outcome goes to a
 * ResultCallBack under the same request code as the camera flow.
 */
package fox.core.proxy.system.jsapi.mediahelper;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import fox.core.Platform;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;

/**
 * Desc: 裁剪操作
 */

public class CropImageHelper {
    /**
     * These values are sent as the cropType extra.
     */
    public static final int CROP_TYPE_CAMERA = 0;
    public static final int CROP_TYPE_GALLERY = 1;
    private static final String URI_CROP = "torlario://open.crop";
    private static Intent createCropIntent(int cropType) {
        Postcard postcard = ARouter.getInstance().build("/plugin_system/CropImageActivity");
        LogisticsCenter.completion(postcard);
        Class dest = postcard.getDestination();
        // The Intent is built with Platform's context rather than the launching activity.
        Intent intent = new Intent(Platform.getInstance().getContext(), dest);
        intent.putExtra("cropType", cropType);
        return intent;
    }

    public static void crop(final int cropType, final ResultCallBack callback) {
        final Activity activity = Platform.getInstance().getTopRecordActivity();
        // Returns without calling back when no live activity is on top.
        if(activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = createCropIntent(cropType);
                ActivityResult.with(activity).setOnResultCallBack(callback)
                        .startActivityForResult(intent, MediaConstant.REQUEST_CODE);
            }
        });
    }
}
