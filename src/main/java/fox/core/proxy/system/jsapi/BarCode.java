/*
 * Bridges QR code scanning and QR image generation for script calls, reporting each outcome
 * through an ICallback as a code, a message and a payload. A scan runs in order: parse the
 * camera-only flag, request the camera permission, then on grant post to the top recorded
 * activity's UI thread, build an intent for the routed capture screen and start it through
 * ActivityResult, mapping its result code to callback codes. Generation reads content and size,
 * falls back to a square default size, draws the QR bitmap and saves it under a timestamped
 * relative path that is returned to the caller.
 */
package fox.core.proxy.system.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.mini.proxy.R;
import com.qrcode.encode.CodeCreator;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;
import fox.core.resource.utils.FileOperate;
import fox.core.util.AppUtils;
import fox.core.util.BitmapUtil;
import fox.core.util.JsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.StringResUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * barcode扫码
 * 
 */
public class BarCode {
	/**
	 * Intent extra key carrying the camera-only flag; createQrCodeIntent sets it on the
	 * capture-screen intent.
	 */
	private static final String EXTRA_ONLY_CAMERA = "extra_only_camera";
	private static final int REQUEST_CODE = 100;

	/**
	 * Only the string "1" for onlyFromCamera selects camera-only. A missing key or unparseable
	 * params throws JSONException, which is printed and leaves the default false, so scanning
	 * still goes ahead.
	 */
	public static void scan(String parmas, final ICallback callback) {
		boolean onlyFromCamera = false;
		try {
			JSONObject jsonParams = new JSONObject(parmas);
			String fromCameraStr = jsonParams.getString("onlyFromCamera");//是否只从相机获取0，1，默认0- O从相册或相机获取，1-只能从相机获取
			onlyFromCamera = "1".equals(fromCameraStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Copied into a final local so the anonymous permission callback can capture it.
		final boolean finalOnlyFromCameraFlag = onlyFromCamera;

		PermissionCallback permissionCallback = new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] permissions) {
				openQrCode(callback, finalOnlyFromCameraFlag);
			}

			@Override
			public void onPermissionDeclined(String[] permissions) {
				// A declined permission ends the call with "52001" and an empty payload, and the
				// scanner is not opened.
				callback.run("52001",
					StringResUtil.getResString(R.string.proxy_camera_no_permission), "");
			}
		};
		PermissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"},
			StringResUtil.getResString(R.string.camera),
			permissionCallback);

	}

	private static void openQrCode(final ICallback callback,final boolean onlyFromCamera) {
		final Activity activity = Platform.getInstance().getTopRecordActivity();
		LogHelper.info("openQrCode", "qrcode--------111-" + activity);
		// With no activity, or one that is finishing, the scan stops here and the callback is not
		// invoked.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		LogHelper.info("openQrCode", "qrcode--------222-true");
		// The intent and the result fragment are set up on the UI thread because ActivityResult
		// attaches to the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = createQrCodeIntent(onlyFromCamera);

				ActivityResult.with(activity).setOnResultCallBack(new ResultCallBack() {
					@Override
					public void onActivityResult(String s, int requestCode, int resultCode, Intent data) {
						// resultCode == -1 表示扫描成功,0表示取消,其他表示失败
						if (resultCode == Activity.RESULT_CANCELED) {
							callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode
								.BRIDGE_GENERAL_CANCEL), "");
						}else if (resultCode == Activity.RESULT_OK) {
							try {
								// On success the scanned text is read from the "codedContent"
								// extra and wrapped as {"codeResult": text}. Any exception while
								// building this is reported with code "2".
								String result = data.getStringExtra("codedContent");
								JSONObject object = new JSONObject();
								object.put("codeResult", result);
								callback.run("0", StringResUtil.getResString(R.string.status_success), object);
							} catch (Exception ex) {
								callback.run("2", ex.getMessage(), "");
							}
						} else {
							try {
								String result = data.getStringExtra("codedContent");
								JSONObject object = new JSONObject();
								object.put("codeResult", result);
								// Other result codes report "68001" with the scanned text as the
								// message, and the built object is not sent.
								callback.run("68001", result, "");
							} catch (Exception ex) {
								callback.run("68001", ex.getMessage(), "");
							}
						}
					}
				
					@Override
					public void onError(String s, String errorMsg) {
						// Errors raised while launching through ActivityResult are forwarded with
						// code "2".
						callback.run("2", errorMsg,
								"");
					}
				}).startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	private static Intent createQrCodeIntent(boolean onlyFromCamera) {
		Class<?> destination;
		LogHelper.info("openQrCode", "qrcode--------333-true");
		// The destination class is looked up through ARouter's path table. completion fills in the
		// postcard's destination so that a plain explicit intent can be built from it instead of
		// using ARouter navigation.
		Postcard postcard = ARouter.getInstance().build("/obnozo_barcode/CaptureActivity");
		LogisticsCenter.completion(postcard);

		destination = postcard.getDestination();
		Intent intent = new Intent(Platform.getInstance().getContext(), destination);
		intent.putExtra(EXTRA_ONLY_CAMERA, onlyFromCamera);
		return intent;
	}

	/**
	 * Expects {"qrCodeImageInfo": {"content": ..., "size": {"width": ..., "height": ...}}}. A
	 * missing qrCodeImageInfo or size object throws JSONException to the caller, while empty
	 * content is answered with "68002".
	 */
	public static void createQRCodeImage(String param, ICallback callback) throws JSONException {
		JSONObject jsonObject = JsonHelper.parser(param);
		JSONObject qrCodeImageInfo = jsonObject.getJSONObject("qrCodeImageInfo");
		String content = JsonHelper.getValue(qrCodeImageInfo, "content", "");
		if (TextUtils.isEmpty(content)) {
			callback.run("68002", StringResUtil.getResString(R.string.exception_empty_params), "");
			return;
		}
		JSONObject size = qrCodeImageInfo.getJSONObject("size");
		String w = JsonHelper.getValue(size, "width", "");
		String h = JsonHelper.getValue(size, "height", "");
		int dstWidth = 0, dstHeight = 0;
		try {
			dstWidth = Integer.parseInt(w);
			dstHeight = Integer.parseInt(h);
		} catch (Exception e) {
			/* 无效尺寸在下面回退为默认值 */
		}
		// Any non-numeric, zero or negative dimension replaces both with a 200 dp square in
		// pixels. For example, width "300" with height "abc" leaves dstHeight at 0, so the result
		// is 200 dp by 200 dp and the 300 is discarded.
		if (dstWidth <= 0 || dstHeight <= 0) {
			dstWidth = AppUtils.dp2px(200, Platform.getInstance().getContext());
			dstHeight = dstWidth;
		}

		Bitmap key = null;
		String logo = null;
		int margin = AppUtils.dp2px(5, Platform.getInstance().getContext());
		// Uses a 5 dp margin and passes a null logo.
		key = CodeCreator.createQRCode(content, dstWidth, dstHeight, margin, logo);
		try {
			// The path returned to the caller stays relative; only the save uses the absolute path
			// from FileOperate. The millisecond timestamp keeps images made in different
			// milliseconds from overwriting one another.
			String imagePath = "_documents/tmp/qrcodeImage" + System.currentTimeMillis() + ".png";
			String imageAbsPath = FileOperate.convert2AbsFullPath(imagePath);
			BitmapUtil.saveBitmap(key, imageAbsPath);
			JsonObject sucb = new JsonObject();
			sucb.addProperty("qrCodeImagePath", imagePath);
			callback.run("0", "OK", sucb);
		} catch (Exception e) {
			// Any failure while converting the path or saving the bitmap reports "68003".
			callback.run("68003", StringResUtil.getResString(R.string.barcode_createqr_image_fail), "");
		}

	}
}
