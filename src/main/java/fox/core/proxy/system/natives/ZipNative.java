/*
 * Runs compression commands only after storage read and write permissions are granted. call builds
 * a permission callback that forwards to invoke on grant, or reports code "2" with a localized
 * message on decline. invoke rejects an empty param, then hands compressImage to a new background
 * thread and compress or decompress to GZIPUtil directly, each reporting through the same
 * callback.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.text.TextUtils;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.util.GZIPUtil;
import fox.core.util.ResourseUtil;
import fox.core.util.ZipUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipNative implements INative {
	private static Logger logger=LoggerFactory.getLogger(ZipNative.class);

	@Override
	public void call(final String action, final String param, final ICallback callback) {
		PermissionCallback permissionCallback = new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] dangrousPermission) {
				invoke(action, param, callback);
			}

			@Override
			public void onPermissionDeclined(String[] dangrousPermission) {
				callback.run("2", ResourseUtil.getStringById(R.string.proxy_permission_no_file), "");
			}
		};
		String[] permissions = new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Descriptions are matched to permissions by index, so both arrays must keep the same
		// order.
		String[] permissions_desc = new String[] {
				ResourseUtil.getStringById(R.string.read_phone_storage),
				ResourseUtil.getStringById(R.string.write_phone_storage)};
		PermissionHelper.requestPermissions(permissions, permissions_desc, permissionCallback);
	}

	public void invoke(final String action, final String param, final ICallback callback) {
		// The empty check comes before the action is examined, so even an unknown action with no
		// param gets COMPRESS_EXCEPTION_EMPTY_PARAMS.
		if(TextUtils.isEmpty(param)){
			callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS),
					"");
			return;
		}
		try {
			if ("compressImage".equalsIgnoreCase(action)) {
				// The catch below covers only starting the thread; an exception thrown inside
				// getBitmap is not caught by it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ZipUtil.getBitmap(param, callback);
					}
				}).start();
			} else if ("decompress".equalsIgnoreCase(action)) {
				// compress and decompress run on whatever thread called invoke.
				GZIPUtil.decompress(param, callback);
			} else if ("compress".equalsIgnoreCase(action)) {
				GZIPUtil.compress(param, callback);
			} else {
				callback.run("2", "unknown action", "");
			}

		} catch (Exception e) {
			String msg = e.getMessage();
			logger.error(msg, e);
			callback.run("2", msg, "");
		}

	}

}
