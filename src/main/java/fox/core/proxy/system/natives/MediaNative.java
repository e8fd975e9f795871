/*
 * Routes camera, picking, previewing, cropping and image-compression actions to Media, passing the
 * param and callback through so Media sends its own replies. Action names match ignoring case
 * against the constants below. Any exception thrown while dispatching is logged and reported as
 * code "2" with its message.
 */
package fox.core.proxy.system.natives;

import android.app.Activity;
import android.content.Intent;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.Media;
import fox.core.proxy.webfileupload.WebH5Activity;
import fox.core.util.JsonHelper;
import fox.core.util.LogHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 提供摄像机相关API
 */
public class MediaNative implements INative {

	private static Logger logger = LoggerFactory.getLogger(LocationNative.class);
	/**
	 * Action names from the script side; getCamera, save, save64, imageBase64 and cropImage go to
	 * static Media methods, the rest to instance methods on a new Media.
	 */
	private static final String CAPTURE_IMAGE = "captureImage";
	private static final String VERTIFICATION_IDENTITYCARD = "vertificationIdentityCard";
	private static final String START_VIDEO_CAPTURE = "startVideoCapture";
	private static final String PICK = "pick";
	private static final String GET_CAMERA = "getCamera";
	private static final String CROP_IMAGE = "pickSingleImageWithEdit";
	private static final String PREVIEW_IAMGE="previewImage";
	private static final String SAVE="save";//图片压缩保存到本地并返回base64字符串
	private static final String SAVE64="save64";//图片压缩并返回压缩后的base64
	private static final String IMAGEBASE64 = "imageBase64";//原始图片动态根据约定大小压缩并返回base64


	@Override
	public void call(String action, String param, ICallback callback) {
		// Only the identity-card branch receives this activity.
		Activity mContext = Platform.getInstance().getTopRecordActivity();

		try {
			if (CAPTURE_IMAGE.equalsIgnoreCase(action)) {
				new Media().captureImage(param, callback);

			}else if(VERTIFICATION_IDENTITYCARD.equalsIgnoreCase(action)){
				new Media().vertificationIdentityCard(mContext,param,callback);
			} else if (START_VIDEO_CAPTURE.equalsIgnoreCase(action)) {
				new Media().startVideoCapture(param, callback);

			} else if (PICK.equalsIgnoreCase(action)) {

				new Media().pick(param, callback);

			} else if (GET_CAMERA.equalsIgnoreCase(action)) {

				Media.getCamera(param, callback);

			} else if (PREVIEW_IAMGE.equalsIgnoreCase(action)) {
				new Media().previewImage(param,callback);
			}else if (SAVE.equalsIgnoreCase(action)) {
				Media.save(param,callback);
			}else if (SAVE64.equalsIgnoreCase(action)) {

				Media.save64(param,callback);
			}else if (IMAGEBASE64.equalsIgnoreCase(action)) {
				Media.imageBase64(param,callback);
			} else if(CROP_IMAGE.equalsIgnoreCase(action)){
				Media.cropImage(param,callback);
			}else if("webOpenCamera".equalsIgnoreCase(action)){
				// Opens WebH5Activity with the "url" field as its loadUrl extra; getString throws
				// when url is absent, and the catch below turns that into code "2".
				JSONObject paramObject=JsonHelper.parser(param);
				String url=paramObject.getString("url");
				LogHelper.info("webOpenCamera","webOpenCamera"+url);
				Intent resultIntent=new Intent(Platform.getInstance().getContext(), WebH5Activity.class);//跳转
				resultIntent.putExtra("loadUrl",url);
				Platform.getInstance().getContext().startActivity(resultIntent);
			}
		} catch (Exception e) {
			String ex = e.getMessage();
			logger.error(ex, e);
			callback.run("2", ex, "");
		}
	}
}
