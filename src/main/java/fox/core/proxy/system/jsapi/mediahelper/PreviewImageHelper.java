package fox.core.proxy.system.jsapi.mediahelper;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import fox.core.Platform;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;

import java.util.ArrayList;

public class PreviewImageHelper {
  public static final String INDICATOR_DEFAULT="default";
  private static final String INDICATOR_NONE="none";
  private static final String INDICATOR_NUMBER="number";

  /**
   * showIndex is 1-based: with three URLs only 1, 2 and 3 pass, and 0 or 4 fail. A null or empty
   * list fails, and showIndicator must be exactly one of the three INDICATOR_ values, so null is
   * rejected.
   */
  public static boolean checkParam(int showIndex, String showIndicator, ArrayList<String> urls) {
      if(urls==null || urls.isEmpty()){
        return false;
      }
      if (showIndex < 1 || showIndex > urls.size()) {
          return false;
      }
      if (!INDICATOR_DEFAULT.equals(showIndicator)&&!INDICATOR_NUMBER.equals(showIndicator)&&!INDICATOR_NONE.equals(showIndicator)) {
          return false;
      }
      return true;
  }


  /**
   * Does nothing, and never calls callBack, when there is no usable top activity.
   */
  public static void previewImageGo(final int currentIndex, final ArrayList<String> photos, final String showIndicator, final ResultCallBack callBack){
          final Activity activity = Platform.getInstance().getTopRecordActivity();
          if(activity!=null&&!activity.isFinishing()){
              activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      final Intent intent = createPreviewImageIntent(currentIndex,photos,showIndicator);
                      ActivityResult.with(activity).setOnResultCallBack(callBack).startActivityForResult(intent, 100);
                  }
              });
          }
  }

  private static Intent createPreviewImageIntent(int currentIndex,ArrayList<String> photos,String showIndicator) {
    Intent intent = null;
    Postcard postcard = ARouter.getInstance().build("/core_ext_image/PhotoPreviewActivity");
    LogisticsCenter.completion(postcard);
    Class<?> destination = postcard.getDestination();
    intent = new Intent(Platform.getInstance().getContext(),destination);
    // The photos extra is set only for a non-null list; currentIndex is passed through unchanged,
    // without conversion from 1-based.
    if (photos != null) {
      intent.putExtra("extra_photos", photos);
    }
    intent.putExtra("extra_current_item", currentIndex);
    intent.putExtra("extra_indicator", showIndicator);
    return intent;
  }
}
