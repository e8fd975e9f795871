package fox.core.proxy.system.natives;

import android.text.TextUtils;

import com.core.aliyun.AliyunImageLoader;
import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.exception.YUExceptionCode;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliyunOssNative {
  private static Logger logger = LoggerFactory.getLogger(AliyunOssNative.class);
  private static final String INITALIYUNSERVICE = "initAliyunService";
  private static final String UPLOADIMG = "uploadImg";

  public AliyunOssNative() {
  }

  public void call(String action, final String args, final ICallback callback) {

    if (TextUtils.isEmpty(args)) {
      callback.run(YUExceptionCode.YU_ALIYUN_PARAM_NULL.getErrorCode(),YUExceptionCode.YU_ALIYUN_PARAM_NULL.getMessage(),"");
      return;
    }
    try {
      if (INITALIYUNSERVICE.equalsIgnoreCase(action)) {
        AliyunImageLoader.initService(args,callback);
      }else if(UPLOADIMG.equalsIgnoreCase(action)){
        invoke(args, callback);
      }
    } catch (Exception e) {
      // Synchronous exceptions from either call are logged and returned as code "2" with the
      // exception message.
      String errorMsg = e.getMessage();
      logger.error(errorMsg,e);
      callback.run("2",errorMsg,"");
    }
  }

  public void invoke(final String args, final ICallback callback) {
    PermissionCallback permissionCallback = new PermissionCallback() {
      @Override
      public void onPermissionGranted(String[] permissions) {
        AliyunImageLoader.uploadImg(args,callback);
      }

      @Override
      public void onPermissionDeclined(String[] permissions) {
        callback.run("2", ResourseUtil.getStringById(R.string.proxy_permission_no_file),"");
      }
    };
    // The titles array lines up by position with permissions, one prompt text each for read and
    // write storage.
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
    String[] title = {ResourseUtil.getStringById(R.string.read_phone_storage),ResourseUtil.getStringById(R.string.write_phone_storage)};
    // The upload starts only from the granted callback; declining reports code "2" with the
    // localized no-file-permission text and nothing is uploaded.
    PermissionHelper.requestPermissions(permissions,title,permissionCallback);
  }
}
