package fox.core.proxy.system.jsapi.mediahelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import fox.core.Platform;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHelper {

  public static boolean checkParam(CameraParam cameraParam) {
      if (!ParameterCheckUtils.checkFilename(cameraParam.filename)) {
          return false;
      }
      // The format is compared in lower case, so "MP4" and "mp4" are treated alike; null or empty
      // format is allowed.
      if (!TextUtils.isEmpty(cameraParam.format) && !CameraParam.VIDEOFORMATS.contains(cameraParam.format.toLowerCase())) {
          return false;
      }
      // index must be exactly "1" or "2", and at least 1 is required for videoMaximumDuration.
      if (!"1".equals(cameraParam.index) && !"2".equals(cameraParam.index)) {
          return false;
      }
      if (cameraParam.videoMaximumDuration < 1) {
          return false;
      }
      return true;
  }

    public static void openVideo(final CameraParam cameraParam, final ResultCallBack callBack){
        final Activity activity = Platform.getInstance().getTopRecordActivity();
        // Returns without calling callBack when there is no usable top activity.
        if(activity==null || activity.isFinishing()){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = createVideoIntent(cameraParam);
                ActivityResult.with(activity)
                        .setOnResultCallBack(callBack)
                        .startActivityForResult(i, 100);
            }
        });
    }

    private static Intent createVideoIntent(CameraParam param) {
      Intent intent = null;

      Postcard postcard = ARouter.getInstance().build("/plugin_system/RecordActivity");

      LogisticsCenter.completion(postcard);
      Class<?> destination = postcard.getDestination();
      intent = new Intent(Platform.getInstance().getContext(),destination);
      intent.putExtra("mode",param.mode);
      intent.putExtra("front","2".equals(param.index)); //"1" 后置 "2" 前置
      intent.putExtra("quality",param.quality);
      intent.putExtra("scale",param.scale);
      intent.putExtra("maxWidth",param.maxWidth);
      intent.putExtra("maxHeight",param.maxHeight);
      intent.putExtra("minWidth",param.minWidth);
      intent.putExtra("minHeight",param.minHeight);
      // A filename ending in "/" is created as a directory first. Any directory, existing or just
      // made, gets a new name of currentTimeMillis plus the first entry of VIDEOFORMATS inside it,
      // e.g. "/x/v/" becomes "/x/v/<millis>.<first format>". An existing file is not overwritten:
      // a timestamped sibling in the same folder is used instead. Any other filename is used as
      // given.
      File f = new File(param.filename);
      if (param.filename.endsWith("/")) {
          f.mkdirs();
      }
      String path = param.filename;
      if (f.isDirectory()) {
          path = new File(f, System.currentTimeMillis() + "." + CameraParam.VIDEOFORMATS.get(0)).getAbsolutePath();
      } else if (f.exists()) {
          path = new File(f.getParent(), System.currentTimeMillis() + "." + CameraParam.VIDEOFORMATS.get(0)).getAbsolutePath();
      }
      intent.putExtra("path",path);
      intent.putExtra("optimize",param.optimize);
      intent.putExtra("format",param.format);
      intent.putExtra("videoMaximumDuration",param.videoMaximumDuration);
      intent.putExtra("deviceType","recorder");
      return intent;
    }

    public static JSONObject convertResultToJsonObject(String result){
        JSONObject object = new JSONObject();
        try{
            if(result!=null){
                    // A null sizeType sends a file that decodes as an image down the
                    // original-plus-compressed branch, while a video gets width, height and
                    // duration.
                    JSONObject json = PickHelper.getPickFileResultJson(result,null);
                    object.put("capturedFile",json);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return object;
    }
}
