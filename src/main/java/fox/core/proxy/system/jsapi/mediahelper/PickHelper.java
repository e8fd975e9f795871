/*
 * Bridges script requests to a photo picker screen: validates pick options, opens the picker on
 * the UI thread of the top activity, and turns the returned file paths into JSON. The picker is
 * reached through an ARouter route resolved to a class and started with request code 100, and its
 * result goes to the caller's ResultCallBack. Picked files can be copied into a target folder with
 * copyToSandboxDir. Result conversion decides per file whether it decodes as an image; images may
 * get a compressed copy written beside them, and other files are read as video for size and
 * duration.
 */
package fox.core.proxy.system.jsapi.mediahelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import fox.core.Platform;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.BitmapUtil;
import fox.core.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickHelper {
  public static final String FILTER_IMAGE = "image";
  public static final String FILTER_VIDEO = "video";
  public static final String FILTER_NONE = "none";
  /**
   * Prepended to the source name to name the compressed copy, so /a/b/img.jpg gets
   * /a/b/compress_img.jpg in the same folder.
   */
  public static final String THUMBNBIL_PREFIX = "compress_";
  /**
   * Kept as a String rather than an int.
   */
  public static final String DEFAULT_MAX_NUMBER = "9";

  public static final String DEFAULT_SIZE_TYPE = CameraParam.TYPE_ORIGIN_AND_COMPRESS;
  public static final String DEFAULT_PICK_DIR = "_doc/gallery/";

  /**
   * Accepts only count >= 1 and a destPath passing ParameterCheckUtils.checkFilename; filter and
   * sizeType may be null or empty, otherwise filter must be one of the three FILTER_ values and
   * sizeType must be in CameraParam.SUPPORT_SIZE_TYPE.
   */
  public static boolean checkParam(final int count, final String filter, final String destPath, final String sizeType) {
      if (count < 1) {
          return false;
      }
      if (!ParameterCheckUtils.checkFilename(destPath)) {
          return false;
      }
      if (!TextUtils.isEmpty(filter) && !FILTER_IMAGE.equals(filter)
              && !FILTER_VIDEO.equals(filter) && !FILTER_NONE.equals(filter)) {
          return false;
      }
      if (!TextUtils.isEmpty(sizeType) && !CameraParam.SUPPORT_SIZE_TYPE.contains(sizeType)) {
          return false;
      }
      return true;
  }

  /**
   * If there is no top activity or it is finishing, nothing is started and callBack is never
   * called. The intent is built and started inside runOnUiThread so the launch happens on the main
   * thread whatever thread calls this.
   */
  public static void picSelect(final boolean multiSelect, final int num, final String filter, final ResultCallBack callBack) {
    final Activity activity = Platform.getInstance().getTopRecordActivity();
    if (activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Intent intent = PickHelper.createPicSelectorIntent(multiSelect,num,filter);
          ActivityResult.with(activity).setOnResultCallBack(callBack).startActivityForResult(intent, 100);
        }
      });
    }
  }

  private static Intent createPicSelectorIntent(boolean multiSelect, int num, String filter) {
    Intent intent = null;
    Postcard postcard = ARouter.getInstance().build("/core_ext_image/PhotoPickerActivity");
    // Fills in the postcard's route data so getDestination returns the activity class registered
    // for the path, which then builds an explicit intent.
    LogisticsCenter.completion(postcard);
    Class<?> destination = postcard.getDestination();
    intent = new Intent(Platform.getInstance().getContext(),destination);
    intent.putExtra("max_select_count", num);
    // 1 = multiple selection, 0 = single selection
    intent.putExtra("select_count_mode", multiSelect ? 1 : 0);
    intent.putExtra("filter",filter);
    return intent;
  }

  /**
   * Copies each picked file into the folder named by destPath, keeping its file name, and returns
   * the new paths in input order. A file whose copy fails or throws is skipped and logged, so the
   * result can be shorter than resultPaths; null or empty input gives an empty list.
   */
  public static ArrayList<String> copyToSandboxDir(String destPath, ArrayList<String> resultPaths) {
      // A destPath without a trailing slash is treated as a file path and only its parent folder
      // is used, so "/a/b/out.jpg" copies into "/a/b".
      if (!destPath.endsWith("/")) {
          File destFile = new File(destPath);
          destPath = destFile.getParent();
      }
      ArrayList<String> paths = new ArrayList<>();
      if (resultPaths== null || resultPaths.isEmpty()) {
          return paths;
      }
      for (String path : resultPaths) {
          try {
              File srcFile = FileAccessor.getInstance().createNewFile(path);
              File src = new File(destPath, srcFile.getName());
              File targetFile = FileAccessor.getInstance().createNewFile(src.getPath());
              if (FileUtil.copyFile(srcFile.getPath(), targetFile.getPath())) {
                  paths.add(targetFile.getPath());
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return paths;
  }

  /**
   * Returns null when filePath is empty, does not decode as an image, or the copy fails or throws.
   * Otherwise it copies the file under the THUMBNBIL_PREFIX name, compresses that copy in place,
   * and returns the copy's path; the original is left untouched.
   */
  private static String createCompressPicture(String selectPath, String filePath) {
      // Callers pass the file itself as selectPath, so this step turns it into the file's own
      // folder and the copy lands beside the source.
      if (!selectPath.endsWith("/")) {
          File filePathFile = new File(selectPath);
          selectPath = filePathFile.getParent();
      }
      String path = null;
      if (TextUtils.isEmpty(filePath) || !isImageFile(filePath)) {
          return path;
      }
      try {
          File srcFile = FileAccessor.getInstance().createNewFile(filePath);
          File substituteFile = new File(selectPath,THUMBNBIL_PREFIX + srcFile.getName());
          File targetFile = FileAccessor.getInstance().createNewFile(substituteFile.getPath());
          if (FileUtil.copyFile(srcFile.getPath(), targetFile.getPath())) {
              BitmapUtil.compressImage(targetFile.getPath(),0.5,50.0);
              path = targetFile.getPath();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return path;
  }

  private static boolean isImageFile(String filePath) {
    boolean isImage = false;
    // With inJustDecodeBounds only the header is read and no bitmap is allocated; BitmapFactory
    // sets outWidth to -1 when the file cannot be decoded, which is the sole test used here.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    int width = options.outWidth;
    if (width == -1){
      isImage = false;
    }else {
      isImage = true;
    }
    return isImage;
  }

  /**
   * Null or empty result gives an empty object with no "tempFiles" key; otherwise each path
   * becomes one element built by getPickFileResultJson, in order.
   */
  public static JSONObject convertPicSelectorResultToJsonObject(ArrayList<String> result,String sizeType){
    JSONObject object = new JSONObject();
    try{
      if(result!=null && !result.isEmpty()){
        JSONArray paths = new JSONArray();
        for(String path:result){
            paths.put(getPickFileResultJson(path, sizeType));
        }
        // Set only after the whole loop, so a JSONException on any file leaves "tempFiles" out
        // entirely rather than partly filled.
        object.put("tempFiles",paths);
      }

    }catch (JSONException e){
      e.printStackTrace();
    }
    return object;
  }

  /**
   * "size" is the byte length with a "B" suffix, e.g. 2048 bytes gives "2048B". Files that do not
   * decode as images are treated as video and get path, name, width, height and duration; images
   * get path, name, compressPath and compressName filled according to sizeType.
   */
  static JSONObject getPickFileResultJson(String filePath, String sizeType) throws JSONException {
      File file = new File(filePath);
      JSONObject json = new JSONObject();
      json.put("size",file.length()+"B");
      if(!isImageFile(filePath)){
          json.put("path", FileOperate.convert2RelPath(file.getPath()));
          json.put("name",file.getName());
          try {
              MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
              // Any failure reading metadata is caught, so size, path and name are still returned
              // but width, height or duration may be missing.
              metadataRetriever.setDataSource(filePath);
              String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
              String videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
              String videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
              json.put("width", videoWidth);
              json.put("height", videoHeight);
              // The duration metadata is in milliseconds and integer division truncates to whole
              // seconds, e.g. "65432" becomes "65"; a missing value makes parseInt throw and the
              // key is left out.
              json.put("duration", String.valueOf(Integer.parseInt(duration) / 1000));
          } catch (Exception e) {
              e.printStackTrace();
          }
      }else{
          // All four keys start empty so the JSON has the same shape whichever sizeType branch
          // runs.
          json.put("path","");
          json.put("name","");
          json.put("compressPath","");
          json.put("compressName","");
          if (CameraParam.TYPE_ORIGIN.equals(sizeType)) {
              json.put("path", FileOperate.convert2RelPath(file.getPath()));
              json.put("name", file.getName());
          } else if (CameraParam.TYPE_COMPRESS.equals(sizeType)) {
              // Compressed-only: path and name stay empty, and compressPath stays empty too if no
              // copy could be made.
              String thumbnailPath = createCompressPicture(filePath,filePath);
              if (thumbnailPath != null) {
                  File thumbnailFile = new File(thumbnailPath);
                  json.put("compressPath",FileOperate.convert2RelPath(thumbnailPath));
                  json.put("compressName",thumbnailFile.getName());
              }
          } else {
              // any other size type: original and compressed picture
              json.put("path", FileOperate.convert2RelPath(file.getPath()));
              json.put("name", file.getName());
              String thumbnailPath = createCompressPicture(filePath,filePath);
              if (thumbnailPath != null) {
                  File thumbnailFile = new File(thumbnailPath);
                  json.put("compressPath",FileOperate.convert2RelPath(thumbnailPath));
                  json.put("compressName",thumbnailFile.getName());
              }
          }
      }
      return json;
  }
}
